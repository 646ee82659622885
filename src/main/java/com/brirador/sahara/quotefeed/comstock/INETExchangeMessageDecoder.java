/*
 * Maps the participant bate "a" to the title "INET" in the inherited map.
 */
package com.brirador.sahara.quotefeed.comstock;

public class INETExchangeMessageDecoder extends ExchangeMessageDecoder {

	public INETExchangeMessageDecoder() {
		partBate2TitleMap.put("a","INET");
	}

}
