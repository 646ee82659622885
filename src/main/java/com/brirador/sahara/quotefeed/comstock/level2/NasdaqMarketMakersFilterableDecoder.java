package com.brirador.sahara.quotefeed.comstock.level2;

import com.brirador.sahara.quotefeed.comstock.Message;

/**
 * Overrides decodeMessage method
 * Allows market makers to be filtered(excluded) using the filter list.
 * 
 */
public class NasdaqMarketMakersFilterableDecoder extends Level2ExchangeMessageDecoder {
	private String className = "NasdaqMarketMakersFilterableDecoder";

	/**
	 * A message whose market maker is in the filter list is dropped before any decoding. All
	 * others go to the inherited decoder unchanged.
	 */
	public void decodeMessage(Message msg) {
		String marketMaker = msg.getMarketMaker();
		if (getFilterList().contains(marketMaker)) {
			// filtered market maker: message is ignored
		} else {
			super.decodeMessage(msg);
		}
	}
}
