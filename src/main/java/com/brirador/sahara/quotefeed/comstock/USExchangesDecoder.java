package com.brirador.sahara.quotefeed.comstock;

import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;
import com.brirador.utils.Log;

public class USExchangesDecoder extends ExchangeMessageDecoder {

	public USExchangesDecoder() {
		initMarketCenters();
	}

	public USExchangesDecoder(String exchangeTitle, String exchangeID) {
		super(exchangeTitle, exchangeID);
		initMarketCenters();
	}

	private void initMarketCenters() {
		// init market centers
		partBate2TitleMap.put("a", "Amex");
		partBate2TitleMap.put("b", "Boston");
		partBate2TitleMap.put("c", "Cincinnati");
		partBate2TitleMap.put("d", "NASD ADF");
		partBate2TitleMap.put("e", "Market Indendent");
		partBate2TitleMap.put("i", "ISE");
		partBate2TitleMap.put("m", "Chicago");
		partBate2TitleMap.put("n", "NYSE");
		partBate2TitleMap.put("p", "PSE");
		partBate2TitleMap.put("t", "NAS REG");
		partBate2TitleMap.put("w", "CBOE");
		partBate2TitleMap.put("x", "PHIL");
	}
	
	/**
	 * Given a Message, decode it, and then update the Ticker
	 * 
	 * @param message
	 *            The Message to decode
	 */
	@Override
	public void decodeMessage(Message message) {
		try {

			// Init the variables
			byte[] token = null;
			byte[] tmpToken = null;

			String bate = "";
			String participantBate = "";
			String symbol = "";
			String tickersymbol = "";

			byte[] messageBody = message.getBody();

			// initialize the tokenizer with the new message;
			mt.init(messageBody, 0, messageBody.length);

			/**
			 * The first token carries the symbol and the bate of the
			 * participant who changed the quote.
			 */
			if (!mt.hasNext())
				return;

			token = mt.nextToken();
			bate = mt.getCurrentBate(); 

			// Figure out the participant who changed the quote
			participantBate = bate;

			if (participantBate.length() == 0) {
				// No participant bate - check the first byte of the message
				if (messageBody[0] == 13)
					participantBate = "n";
				else if (messageBody[0] == 14)
					participantBate = "a";
				else if (messageBody[0] == 15)
					participantBate = "t";
			}
			//----------------------------------------------------------------------
			
			symbol = getSymbolString(token);
			ticker = quoteManager.getTickerWithTickerSymbol(symbol); 

			if (ticker == null) { 
				// Fall back to the ticker symbol taken from the whole message body
				ticker= quoteManager.getTickerWithTickerSymbol(getTickerSymbol(messageBody,symbol, bate));
				
			}
			if (ticker != null) {

				quote = ticker.getQuote();
				boolean quoteUpdated = false;

				precision = message.getPrecision(getDefaultPrecision());

				// Loop through the rest of the tokens and update the Quote
				while (mt.hasNext()) {

					token = mt.nextToken();
					bate = mt.getCurrentBate();

					if (bate2HandlerMap.containsKey(bate)) {

						// Get the Fieldhandler

						fieldHandler = (AbstractFieldHandler) bate2HandlerMap
								.get(bate);

						if (Character.isLowerCase((char) token[0])) {
							// A leading lower-case letter is the participant bate
							tmpToken = MessageTokenizer.subArray(token, 1,
									token.length);
							fieldHandler.updateQuote(quote, tmpToken,
									precision, new String(token, 0, 1),
									partBate2TitleMap);

						} else {

							// OK-let the fieldhandler parse it with the
							// participant of the message
							fieldHandler.updateQuote(quote, token,
									precision, participantBate,
									partBate2TitleMap);

						}
						quoteUpdated = true;

					}
				}// end while
				if (quoteUpdated) { 
					ticker.fireQuoteUpdated();
				}  
			} 
		} catch (Throwable t) {
			Log.error("USExchangesDecoder", "decode", t);
		}
	}    
	
 
}
