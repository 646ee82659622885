/*
 * Stores a field's 64-bit float value as the quote's day high, and uses 0 when the field is null.
 */
package com.brirador.sahara.quotefeed.bloomberg.java.interpreter;

import com.bloomberglp.blpapi.Element;
import com.brirador.sahara.quotefeed.Quote;

public class HighFieldInterpreter implements BBFieldInterpreter{
	public void processField(Element field, String fieldID, Quote quote, int sizeMultiplier){
		quote.setDayHigh(field.isNull()?0:field.getValueAsFloat64());
	}
}
