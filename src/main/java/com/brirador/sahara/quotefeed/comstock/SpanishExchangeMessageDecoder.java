/*
 * Subclass of ExchangeMessageDecoder that adds string constants for the Spanish exchange's field
 * codes and inherits all decoding unchanged.
 */
package com.brirador.sahara.quotefeed.comstock;

public class SpanishExchangeMessageDecoder extends ExchangeMessageDecoder {
	// Message decoding definitions required for the Spanish Exchange (BATE)
	
	public final static String BATE_NUMBER_BIDDERS = "f63";
	public final static String BATE_NUMBER_ASKERS = "f64";
	public final static String BATE_BID_ASK_LEVEL = "f65";
	public final static String BATE_BUYER = "f66";
	public final static String BATE_SELLER = "f68";
	public final static String BATE_CYCLE_MESSAGE = "f72";
	public final static String BATE_RESET = "f99";
	/**
	 * From here on, the codes are single letters rather than the "f"-numbered codes above.
	 */
	public final static String BATE_TRADE_VOLUME ="i";
	public final static String BATE_TRADE_PRICE="t";
	public final static String BATE_BID_SIZE="p";
	public final static String BATE_BID_PRICE="q";
	public final static String BATE_ASK_PRICE="r";
	public final static String BATE_CUMULATIVE_VOLUME= "v";
	public final static String BATE_ASK_SIZE= "x";
	
	public SpanishExchangeMessageDecoder(){
		
		// Title and ID are both passed up as null, and the parent decides how to treat them.
		this(null,null);
	}
	public SpanishExchangeMessageDecoder(String exchangeTitle, String exchangeID){
		super(exchangeTitle, exchangeID);
		}
}
