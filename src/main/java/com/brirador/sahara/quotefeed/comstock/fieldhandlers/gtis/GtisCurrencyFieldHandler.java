/*
 * Sets the quote's currency from a feed field. The raw bytes become a string, octalToAlphabet
 * converts it and Quote.setCurrency receives the outcome, and both overloads behave the same way.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.gtis;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class GtisCurrencyFieldHandler extends AbstractFieldHandler {

	public final static String DEFAULT_NAME = "Currency";
	public final static String DEFAULT_BATE = "m";

	public GtisCurrencyFieldHandler() {
		super(DEFAULT_NAME, DEFAULT_BATE);
	}

	public GtisCurrencyFieldHandler(String name, String bate) {
		super(name, bate);
	}

	public void updateQuote(Quote quote, byte[] value, short decimals,
			String bate) {
		// No numeric parsing happens here, so decimals has no effect and any byte content reaches
		// octalToAlphabet.
		String val = octalToAlphabet(new String(value));
		quote.setCurrency(val);
	}

	public void updateQuote(Quote quote, byte[] value, short decimals,
			String bate, HashMap partBate2Title) {
		String val = octalToAlphabet(new String(value));
		quote.setCurrency(val);
	}

}
