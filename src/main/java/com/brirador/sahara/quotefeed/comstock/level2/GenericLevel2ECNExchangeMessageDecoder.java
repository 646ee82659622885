/*
 * Decodes order-level book messages. The first token names the symbol, and each ticker subscribed
 * under it has its quote book locked while handlers fill the shared l2Data from the remaining
 * tokens. updateQuoteBook then folds the result into a per-source map of orders keyed by numeric
 * order ID. A delete trims the ID ranges around the order, a top-of-book update drops lower IDs,
 * and a zero size removes the order itself. printMessage writes a timestamped copy of a message to
 * a file chosen by exchange title.
 */
package com.brirador.sahara.quotefeed.comstock.level2;

import com.brirador.sahara.quotefeed.comstock.Message;
import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.utils.Log;

import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GenericLevel2ECNExchangeMessageDecoder extends Level2ExchangeMessageDecoder {
  private String className = "GenericLevel2ECNExchangeMessageDecoder";

  /**
   * Opened lazily by init on the first printMessage call. It stays null when no exchange title
   * matches or the open throws.
   */
  FileWriter fileWriter = null;
  SimpleDateFormat format = null;
  
  /**
   * Picks the output file from the exchange title. Any other title leaves fileWriter null, and
   * open errors are swallowed.
   */
  private void init() {
    String exch = getExchangeTitle();
    
    format = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss");
    
    try {
      if ("LEVEL2 ARCA".equals(exch))
        fileWriter = new FileWriter("C:\\arcamodel.txt");
      else if ("LEVEL2 INET".equals(exch))
        fileWriter = new FileWriter("C:\\inetmodel.txt");
      else if ("LEVEL2 BRUT".equals(exch))
        fileWriter = new FileWriter("C:\\brutmodel.txt");
      else if ("LEVEL2 NASDAQ".equals(exch)) {
        
        fileWriter = new FileWriter("C:\\portware\\nasdaqmodel.txt");

        
      }
    } catch (Exception e) {}
    
  } 
  /**
   * Keeps only bytes above 31. Java bytes are signed, so values 128 to 255 are negative and are
   * dropped too: bytes 0x41 0x0A 0x42 log as "AB". The stripped text still goes to the debug log
   * even when the file write fails.
   */
  private void printMessage(byte msg[]) {
    StringBuffer sb = new StringBuffer();
    
    try {
      for (int i = 0; i < msg.length; i++) {
        if (msg[i] > 31) sb.append((char) msg[i]);
      }
      if (fileWriter == null) init();
      fileWriter.write(format.format(new Date()) + " " + sb.toString() + "\n");
      fileWriter.flush();
      
    } catch (Exception e) {} 
    Log.debug("", "", sb.toString());
  }

  public void decodeMessage(Message msg) {
    byte msgBody[] = msg.getBody();
    
    this.mt.init(msgBody, 0, msgBody.length);
    if (this.mt.hasNext()) {
      byte curToken[] = this.mt.nextToken();
      String curBate = this.mt.getCurrentBate();
      String curParticipantBate = curBate;
      // The first token is always the symbol. Its bate becomes the participant bate that is passed
      // to every handler.
      String symbol = getSymbolString(curToken);
      ArrayList tickerList = getTickerList(msgBody, symbol, curBate);
      if (tickerList == null) {
        return;
      }
      for (int i = 0; i < tickerList.size(); i++)
      {
        
        String tickersymbol = (String)tickerList.get(i);
        
        this.quoteBook = (OrderedQuoteBook)(ComStockLevel2ServerSession.QUOTEBOOKMAP.get(tickersymbol));
        if (this.quoteBook != null)
        {
          boolean bookUpdated = false;
          
          // One lock covers both the field decoding and updateQuoteBook, so the book changes in
          // one step for other code that also locks it.
          synchronized (this.quoteBook) {
            this.l2Data = getLevel2Data(symbol);
            setPrecision(msg.getPrecision(getDefaultPrecision()));
              
            // l2Data is not cleared between tickers, so values decoded for one ticker are still
            // set when a later ticker's book is updated.
            while (this.mt.hasNext()) {
              curToken = this.mt.nextToken();
              curBate = this.mt.getCurrentBate();
              
              if (this.debug)
              {
                Log.notice("", "", "Bate=" + curBate + " tok=" + new String(curToken));
              }
              if (this.bate2HandlerMap.containsKey(curBate)) {
                this.level2FieldHandler = (AbstractLevel2FieldHandler)this.bate2HandlerMap.get(curBate);
                
                int off = this.level2FieldHandler.getClass().getName().lastIndexOf('.');
                if (this.debug)
                {
                  Log.notice("", "", "Handler"+"=" + this.level2FieldHandler.getClass().getName().substring(off+1));
                }
                // A failing handler is logged and skipped so the remaining tokens still decode.
                try {
                  this.level2FieldHandler.updateBook(this.l2Data, curToken, this.precision, curBate, curParticipantBate, this.partBate2TitleMap);
                  bookUpdated = true;
                } catch (Exception e) {
                  Log.error(this.className, "decodeMessage", e);
                } 
              } 
            } 
            updateQuoteBook();
          }
        }
      }
    } 

    resetLevel2Data();
  }

  
  protected void updateQuoteBook() {
    if (this.quoteBook == null || this.l2Data == null)
      return; 
    ComStockOrderedQuoteListImpl quoteList = null;
    // The market-maker field is parsed as the numeric order ID. A non-numeric value throws
    // NumberFormatException out of decodeMessage.
    Long orderID = new Long(this.l2Data.getMarketMaker());

    
    Map orderMap = null;
    int size = 0;
    double price = 0.0D;
    
    if (this.l2Data.askUpdate) {
      quoteList = (ComStockOrderedQuoteListImpl)this.quoteBook.getAskList();
      size = this.l2Data.getAskSize();
      price = this.l2Data.getAsk();
    }
    // Checked after the ask, so when both flags are set the bid list and bid values win.
    if (this.l2Data.bidUpdate) {
      quoteList = (ComStockOrderedQuoteListImpl)this.quoteBook.getBidList();
      size = this.l2Data.getBidSize();
      price = this.l2Data.getBid();
    } 
    if (quoteList == null)
      return;

    Map exchangeMap = quoteList.getExchangeMap();
    // Per-source order maps are created on first use. The check and the insert happen as one step
    // for any code that also locks exchangeMap.
    synchronized (exchangeMap) {
      orderMap = (Map)exchangeMap.get(this.l2Data.getSource());
      if (orderMap == null) {
        orderMap = Collections.synchronizedMap(new HashMap());
        exchangeMap.put(this.l2Data.getSource(), orderMap);
      } 
    }
    
    // Status "0" deletes the range around this order. The order itself is kept here and is then
    // removed or updated by the size check below.
    if ("0".equals(this.l2Data.getStatus())) {
      long previousID = Long.parseLong(this.l2Data.getPreviousOrderID());
      long nextID = Long.parseLong(this.l2Data.getNextOrderID());
      deleteRange(orderMap, previousID, orderID.longValue(), nextID);
    } else if (this.l2Data.isTopOfBook()) {
      resetTopOfBook(orderMap, orderID.longValue());
    } 
    
    // A zero size drops the order. Any other size creates the order on first sight, then
    // overwrites its price and size.
    if (size == 0) {
      orderMap.remove(orderID);
    } else {
      synchronized (orderMap) {
        Order order = (Order)orderMap.get(orderID);
        if (order == null) {
          order = new Order();
          order.setOrderID(orderID);
          order.setMarketMaker(this.l2Data.getSource());
          orderMap.put(orderID, order);
        } 
        
        order.setPrice(new Double(price));
        order.setSize(size);
      } 
    } 
  }
  
  /**
   * Removes keys strictly between previousID and orderID, and strictly between orderID and nextID,
   * keeping all three bounds. A previousID of 0 becomes -1 so key 0 is removed too, and a nextID
   * of 0 removes every key above orderID. Example: previous 5, order 10, next 20 removes 6 to 9
   * and 11 to 19.
   */
  private void deleteRange(Map orderMap, long previousID, long orderID, long nextID) {
    synchronized (orderMap) {
      Iterator it = orderMap.keySet().iterator();
      
      if (previousID == 0L) {
        previousID = -1L;
      }
      
      if (nextID == 0L) {
        
        while (it.hasNext()) {
          
          long key = ((Long)it.next()).longValue();
          if ((key > previousID && key < orderID) || key > orderID) it.remove(); 
        } 
        return;
      } 
      while (it.hasNext()) {
        
        long key = ((Long)it.next()).longValue();
        if ((key > previousID && key < orderID) || (
          key > orderID && key < nextID)) it.remove(); 
      } 
    } 
  }
  
  /**
   * Removes every order with an ID below orderID: orderID 10 drops 3 and 7 but keeps 10 and 12.
   * Iterating a synchronized map needs its lock held by hand.
   */
  private void resetTopOfBook(Map orderMap, long orderID) {
    synchronized (orderMap) {
      Iterator it = orderMap.keySet().iterator();
      
      while (it.hasNext()) {
        Long key = (Long)it.next();
        if (key.longValue() < orderID) it.remove(); 
      } 
    } 
  }
}
