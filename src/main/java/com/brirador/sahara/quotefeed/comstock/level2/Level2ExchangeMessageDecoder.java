/*
 * Base decoder for level 2 messages, holding the state its subclasses share: the current quote
 * book, one reused l2Data record, the last field handler and the decode loop over mt.
 * decodeMessage reads the symbol token and finds the tickers subscribed to it. For each ticker
 * with a book in QUOTEBOOKMAP, it runs the bate-mapped handlers under that book's lock, then calls
 * updateQuoteBook to turn the collected fields into removals or quote updates. l2Data is reused,
 * so resetLevel2Data runs at the end of each message.
 */
package com.brirador.sahara.quotefeed.comstock.level2;

import com.brirador.sahara.quotefeed.comstock.ComStockConnector;
import com.brirador.sahara.quotefeed.comstock.ExchangeMessageDecoder;
import com.brirador.sahara.quotefeed.comstock.Message;
import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.utils.properties.PropertyFile;

import java.util.ArrayList;

public class Level2ExchangeMessageDecoder extends ExchangeMessageDecoder
{
  protected OrderedQuoteBook quoteBook = null;
  /**
   * A single record is reused for every message. getLevel2Data only sets the symbol, so all other
   * fields persist until resetLevel2Data runs.
   */
  protected Level2Data l2Data = new Level2Data();
  protected AbstractLevel2FieldHandler level2FieldHandler;
  protected ComStockConnector connector = ComStockConnector.getInstance();
  /**
   * Read once at class load from property Level2Debug, default false. Being static, it applies to
   * every decoder instance.
   */
  public static boolean debug = PropertyFile.getInstance().getBoolean("Level2Debug", false);
  
  public Level2ExchangeMessageDecoder() {
    this(null, null);
  }

  
  public Level2ExchangeMessageDecoder(String exchangeTitle, String exchangeID) {
    super(exchangeTitle, exchangeID);
  }

  
  public void decodeMessage(Message message) {
    byte messageBody[] = message.getBody();
    
    this.mt.init(messageBody, 0, messageBody.length);
     
    if (this.mt.hasNext()) {
      
      byte token[] = this.mt.nextToken();
      String bate = this.mt.getCurrentBate();
      String participantBate = bate;
      String symbol = getSymbolString(token);
      
      ArrayList tickerList = getTickerList(messageBody, symbol, bate);
      if (tickerList == null)
      {
        return;
      }
      
      for (int i = 0; i < tickerList.size(); i++) {

        
        String tickersymbol = (String)tickerList.get(i);
        
        this.quoteBook = (OrderedQuoteBook)(ComStockLevel2ServerSession.QUOTEBOOKMAP.get(tickersymbol));
           
        if (this.quoteBook == null) {
          continue;
        }
        
        boolean bookUpdated = false;
        

        
        synchronized (this.quoteBook) {
      
          this.l2Data = getLevel2Data(symbol);
          // Assigned directly, so a -1 from the message is stored, unlike setPrecision, which
          // ignores -1.
          this.precision = message.getPrecision(getDefaultPrecision());
          
          
          while (this.mt.hasNext()) {
            
            token = this.mt.nextToken();
            bate = this.mt.getCurrentBate();
      
            if (this.bate2HandlerMap.containsKey(bate)) {
              this.level2FieldHandler = (AbstractLevel2FieldHandler)this.bate2HandlerMap.get(bate);
              // There is no try here: a handler exception leaves decodeMessage before
              // resetLevel2Data runs.
              this.level2FieldHandler.updateBook(this.l2Data, token, this.precision, bate, participantBate, this.partBate2TitleMap);
              bookUpdated = true;
            } 
          } 
            
          // The book is touched only if at least one token had a handler.
          if (bookUpdated) {
            updateQuoteBook();
          }
        } 
      } 
    } 
    
    resetLevel2Data();
  }

  
  /**
   * Clears every field and both update flags, so a side the next message does not touch is not
   * re-applied from this one.
   */
  public void resetLevel2Data() {
    this.l2Data.setSymbol("");
    this.l2Data.setMarketMaker("");
    this.l2Data.setStatus("");
    this.l2Data.setSource("");
    this.l2Data.setDate("");
    
    this.l2Data.setBid(0.0D);
    this.l2Data.setBidSize(0);
    this.l2Data.setBidChange(0);
    this.l2Data.setBidTime("");
    this.l2Data.setBestBidCount(0);
    
    this.l2Data.setAsk(0.0D);
    this.l2Data.setAskSize(0);
    this.l2Data.setAskChange(0);
    this.l2Data.setAskTime("");
    this.l2Data.setBestAskCount(0);

    this.l2Data.setTopOfBook(false);
    
    this.l2Data.askUpdate = false;
    this.l2Data.bidUpdate = false;
  }

