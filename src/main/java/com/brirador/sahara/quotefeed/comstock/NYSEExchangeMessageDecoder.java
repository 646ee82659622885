/*
 * Decoder whose participant map turns market-center bates into readable titles; an empty bate,
 * meaning the message has no participant tag, maps to "N".
 */
package com.brirador.sahara.quotefeed.comstock;

public class NYSEExchangeMessageDecoder extends ExchangeMessageDecoder {

	public NYSEExchangeMessageDecoder() {
		partBate2TitleMap.put("","N");  
		partBate2TitleMap.put("a","Amex");
		partBate2TitleMap.put("b","Boston");
		partBate2TitleMap.put("c","Cincinnati");
		partBate2TitleMap.put("d","NASD ADF");
		partBate2TitleMap.put("e","Market Indendent");
		partBate2TitleMap.put("i","ISE");
		partBate2TitleMap.put("m","Chicago");
		partBate2TitleMap.put("n","NYSE");
		partBate2TitleMap.put("p","PSE");
		partBate2TitleMap.put("t","NAS REG"); // NASDAQ National Market or Smallcap
		partBate2TitleMap.put("w","CBOE");
		partBate2TitleMap.put("x","PHIL");			
	}

}
