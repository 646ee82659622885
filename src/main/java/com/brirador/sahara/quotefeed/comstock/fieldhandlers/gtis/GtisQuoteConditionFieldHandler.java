/*
 * Decodes the field's bytes as text with the platform default charset and copies the result
 * straight into the quote's values under the handler's name, with no parsing or scaling.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.gtis;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class GtisQuoteConditionFieldHandler extends AbstractFieldHandler {

	public final static String DEFAULT_NAME = "Quote Condition";
	public final static String DEFAULT_BATE = "u";

	public GtisQuoteConditionFieldHandler() {
		super(DEFAULT_NAME, DEFAULT_BATE);
	}

	public GtisQuoteConditionFieldHandler(String name, String bate) {
		super(name, bate);
	}

	public void updateQuote(Quote quote, byte[] value, short decimals,
			String bate) {
		// Because nothing is parsed, any content is stored as it is and no parse error can arise;
		// an empty array, for example, is stored as an empty string.
		String val = new String(value);
		quote.setValue(this.getName(), val);
	}

	public void updateQuote(Quote quote, byte[] value, short decimals,
			String bate, HashMap partBate2Title) {
		String val = new String(value);
		quote.setValue(this.getName(), val);
	}

}
