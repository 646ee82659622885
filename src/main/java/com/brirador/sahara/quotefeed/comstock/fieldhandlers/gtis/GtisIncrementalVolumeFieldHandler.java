/*
 * Parses an integer volume from the feed field and records it as text in the quote's values under
 * this handler's name. Unlike the price handlers, it never applies decimals.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.gtis;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class GtisIncrementalVolumeFieldHandler extends AbstractFieldHandler {

	public final static String DEFAULT_NAME = "Incremental Volume";
	public final static String DEFAULT_BATE = "i";

	public GtisIncrementalVolumeFieldHandler() {
		super(DEFAULT_NAME, DEFAULT_BATE);
	}

	public GtisIncrementalVolumeFieldHandler(String name, String bate) {
		super(name, bate);
	}

	public void updateQuote(Quote quote, byte[] value, short decimals,
			String bate) {
		// Parsing and then calling toString normalizes the text, so "000150" is stored as "150". A
		// value with a decimal point, or one beyond the long range, throws NumberFormatException.
		long val = Long.parseLong(new String(value));
		quote.setValue(this.getName(), Long.toString(val));
	}

	public void updateQuote(Quote quote, byte[] value, short decimals,
			String bate, HashMap partBate2Title) {
		long val = Long.parseLong(new String(value));
		quote.setValue(this.getName(), Long.toString(val));
	}

}
