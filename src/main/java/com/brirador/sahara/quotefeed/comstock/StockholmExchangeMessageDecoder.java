/*
 * Adds nothing to ExchangeMessageDecoder; its constructor only passes the title and ID upward.
 */
package com.brirador.sahara.quotefeed.comstock;

public class StockholmExchangeMessageDecoder extends ExchangeMessageDecoder {

	public StockholmExchangeMessageDecoder(String exchangeTitle, String exchangeID){ 
		super(exchangeTitle, exchangeID);
	}
}
