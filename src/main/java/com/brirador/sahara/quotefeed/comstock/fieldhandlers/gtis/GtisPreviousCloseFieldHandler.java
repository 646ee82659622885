/*
 * Sets the prior session's close on the quote through setPriorClose. It converts the field's digit
 * text to a decimal by dividing by ten to the power of decimals.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.gtis;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class GtisPreviousCloseFieldHandler extends AbstractFieldHandler {

	public final static String DEFAULT_NAME = "Previous Close";
	public final static String DEFAULT_BATE = "y";

	public GtisPreviousCloseFieldHandler() {
		super(DEFAULT_NAME, DEFAULT_BATE);
	}

	public GtisPreviousCloseFieldHandler(String name, String bate) {
		super(name, bate);
	}

	public void updateQuote(Quote quote, byte[] value, short decimals,
			String bate) {
		// Trace: "3399" with decimals 2 gives 3399 / 100 = 33.99. Because this is binary floating
		// point, such results are the nearest double rather than an exact decimal.
		double val = Double.parseDouble(new String(value)) / Math.pow(10.0d, decimals);
		quote.setPriorClose(val);
	}

	public void updateQuote(Quote quote, byte[] value, short decimals,
			String bate, HashMap partBate2Title) {
		double val = Double.parseDouble(new String(value)) / Math.pow(10.0d, decimals);
		quote.setPriorClose(val);
	}

}
