/*
 * Decodes one level 2 message from the AMEX feed. The body is tokenized by mt, and the first token
 * gives the symbol and a market center bate. The quote book for the symbol is looked up in the
 * shared QUOTEBOOKMAP, with the ticker symbol as a fallback. While holding the book's lock, it
 * sets the market maker on the level 2 data, sends each later token to the handler registered for
 * its bate, and then calls updateQuoteBook.
 */
package com.brirador.sahara.quotefeed.comstock.level2;

import com.brirador.sahara.quotefeed.comstock.Message;
import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.utils.Log;

import java.util.HashMap;

public class AMEXLevel2ExchangeMessageDecoder extends Level2ExchangeMessageDecoder {

    private String className = "AMEXLevel2ExchangeMessageDecoder";
    /**
     * Maps one-letter market center bates to market maker codes; a bate missing from the map
     * leaves the market maker and source null.
     */
    private HashMap marketCenter2MarketMakerMap;

    public AMEXLevel2ExchangeMessageDecoder()
    {
        marketCenter2MarketMakerMap = new HashMap();
        marketCenter2MarketMakerMap.put("n", "NYSE");
        marketCenter2MarketMakerMap.put("a", "AMEX");
        marketCenter2MarketMakerMap.put("b", "BOSM");
        marketCenter2MarketMakerMap.put("c", "CINN");
        marketCenter2MarketMakerMap.put("m", "MWSE");
        marketCenter2MarketMakerMap.put("p", "ARCX");
        marketCenter2MarketMakerMap.put("t", "NASD");
        marketCenter2MarketMakerMap.put("w", "CBO");
        marketCenter2MarketMakerMap.put("x", "PHLX");
    }

    public void decodeMessage(Message msg) {
        byte[] msgBody = msg.getBody();
        mt.init(msgBody, 0, msgBody.length);
        if (mt.hasNext())
        {
            byte[] curToken = mt.nextToken();
            String curBate = mt.getCurrentBate();
            // An empty bate on the first token is treated as "a", so the market maker becomes
            // AMEX.
            if (curBate.length() == 0)
            	curBate = "a";
            // Saved because curBate is overwritten in the loop; every handler receives the first
            // token's bate as the participant bate.
            String curParticipantBate = curBate;
            String symbol = getSymbolString(curToken);
            String tickersymbol = getTickerSymbol(msgBody, symbol, curBate);
            this.quoteBook = (OrderedQuoteBook) ComStockLevel2ServerSession.QUOTEBOOKMAP.get(symbol);
            // If neither the symbol nor the ticker symbol has a book, the whole message is
            // ignored.
            if (quoteBook == null)
            {
                this.quoteBook = (OrderedQuoteBook) ComStockLevel2ServerSession.QUOTEBOOKMAP.get(tickersymbol);
            }
            if (quoteBook != null)
            {
                boolean bookUpdated = false;
                synchronized (quoteBook)
                {
                    l2Data = getLevel2Data(symbol);
                    l2Data.setMarketMaker((String) marketCenter2MarketMakerMap.get(curBate));
                    l2Data.setSource(l2Data.getMarketMaker());
                    this.setPrecision(msg.getPrecision(getDefaultPrecision()));
                    while (mt.hasNext())
                    {
                        curToken = mt.nextToken();
                        curBate = mt.getCurrentBate();
                        // Tokens whose bate has no registered handler are skipped.
                        if (bate2HandlerMap.containsKey(curBate))
                        {
                            this.level2FieldHandler = (AbstractLevel2FieldHandler) bate2HandlerMap.get(curBate);
                            try
                            {
                                level2FieldHandler.updateBook(l2Data, curToken, precision, curBate, curParticipantBate,partBate2TitleMap);
                                bookUpdated = true;
                            }
                            catch (Exception e)
                            {
                                // A failing handler is only logged, and decoding continues with
                                // the next token.
                                Log.error(className, "decodeMessage", e);
                            }
                        }
                    }
                    // Runs once after all tokens are processed, still inside the lock on the book.
                    updateQuoteBook();
                }
            }
        }
    }
}
