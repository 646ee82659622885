/*
 * Decodes market-maker level 2 messages. The symbol token selects the subscribed tickers, and each
 * ticker's book is locked while bate-keyed handlers fill the shared l2Data. updateQuoteBook then
 * removes or replaces this market maker's quote on each side. With debug on, each token and its
 * handler class are logged, and a handler error is logged without stopping the loop.
 */
package com.brirador.sahara.quotefeed.comstock.level2;

import com.brirador.sahara.quotefeed.comstock.Message;
import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.utils.Log;

import java.util.ArrayList;

public class GenericLevel2ExchangeMessageDecoder
  extends Level2ExchangeMessageDecoder
{
  private String className = "GenericLevel2ExchangeMessageDecoder";

  public void decodeMessage(Message msg) {
    Log.debug(this.className, "decodeMessage", "L2: " + new String(msg.getBody()));
    byte msgBody[] = msg.getBody();
    this.mt.init(msgBody, 0, msgBody.length);
    // An empty body skips this block and only resets l2Data.
    if (this.mt.hasNext()) {
      byte curToken[] = this.mt.nextToken();
      String curBate = this.mt.getCurrentBate();
      String curParticipantBate = curBate;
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
          
          synchronized (this.quoteBook) {
            this.l2Data = getLevel2Data(symbol);
            setPrecision(msg.getPrecision(getDefaultPrecision()));
              
            while (this.mt.hasNext()) {
              curToken = this.mt.nextToken();
              curBate = this.mt.getCurrentBate();
              
              if (this.debug)
              {
                Log.notice("", "", "Bate=" + curBate + " tok=" + new String(curToken));
              }
              if (this.bate2HandlerMap.containsKey(curBate)) {
                this.level2FieldHandler = (AbstractLevel2FieldHandler)this.bate2HandlerMap.get(curBate);
                
                // Used only to strip the package from the handler's class name for the debug line.
                int off = this.level2FieldHandler.getClass().getName().lastIndexOf('.');
                if (this.debug)
                {
                  Log.notice("", "", "Handler"+"=" + this.level2FieldHandler.getClass().getName().substring(off+1));
                }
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
    // Status "0" removes the market maker from each side flagged as updated, whatever the sizes.
    if ("0".equals(this.l2Data.getStatus())) {
      if (this.l2Data.askUpdate)
        this.quoteBook.removeAsk(this.l2Data.getMarketMaker()); 
      if (this.l2Data.bidUpdate)
        this.quoteBook.removeBid(this.l2Data.getMarketMaker()); 
    } else {
      
      // A size of 0 or less removes that side even when its update flag is false. resetLevel2Data
      // zeroes both sizes, so a message whose handlers leave the ask size at 0 also removes this
      // market maker's ask.
      if (this.l2Data.getAskSize() <= 0) {
        
        this.quoteBook.removeAsk(this.l2Data.getMarketMaker());
      }
      else if (this.l2Data.askUpdate) {
        
        this.quoteBook.updateAskQuote(this.l2Data.getSource(), this.l2Data.getMarketMaker(), this.l2Data.getSymbol(), this.l2Data.getAsk(), this.l2Data.getAskSize());
      } 
      
      if (this.l2Data.getBidSize() <= 0) {
        
        this.quoteBook.removeBid(this.l2Data.getMarketMaker());
      }
      else if (this.l2Data.bidUpdate) {
        
        this.quoteBook.updateBidQuote(this.l2Data.getSource(), this.l2Data.getMarketMaker(), this.l2Data.getSymbol(), this.l2Data.getBid(), this.l2Data.getBidSize());
      } 
    } 
  }
}
