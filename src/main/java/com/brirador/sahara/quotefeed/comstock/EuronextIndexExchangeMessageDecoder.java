package com.brirador.sahara.quotefeed.comstock;

import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;
import com.brirador.utils.Log;

/**
 * This message decoder handles messages formatted in the fashion of the Euronext Index data format.
 * 
 * 
 */
public class EuronextIndexExchangeMessageDecoder extends ExchangeMessageDecoder {
	
	public static final String TITLE = "EURONEXT_INDEX";
	public static final String ID = "";
	
	//BATE Constants
	public static final String
		BATE_ASK = "", //Ask/offer price
		BATE_BID = "",
		BATE_CURRENT_OR_RATE = "",
		BATE_HIGH = "",
		BATE_LOW = "",
		BATE_CURRENCY = "",//Currency Code
		BATE_NET_CHANGE = "",
		BATE_OPEN = "",
		BATE_CLOSE = "",
		BATE_TRADE = "", //Trade price
		BATE_PREVIOUS_CLOSE = "",
		
		UPDATE_TIME = "";
	
	public EuronextIndexExchangeMessageDecoder() {
		super(TITLE, ID);
	}
	
	public EuronextIndexExchangeMessageDecoder(String exchangeTitle, String exchangeID) {
		super(exchangeTitle, exchangeID);
	}
	
	
	public void decodeMessage(Message message) {
		byte[] token, messageBody;
		String bate = "";
		String participantBate;
		short precision = 2;
		
		messageBody = message.getBody();

		Log.debug(this, "decodeMessage", "message=" + new String(messageBody));

		mt.init(messageBody, 0, messageBody.length);
		if (mt.hasNext()) {
			// take the first token as symbol
			token = mt.nextToken();
			
			bate  = mt.getCurrentBate();
			participantBate = bate;

			Log.debug(this, "decodeMessage", "bate=" + bate);

			// lookup ticker from quote manager
			String symbol = getSymbolString(token);
			ticker = quoteManager.getTickerWithTickerSymbol(symbol);
			if (ticker == null) {
				ticker = quoteManager.getTickerWithTickerSymbol(
							 getTickerSymbol(messageBody, symbol, bate));
			}

			if(ticker == null) {
			  Log.debug(this, ".ticker was null!", "********");
			  return;
			}

			// obtain the quote instance from the ticker
			quote = ticker.getQuote();
			
			// initialize boolean to decide whether to fire an update
			boolean quoteUpdated = false;

			/*
			*  enough preliminary work done on the symbols and quotes
			*/

			// We need to run through the field handlers listed in this object,
			// ala bate2HandlerMap, to take care of all the qualifiers

			// until we run out of tokens
			
			precision = message.getPrecision(precision);
			Log.debug(this,"decodeMessage","token="+token+", precision="+precision);
			
			
			while (mt.hasNext()) {
				token = mt.nextToken();
				bate  = mt.getCurrentBate();

				Log.debug(this, "decodeMessage", "bate=" + bate + ", token=" + token);
				
				if (bate2HandlerMap.containsKey(bate)) {
					Log.debug(this, "decodeMessage", "found handler");
					// we know how to handle this BATE
					fieldHandler = (AbstractFieldHandler) bate2HandlerMap.get(bate);
										
					fieldHandler.updateQuote(quote, token, precision, participantBate,
							partBate2TitleMap);

					quoteUpdated = true;
				}
			}

			if (quoteUpdated) {
				ticker.fireQuoteUpdated();
			}
		}
	} // end decode

}
