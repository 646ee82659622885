/*
 * Tokyo decoder that inherits all decoding; its no-argument constructor fills in the fixed TITLE
 * and ID constants.
 */
package com.brirador.sahara.quotefeed.comstock;

public class TokyoExchangeMessageDecoder extends ExchangeMessageDecoder {
	public final static String TITLE = "TOKYO_L1";
    public final static String ID = "xxx";
	
    public TokyoExchangeMessageDecoder(){
    	this(TITLE,ID);
  	}
      
  	public TokyoExchangeMessageDecoder(String exchangeTitle, String exchangeID){
      	super(exchangeTitle, exchangeID);
  	}
}
