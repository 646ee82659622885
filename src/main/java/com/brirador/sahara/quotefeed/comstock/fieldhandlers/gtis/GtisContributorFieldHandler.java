/*
 * Reads the field's bytes as text, passes them through the inherited octalToAlphabet and stores
 * the result in the quote's values under the literal key "Contributor". The decimals argument
 * plays no part.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.gtis;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class GtisContributorFieldHandler extends AbstractFieldHandler {

	public final static String DEFAULT_NAME = "Contributor";
	public final static String DEFAULT_BATE = "f66";

	public GtisContributorFieldHandler() {
		super(DEFAULT_NAME, DEFAULT_BATE);
	}

	public GtisContributorFieldHandler(String name, String bate) {
		super(name, bate);
	}

	public void updateQuote(Quote quote, byte[] value, short decimals,
			String bate) {
		// The bytes are decoded with the platform default charset, and a null array throws
		// NullPointerException before any conversion.
		String val = octalToAlphabet(new String(value));
		quote.setValue("Contributor", val);
	}

	public void updateQuote(Quote quote, byte[] value, short decimals,
			String bate, HashMap partBate2Title) {
		String val = octalToAlphabet(new String(value));
		quote.setValue("Contributor", val);
	}

}
