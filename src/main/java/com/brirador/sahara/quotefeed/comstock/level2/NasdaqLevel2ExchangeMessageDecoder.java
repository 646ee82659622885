/*
 * Adds no decoding of its own and only fills the inherited partBate2TitleMap, mapping one-letter
 * participant bates to exchange titles for the field handlers.
 */
package com.brirador.sahara.quotefeed.comstock.level2;

/**
 * 
 * Route level2 messages
 *
 */
public class NasdaqLevel2ExchangeMessageDecoder extends Level2ExchangeMessageDecoder {
	public NasdaqLevel2ExchangeMessageDecoder() {
		partBate2TitleMap.put("t","NASD");
		partBate2TitleMap.put("a","AMEX");
		partBate2TitleMap.put("b","BOSM");
		partBate2TitleMap.put("c","CINN");
		partBate2TitleMap.put("d","ADF");
		partBate2TitleMap.put("e","MI");
		partBate2TitleMap.put("m","MWSE");
		partBate2TitleMap.put("n","NYSE");
		partBate2TitleMap.put("p","ARCX");
		partBate2TitleMap.put("x","PHLX");
	}
}
