package com.brirador.sahara.quotefeed.comstock;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.Ticker;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;
import com.brirador.utils.Log;

public class XetraExchangeMessageDecoder extends ExchangeMessageDecoder {

	@Override
	public void decodeMessage(Message msg) {

		byte[] msgBody = msg.getBody();
		AbstractFieldHandler fieldHandler; 
		Ticker ticker;

		Log.debug(this, "decodeMessage", "decoding message" + new String(msgBody));
		
		// Init the tokenizer
		this.mt.init(msgBody, 0, msgBody.length);
		if (this.mt.hasNext()) {
			byte[] curToken = this.mt.nextToken();
			String curBate = this.mt.getCurrentBate();
			String curParticipantBate;

			// Figure out the participant who changed the quote

			if (!curBate.equals("")) {
				curParticipantBate = curBate;
				System.out.println("curParticipant = " + curParticipantBate);
			}
			else
				curParticipantBate = "";

			
			// check to see if the curBate is z 'current quote'
			if (curBate.equals("z")) {
				// Now find the ticker
				System.out.println("Found a Xetra Quote");

				String symbol = getSymbolString(curToken);

				ticker = this.quoteManager.getTickerWithTickerSymbol(symbol);
				if (ticker == null) {
					// Fall back to the ticker symbol taken from the whole message body
					ticker= quoteManager.getTickerWithTickerSymbol(getTickerSymbol(msgBody,symbol, curBate));
					
				 }

				// Get the quote
				if (ticker == null) {
					Log.debug(this, ".ticker was null!", "********");
					return;
				}
				Quote q = ticker.getQuote();
				boolean quoteUpdated = false;

				this.precision = msg.getPrecision(getDefaultPrecision());
				
				if (this.precision == -1) {
					System.out.println("!!!!!!!!!!!!!!!!!got a message without precision, CS are liars");
				}

				// Loop through the rest of the fields, updating the info
				while (this.mt.hasNext()) {
					Log.debug(this, "decodeMessage", "step 1 : parsing token:" + new String(curToken) + ", and bate :" + curBate);
				    System.out.println("decodeMessage" +"step 1 : parsing token:" + new String(curToken) + ", and bate :" + curBate);
					
					curToken = this.mt.nextToken(); 
					curBate = this.mt.getCurrentBate();

					if (bate2HandlerMap.containsKey(curBate)) {
						Log.debug(this, "decodeMessage", "step 2 : passing token :" + new String(curToken) + ", using bate :" + curBate);
						System.out.println("decodeMessage" +"step 2 : passing token :" + new String(curToken) + ", using bate :" + curBate);
					
						quoteUpdated = true;
						fieldHandler = (AbstractFieldHandler) bate2HandlerMap.get(curBate);

						try{
							fieldHandler.updateQuote(q, curToken, this.precision, curParticipantBate, partBate2TitleMap);
						}catch(Exception e){
							Log.error(getClass().getName(), "decodeMessage", e);
						}
					}
				}
				// lets fire everyone off the quote
				if (quoteUpdated){
					ticker.fireQuoteUpdated();
				}
			}
		}
	}
}
