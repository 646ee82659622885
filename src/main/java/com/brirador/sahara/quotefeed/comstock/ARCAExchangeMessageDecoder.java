package com.brirador.sahara.quotefeed.comstock;

/**
 * Decodes messages for the ARCA exchange.
 */
public class ARCAExchangeMessageDecoder extends ExchangeMessageDecoder{
	
	/**
	 * Registers only "e", which the AMEX decoder maps to a different title.
	 */
	public ARCAExchangeMessageDecoder() {
        this.partBate2TitleMap.put(new String("e"), new String("ARCA"));
    }
    
}
