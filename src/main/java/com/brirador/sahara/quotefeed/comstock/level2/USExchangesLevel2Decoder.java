package com.brirador.sahara.quotefeed.comstock.level2;

import com.brirador.sahara.quotefeed.comstock.Message;
import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * Marketmakers are formed from market centers providing data and its' respective quotebooks.
 * <br> Market centers like: 
 * <br> b - "BOSM"
 * <br> c - "CINN"
 * <br> n - "NYSE"
 * <br> x - "PHLX"
 * <br> t - "NASD"
 * <br> p - "ARCX"
 * <br> a - "AMEX"
 * <br> m - "MWSE"
 * <br> d - "ADF"
 * <br> e - "INDP"
 *
 * <br> In this example we decode level2 quotes, getting correct for level2 exchanges Marketmaker ID from
 * participant bate id (in Nasdaq it was market center bate).
 * 
 */
public class USExchangesLevel2Decoder extends Level2ExchangeMessageDecoder {
	private String className = "USExchangesLevel2Decoder";
	private HashMap marketCenter2MarketMakerMap = new HashMap();

	public USExchangesLevel2Decoder() {
		super();

		marketCenter2MarketMakerMap.put("a","AMEX");
		marketCenter2MarketMakerMap.put("b","BOSM");
		marketCenter2MarketMakerMap.put("c","CINN");
		marketCenter2MarketMakerMap.put("d","ADF");
		marketCenter2MarketMakerMap.put("e","INDP");
		marketCenter2MarketMakerMap.put("m","MWSE");
		marketCenter2MarketMakerMap.put("n","NYSE");
		marketCenter2MarketMakerMap.put("p","ARCX");
		marketCenter2MarketMakerMap.put("t","NASD");
		marketCenter2MarketMakerMap.put("w","CBO");
		marketCenter2MarketMakerMap.put("x","PHLX");
	}

	/**
	 * Decodes US Exchange messages. The main feature here is that marketmakers are formed
	 * from participant bates(in nasdaq it was market center bates);
	 * Symbol token in message is treated as a set of tokens that can represent the same quote of a stock.
	 * @param msg
	 */
	public void decodeMessage(Message msg) {
		byte[] msgBody = msg.getBody();
		mt.init(msgBody, 0, msgBody.length);

		String curBate = "";
		String curParticipantBate = "";
		String symbol = "";
		String tickersymbol = "";

		if (mt.hasNext()) {
			byte[] curToken = mt.nextToken();
			curBate = mt.getCurrentBate();
			curParticipantBate = curBate;

			// no participant bate: derive it from the leading message byte
			if (curParticipantBate.length() == 0) {
				if (msgBody[0] == (byte) 0x0d)
					curParticipantBate = "n";
				else if (msgBody[0] == (byte) 0x0e)
					curParticipantBate = "a";
				else if (msgBody[0] == (byte) 0x0f)
					curParticipantBate = "t";
			}
			symbol = getSymbolString(curToken);
			ArrayList tickerList = getTickerList(msgBody, symbol, curBate);

			for (int i = 0; i < tickerList.size(); i++) {
				tickersymbol = (String) tickerList.get(i);
				
				quoteBook = (OrderedQuoteBook) ComStockLevel2ServerSession.QUOTEBOOKMAP.get(tickersymbol);

				if (quoteBook != null) {
					boolean bookUpdated = false;
					synchronized (quoteBook) {
						l2Data = getLevel2Data( symbol );
						l2Data.setMarketMaker( (String)marketCenter2MarketMakerMap.get(curParticipantBate) );

						l2Data.setSource(l2Data.getMarketMaker());

						setPrecision( msg.getPrecision( getDefaultPrecision() ) );

						while (mt.hasNext()) {
							curToken = mt.nextToken();
							curBate = mt.getCurrentBate();

							if (bate2HandlerMap.containsKey(curBate)) {
								level2FieldHandler = (AbstractLevel2FieldHandler) bate2HandlerMap.get(curBate);
								try {
									level2FieldHandler.updateBook(l2Data, curToken, precision, curBate, curParticipantBate, partBate2TitleMap);
									bookUpdated = true;
								} catch (Exception e) {
									Log.error(className, "decodeMessage", e);
								}

							}
						}//while hasNext
						updateQuoteBook();
					} // synchronized
				} // if quoteBook != null
			}//for
		} // if mt.hasNext()
		resetLevel2Data();
	}

	/**
	 * Updates appropriate quoteBook.
	 */
	protected void updateQuoteBook() {
		if(quoteBook!=null && l2Data!=null ) {
			if( l2Data.askUpdate ) {
				quoteBook.updateAskQuote( l2Data.getSource(), l2Data.getMarketMaker(), l2Data.getSymbol(), l2Data.getAsk(), l2Data.getAskSize() );
			}
			if( l2Data.bidUpdate ) {
				quoteBook.updateBidQuote( l2Data.getSource(), l2Data.getMarketMaker(), l2Data.getSymbol(), l2Data.getBid(), l2Data.getBidSize() );
			}
		}
	}

}
