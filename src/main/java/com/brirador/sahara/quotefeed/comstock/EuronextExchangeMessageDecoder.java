package com.brirador.sahara.quotefeed.comstock;

import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;
import com.brirador.utils.Log;

/**
 * This message decoder handles messages formatted in the fashion of the Euronext L1 data format.
 * 
 * 
 */
public class EuronextExchangeMessageDecoder extends ExchangeMessageDecoder {
	
	public static final String TITLE = "EURONEXT_L1";
	public static final String ID = "";
	
	//BATE Constants
	public static final String
		BATE_CURRENT_PRICE = "",
		BATE_HIGH = "",
		BATE_INCREMENTAL_VOLUME = "",
		BATE_LOW = "",
		BATE_CURRENCY = "",//Currency Code
		BATE_NET_CHANGE = "",
		BATE_OPEN = "",
		BATE_TRADE = "",
		BATE_QUOTE_CONDITION = "",
		BATE_VOLUME = "",
		BATE_PREVIOUS_VOLUME = "",
		BATE_PREVIOUS_CLOSE = "";
	
	public EuronextExchangeMessageDecoder() {
		super(TITLE, ID);
	}
	
	public EuronextExchangeMessageDecoder(String exchangeTitle, String exchangeID) {
		super(exchangeTitle, exchangeID);
	}
		
	
	public void decodeMessage(Message message) {
		byte[] token, messageBody;
		String bate = "";
		String participantBate;
		String symbol;
		short precision = 2;
		
		messageBody = message.getBody();

		Log.debug(this, "decodeMessage", "message=" + new String(messageBody));

		mt.init(messageBody, 0, messageBody.length);

		if (mt.hasNext()) {
			// take the first token as symbol
			token = mt.nextToken();
			bate = mt.getCurrentBate();
			participantBate = bate;

			Log.debug(this, "decodeMessage", "bate=" + bate);

			// lookup ticker from quote manager
			symbol = getSymbolString(token);
			
			ticker = quoteManager.getTickerWithTickerSymbol(symbol);
			
			if (ticker == null) {
				ticker = quoteManager.getTickerWithTickerSymbol(getTickerSymbol(
						                             messageBody, symbol, bate));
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