  protected Level2Data getLevel2Data(String symbol) {
    this.l2Data.setSymbol(symbol);
    return this.l2Data;
  }
  
  protected void updateQuoteBook() {
    if (this.quoteBook == null || this.l2Data == null) {
      return;
    }
    
    if ("0".equals(this.l2Data.getStatus())) {
      if (this.l2Data.askUpdate) {
        
        this.quoteBook.removeAsk(this.l2Data.getMarketMaker());
      }
      if (this.l2Data.bidUpdate) {
        this.quoteBook.removeBid(this.l2Data.getMarketMaker());
      }
    }
    else {
      
      if (this.l2Data.getAskSize() <= 0) {
        
        this.quoteBook.removeAsk(this.l2Data.getMarketMaker());
      }
      else if (this.l2Data.askUpdate) {
        
        this.quoteBook.updateAskQuote(this.l2Data.getSource(),
                                      this.l2Data.getMarketMaker(),
                                      this.l2Data.getSymbol(),
                                      this.l2Data.getAsk(),
                                      this.l2Data.getAskSize());
      }


      
      if (this.l2Data.getBidSize() <= 0) {
        this.quoteBook.removeBid(this.l2Data.getMarketMaker());
      }
      else if (this.l2Data.bidUpdate) {
        
        this.quoteBook.updateBidQuote(this.l2Data.getSource(),
                                      this.l2Data.getMarketMaker(),
                                      this.l2Data.getSymbol(),
                                      this.l2Data.getBid(),
                                      this.l2Data.getBidSize());
      } 
    } 
  }

  
  /**
   * A value of -1 leaves the current precision unchanged.
   */
  protected void setPrecision(short precision) {
    if (precision != -1) this.precision = precision; 
  }

  
  protected void removeMarketMaker(OrderedQuoteBook quoteBook, String marketMaker) {
    quoteBook.removeQuote(marketMaker);
  }
  
  private StringBuffer tickerBuffer = new StringBuffer();
  private StringBuffer idBuffer = new StringBuffer();

  /**
   * Builds the lookup key from three parts. First comes the first body byte as two uppercase hex
   * digits. Next comes the bate, unless those digits alone are a key in the connector's level 2
   * decoder map. Last comes the symbol. Example: byte 0x0D with bate x and symbol S gives "0DxS"
   * if "0D" is not mapped, else "0DS". A negative byte sign-extends to eight hex digits. Both
   * buffers are fields that are cleared and reused on each call.
   */
  protected ArrayList getTickerList(byte[] messageBody, String symbol, String bate) {
    this.tickerBuffer.setLength(0);
    this.idBuffer.setLength(0);
    String temp;
    
    this.tickerBuffer.append(symbol);
    
    temp = Integer.toHexString(messageBody[0]).toUpperCase();
    if (temp.length()==1) this.idBuffer.append("0");
    this.idBuffer.append( temp );
    
    if (!this.connector.getLevel2DecoderMap().containsKey(this.idBuffer.toString())) {
      this.idBuffer.append(bate);
    }
    
    return ComStockLevel2ServerSession.getTickerList(this.idBuffer.toString()+symbol);
  }
}
