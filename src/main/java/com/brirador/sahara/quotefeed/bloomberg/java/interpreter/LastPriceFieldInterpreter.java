/*
 * Stores a field's 64-bit float value as the quote's last price, and uses 0 when the field is
 * null.
 */
package com.brirador.sahara.quotefeed.bloomberg.java.interpreter;

import com.bloomberglp.blpapi.Element;
import com.brirador.sahara.quotefeed.Quote;

public class LastPriceFieldInterpreter implements BBFieldInterpreter{
	public void processField(Element field, String fieldID, Quote quote, int sizeMultiplier){
		quote.setLast(field.isNull()? 0 : field.getValueAsFloat64());
	}

}
