/*
 * Decodes quote messages keyed by market center. The participant bate comes from the first token,
 * or from the first body byte when the token has none. It is checked against a filter list, then
 * mapped to a market-maker title that becomes both market maker and source in l2Data. The
 * remaining tokens go through bate-keyed handlers under each subscribed book's lock.
 * updateQuoteBook writes ask and bid quotes only for the sides flagged as updated and never
 * removes a quote.
 */
package com.brirador.sahara.quotefeed.comstock.level2;

import com.brirador.sahara.quotefeed.comstock.Message;
import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class MarketCenterFilterableLevel2Decoder extends Level2ExchangeMessageDecoder { private String className = "MarketCenterFilterableLevel2Decoder";
  /**
   * Maps one-letter participant bates to market-maker titles. A bate not listed yields null, which
   * decodeMessage replaces with UNKNOWN.
   */
  private HashMap marketCenter2MarketMakerMap = new HashMap();
  
  public MarketCenterFilterableLevel2Decoder() {
    this.marketCenter2MarketMakerMap.put("a", "AMEX");
    this.marketCenter2MarketMakerMap.put("b", "BOSM");
    this.marketCenter2MarketMakerMap.put("c", "CINN");
    this.marketCenter2MarketMakerMap.put("d", "ADF");
    this.marketCenter2MarketMakerMap.put("e", "INDP");
    this.marketCenter2MarketMakerMap.put("m", "MWSE");
    this.marketCenter2MarketMakerMap.put("n", "NYSE");
    this.marketCenter2MarketMakerMap.put("p", "ARCX");
    this.marketCenter2MarketMakerMap.put("t", "NASD");
    this.marketCenter2MarketMakerMap.put("w", "CBO");
    this.marketCenter2MarketMakerMap.put("x", "PHLX");
  }

  
  public void decodeMessage(Message msg) {
    byte msgBody[] = msg.getBody();
    
    String curBate = "";
    String curParticipantBate = "";
    String symbol = "";
    
    String tickersymbol = "";
    
    this.mt.init(msgBody, 0, msgBody.length);
    if (this.mt.hasNext()) {
      
      byte curToken[] = this.mt.nextToken();
      
      curBate = this.mt.getCurrentBate();
      curParticipantBate = curBate;
      // With no bate on the symbol token, the first body byte decides the participant bate: 13, 14
      // and 15 give n, a and t. Any other byte leaves it empty.
      if (curParticipantBate.length() == 0) {



        
        if (msgBody[0] == 13) {curParticipantBate = "n"; }
        
        else if (msgBody[0] == 14) { curParticipantBate = "a"; }
        
        else if (msgBody[0] == 15) { curParticipantBate = "t"; }
      
      } 
      // A filtered participant returns before any book lookup, so nothing is decoded and l2Data is
      // not reset for that message.
      if (getFilterList().contains(curParticipantBate)) {
        return;
      }
      
      symbol = getSymbolString(curToken);
      // The ticker lookup uses the token's own bate, not the fallback participant bate.
      ArrayList tickerList = getTickerList(msgBody, symbol, curBate);
      if (tickerList == null) {
        return;
      }
      for (int i = 0; i < tickerList.size(); i++) {

        
        tickersymbol = (String)tickerList.get(i);
        
        this.quoteBook = (OrderedQuoteBook)(ComStockLevel2ServerSession.QUOTEBOOKMAP.get(tickersymbol));
        
        if (this.quoteBook != null)
        {
          boolean bookUpdated = false; synchronized (this.quoteBook) {
      

      
            this.l2Data = getLevel2Data(symbol);
            
            // Market maker and source are set from the participant bate before any handler runs.
            this.l2Data.setMarketMaker((String)this.marketCenter2MarketMakerMap.get(curParticipantBate));
            if (this.l2Data.getMarketMaker() == null) {
              this.l2Data.setMarketMaker("UNKNOWN");
            }
            this.l2Data.setSource(this.l2Data.getMarketMaker());
            
            setPrecision(msg.getPrecision(getDefaultPrecision()));

            
            while (this.mt.hasNext()) {
          
          
          
              curToken = this.mt.nextToken();
              curBate = this.mt.getCurrentBate();
              
              if (this.bate2HandlerMap.containsKey(curBate)) {
                this.level2FieldHandler = (AbstractLevel2FieldHandler)this.bate2HandlerMap.get(curBate);
                
                try {
                  this.level2FieldHandler.updateBook(this.l2Data, curToken, this.precision, curBate, curParticipantBate, this.partBate2TitleMap);
                  bookUpdated = true;
                } catch (Exception e) {
                  Log.error(this.className, "decodeMessage", e);
                } 
              } 
            } 
            // Runs even if no handler ran, and it writes only the flagged sides.
            updateQuoteBook();
          } 
        }
      } 
    } 
    
    resetLevel2Data();
  }
  
  /**
   * Status and size are ignored here. A zero size is passed to the book as a quote update rather
   * than causing a removal.
   */
  protected void updateQuoteBook() {
    if (this.quoteBook == null || this.l2Data == null)
      return; 
    if (this.l2Data.askUpdate)
    {
      this.quoteBook.updateAskQuote(this.l2Data.getSource(), this.l2Data.getMarketMaker(), this.l2Data.getSymbol(), this.l2Data.getAsk(), this.l2Data.getAskSize());
    }
    
    if (this.l2Data.bidUpdate)
    {
      this.quoteBook.updateBidQuote(this.l2Data.getSource(), this.l2Data.getMarketMaker(), this.l2Data.getSymbol(), this.l2Data.getBid(), this.l2Data.getBidSize());
    }
  } }
