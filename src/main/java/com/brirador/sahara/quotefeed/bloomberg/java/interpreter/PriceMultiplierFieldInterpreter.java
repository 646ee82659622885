/*
 * Stores a field's 64-bit float value as the quote's price multiplier, and a null field sets it to
 * 0.
 */
package com.brirador.sahara.quotefeed.bloomberg.java.interpreter;

import com.bloomberglp.blpapi.Element;
import com.brirador.sahara.quotefeed.Quote;

public class PriceMultiplierFieldInterpreter implements BBFieldInterpreter{
	public void processField(Element field, String fieldID, Quote quote, int sizeMultiplier){
		quote.setPriceMultiplier(field.isNull()? 0 : field.getValueAsFloat64());
	}
}
