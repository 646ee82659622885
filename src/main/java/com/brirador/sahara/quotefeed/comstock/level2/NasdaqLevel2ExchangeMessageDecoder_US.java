/*
 * Decodes one Nasdaq level-2 message. The market maker and source are taken from the market center
 * bate of the symbol token, which defaults to "t" when empty. The book is found by symbol, or
 * failing that by ticker symbol, in the session-wide map. Under its lock, each remaining token
 * goes to the field handler registered for its bate. The collected fields are then published
 * through the inherited updateQuoteBook.
 */
package com.brirador.sahara.quotefeed.comstock.level2;

import com.brirador.sahara.quotefeed.comstock.Message;
import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.utils.Log;

import java.util.HashMap;

/**
 * Nasdaq level2 decoder that takes the market maker from the market center
 * bate of the symbol token.
 */
public class NasdaqLevel2ExchangeMessageDecoder_US extends Level2ExchangeMessageDecoder {
	private String className = "NasdaqLevel2ExchangeMessageDecoder_US";
	private HashMap marketCenter2MarketMakerMap = new HashMap();

	public NasdaqLevel2ExchangeMessageDecoder_US() {
		super();
		
		marketCenter2MarketMakerMap.put("t","NASD");
		marketCenter2MarketMakerMap.put("a","AMEX");
		marketCenter2MarketMakerMap.put("b","BOSM");
		marketCenter2MarketMakerMap.put("c","CINN");
		marketCenter2MarketMakerMap.put("d","ADF");
		marketCenter2MarketMakerMap.put("e","INDP");
		marketCenter2MarketMakerMap.put("m","MWSE");
		marketCenter2MarketMakerMap.put("n","NYSE");
		marketCenter2MarketMakerMap.put("p","ARCX");
		marketCenter2MarketMakerMap.put("x","PHLX");
	}

	/**
	 * Decodes NASDAQ messages. The main feature here is that marketmakers are now formed from
	 * market centers providing market data.
	 * @param msg
	 */
	public void decodeMessage(Message msg) {
		byte[] msgBody = msg.getBody();
		mt.init(msgBody, 0, msgBody.length);

		if (mt.hasNext()) {
			byte[] curToken = mt.nextToken();
			String curBate = mt.getCurrentBate();
			// An empty bate is treated as "t", which maps to "NASD".
			if (curBate.length() == 0) {
				curBate = "t";	//Nasdaq by default
			}
			String curParticipantBate = curBate;
			String symbol = getSymbolString(curToken);
			String tickersymbol = getTickerSymbol(msgBody,symbol,curBate);

			quoteBook = (OrderedQuoteBook) ComStockLevel2ServerSession.QUOTEBOOKMAP.get(symbol);
			if(quoteBook==null){
				quoteBook = (OrderedQuoteBook)ComStockLevel2ServerSession.QUOTEBOOKMAP.get(tickersymbol);
			}

			if (quoteBook != null) {
				boolean bookUpdated = false;
				synchronized (quoteBook) {

					l2Data = getLevel2Data( symbol );
					// A bate not in the map, such as "w" here, yields a null market maker and a
					// null source.
					l2Data.setMarketMaker( (String)marketCenter2MarketMakerMap.get(curBate) );

					l2Data.setSource(l2Data.getMarketMaker());

					setPrecision( msg.getPrecision( getDefaultPrecision() ) );

					while (mt.hasNext()) {
						curToken = mt.nextToken();
						curBate = mt.getCurrentBate();

						if (bate2HandlerMap.containsKey(curBate)) {
							level2FieldHandler = (AbstractLevel2FieldHandler) bate2HandlerMap.get(curBate);
							try {
								// Handlers also receive the symbol token's bate and the
								// participant title map, apart from the current field's bate.
								level2FieldHandler.updateBook(l2Data, curToken,
										precision, curBate,
										curParticipantBate,
										partBate2TitleMap);
								bookUpdated = true;
							} catch (Exception e) {
								// A single bad field is logged without stopping the decoding of
								// the rest.
								Log.error(className, "decodeMessage", e);
							}

						}
					}//while hasNext

					// Called while still holding the book's lock, so the book never sees a partly
					// decoded message.
					updateQuoteBook();

				} // synchronized
			} // if quoteBook != null
		} // if mt.hasNext()
	}

}
