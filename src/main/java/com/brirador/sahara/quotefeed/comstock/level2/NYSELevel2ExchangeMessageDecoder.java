/*
 * Decodes one NYSE level-2 message into the shared quote book for its symbol. The first token
 * carries the symbol and a market center bate, which defaults to "n" when empty. The book is
 * looked up in the session-wide map, first by symbol and then by ticker symbol. Under the book's
 * lock, each later token is routed by its bate to a field handler that fills l2Data.
 * updateQuoteBook then pushes the ask and bid changes and clears l2Data.
 */
package com.brirador.sahara.quotefeed.comstock.level2;

import com.brirador.sahara.quotefeed.comstock.Message;
import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.utils.Log;

import java.util.HashMap;

/**
*
* NYSE L2 messages decoder
*
*/
public class NYSELevel2ExchangeMessageDecoder extends Level2ExchangeMessageDecoder {
	private String className = "NYSELevel2ExchangeMessageDecoder";
	/**
	 * Maps market center bates to four-letter market maker codes.
	 */
	private HashMap marketCenter2MarketMakerMap = new HashMap();

	public NYSELevel2ExchangeMessageDecoder() {
		super();
		marketCenter2MarketMakerMap.put("n","NYSE");
		marketCenter2MarketMakerMap.put("a","AMEX");
		marketCenter2MarketMakerMap.put("b","BOSM");
		marketCenter2MarketMakerMap.put("c","CINN");
		marketCenter2MarketMakerMap.put("m","MWSE");
		marketCenter2MarketMakerMap.put("p","ARCX");
		marketCenter2MarketMakerMap.put("t","NASD");
		marketCenter2MarketMakerMap.put("w","CBO");
		marketCenter2MarketMakerMap.put("x","PHLX");
	}

	/**
	 * Decodes NYSE messages.
	 * @param msg
	 */
	public void decodeMessage(Message msg) {
		byte[] msgBody = msg.getBody();
		mt.init(msgBody, 0, msgBody.length);

		if (mt.hasNext()) {
			byte[] curToken = mt.nextToken();
			String curBate = mt.getCurrentBate();
			if (curBate.length() == 0) {
				curBate = "n";	//NYSE by default
			}
			// The symbol token's bate is kept here because curBate is overwritten by every later
			// token.
			String curParticipantBate = curBate;
			String symbol = getSymbolString(curToken);
			String tickersymbol = getTickerSymbol(msgBody,symbol,curBate);

			// Tries the book under the bare symbol first; the ticker form is used only when that
			// lookup misses. A message with no matching book is dropped.
			quoteBook = (OrderedQuoteBook) ComStockLevel2ServerSession.QUOTEBOOKMAP.get(symbol);
			if(quoteBook==null){
				quoteBook = (OrderedQuoteBook)ComStockLevel2ServerSession.QUOTEBOOKMAP.get(tickersymbol);
			}

			if (quoteBook != null) {
				boolean bookUpdated = false;
				synchronized (quoteBook) {

					l2Data = getLevel2Data( symbol );

					String tmp=null;
					if((tmp=(String)marketCenter2MarketMakerMap.get(curBate))==null){
						tmp = curBate+"_unknown";
					}

					// market maker is always the exchange title
					l2Data.setMarketMaker(getExchangeTitle());

					l2Data.setSource(l2Data.getMarketMaker());

					// The message's own precision, or the default when it has none, must be set
					// before the handlers run, since each handler receives it.
					setPrecision( msg.getPrecision( getDefaultPrecision() ) );

					while (mt.hasNext()) {
						curToken = mt.nextToken();
						curBate = mt.getCurrentBate();

						// Tokens whose bate has no registered handler are skipped without notice.
						if (bate2HandlerMap.containsKey(curBate)) {
							level2FieldHandler = (AbstractLevel2FieldHandler) bate2HandlerMap.get(curBate);
							// A failing handler is logged and the loop moves on, so the remaining
							// fields of the message are still applied.
							try {
								level2FieldHandler.updateBook(l2Data, curToken,
										precision, curBate,
										curParticipantBate,
										partBate2TitleMap);

								bookUpdated = true;
							} catch (Exception e) {
								Log.error(className, "decodeMessage", e);
							}
						}
					}

					updateQuoteBook();


				} // synchronized
			} // if quoteBook != null

		} // if mt.hasNext()

	}

	/**
	 * Updates appropriate quoteBook.
	 */
	protected void updateQuoteBook() {
		// Only the sides whose update flag is set on l2Data are pushed to the book.
		if(quoteBook!=null && l2Data!=null ) {
			if( l2Data.askUpdate ) {
				quoteBook.updateAskQuote( l2Data.getSource(), l2Data.getMarketMaker(), l2Data.getSymbol(), l2Data.getAsk(), l2Data.getAskSize() );
			}
			if( l2Data.bidUpdate ) {
				quoteBook.updateBidQuote( l2Data.getSource(), l2Data.getMarketMaker(), l2Data.getSymbol(), l2Data.getBid(), l2Data.getBidSize() );
			}
		}
		// Runs even when nothing was pushed, so the next message starts from clean level-2 data.
		resetLevel2Data();
	}

}
