/*
 * Receives each parsed time-and-sales quote as it is added to the map.
 */
package com.brirador.sahara.quotefeed.rmds;

public interface TimeAndSalesQuoteListener {
	 public void onTSQuoteEvent(TimeAndSalesQuote tsQuote);
}
