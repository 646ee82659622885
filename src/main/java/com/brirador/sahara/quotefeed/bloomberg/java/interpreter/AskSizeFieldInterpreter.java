/*
 * Sets the quote's ask size to the field's 32-bit integer times sizeMultiplier, so 3 with a
 * multiplier of 100 gives 300; a null field gives 0.
 */
package com.brirador.sahara.quotefeed.bloomberg.java.interpreter;

import com.bloomberglp.blpapi.Element;
import com.brirador.sahara.quotefeed.Quote;

public class AskSizeFieldInterpreter implements BBFieldInterpreter {
	public void processField(Element field, String fieldID, Quote quote, int sizeMultiplier) {
		quote.setAskSize(field.isNull() ? 0 : sizeMultiplier * field.getValueAsInt32());
	}
}
