/*
 * Decoder for an exchange whose title and id are passed to the superclass. Its public constants
 * give the bate tag for each quote field, such as "a" for ask, "b" for bid and "s" for close.
 */
package com.brirador.sahara.quotefeed.comstock;

public class LSEExchangeMessageDecoder extends ExchangeMessageDecoder {
	public final static String BATE_ASK = "a";
	public final static String BATE_BID = "b";
	public final static String BATE_CURRENT_OR_RATE = "c";
	/**
	 * A multi-character bate: MessageTokenizer reads an f or g followed by digits up to the comma
	 * as one tag, and Message.getMarketMaker decodes the digits after "f66,".
	 */
	public final static String BATE_CONTRIBUTOR = "f66";
	public final static String BATE_HIGH = "h";
	public final static String BATE_INCREMENTAL_VOLUME = "i";
	public final static String BATE_LOW = "l";
	public final static String BATE_CURRENCY = "m";
	public final static String BATE_NET_CHANGE = "n";
	public final static String BATE_OPEN = "o";
	public final static String BATE_ASK_OUTSIDE_TOLERANCE = "q";
	public final static String BATE_BID_OUTSIDE_TOLERANCE = "r";
	public final static String BATE_CLOSE = "s";
	public final static String BATE_TRADE = "t";
	public final static String BATE_QUOTE_CONDITION = "u";
	public final static String BATE_PREVIOUS_VOLUME = "w";
	public final static String BATE_PREVIOUS_CLOSE = "y";

	public LSEExchangeMessageDecoder(String exchangeTitle,String exchangeID) {
		super(exchangeTitle,exchangeID);
	}
}
