package com.brirador.sahara.quotefeed.comstock;

/**
 * This message decoder handles messages formatted in the fashion of the
 * GTIS data format.
 */
public class GtisExchangeMessageDecoder extends ExchangeMessageDecoder {

	//BATE Constants
	public static final String
		BATE_ASK = "",
		BATE_BID = "",
		BATE_CURRENT_OR_RATE = "",
		BATE_CONTRIBUTOR = "",
		BATE_HIGH = "",
		BATE_INCREMENTAL_VOLUME = "",
		BATE_LOW = "",
		BATE_CURRENCY = "",//Currency Code
		BATE_NET_CHANGE = "",
		BATE_OPEN = "",
		BATE_ASK_OUTSIDE_TOLERANCE = "",
		BATE_BID_OUTSIDE_TOLERANCE = "",
		BATE_CLOSE = "",
		BATE_TRADE = "",
		BATE_QUOTE_CONDITION = "",
		BATE_PREVIOUS_VOLUME = "",
		BATE_PREVIOUS_CLOSE = "";

	public GtisExchangeMessageDecoder() {
		super(null, null);
	}
	
	public GtisExchangeMessageDecoder(String exchangeTitle, String exchangeID) {
		super(exchangeTitle, exchangeID);
	}
}
