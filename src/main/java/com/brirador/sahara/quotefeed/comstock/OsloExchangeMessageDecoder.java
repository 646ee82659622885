/*
 * Decoder for the Oslo level 1 feed. The no-argument constructor passes TITLE and ID to the
 * superclass, while the other takes both from the caller.
 */
package com.brirador.sahara.quotefeed.comstock;

public class OsloExchangeMessageDecoder extends ExchangeMessageDecoder {
	public static final String TITLE = "OSLO_L1";// Level 1
	public static final String ID = "1Dr";


	public OsloExchangeMessageDecoder() {
		super(TITLE,ID);
	}


	public OsloExchangeMessageDecoder(String exchangeTitle, String exchangeID) {
		super(exchangeTitle, exchangeID);
	}



}
