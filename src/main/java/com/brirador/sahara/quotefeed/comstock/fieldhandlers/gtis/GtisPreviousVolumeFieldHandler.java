/*
 * Stores a whole-number volume as text in the quote's values under the handler's name. Both
 * overloads read the field as a plain integer with no decimal scaling.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.gtis;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class GtisPreviousVolumeFieldHandler extends AbstractFieldHandler {

	public final static String DEFAULT_NAME = "Previous Volume";
	public final static String DEFAULT_BATE = "w";

	public GtisPreviousVolumeFieldHandler() {
		super(DEFAULT_NAME, DEFAULT_BATE);
	}

	public GtisPreviousVolumeFieldHandler(String name, String bate) {
		super(name, bate);
	}

	public void updateQuote(Quote quote, byte[] value, short decimals,
			String bate) {
		// Long.parseLong accepts a leading sign, so "+2000" is stored as "2000". Anything beyond
		// 9223372036854775807 throws NumberFormatException.
		long val = Long.parseLong(new String(value));
		quote.setValue(this.getName(), Long.toString(val));
	}

	public void updateQuote(Quote quote, byte[] value, short decimals,
			String bate, HashMap partBate2Title) {
		long val = Long.parseLong(new String(value));
		quote.setValue(this.getName(), Long.toString(val));
	}

}
