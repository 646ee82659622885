/*
 * Stores a field's 64-bit float value as the quote's prior close, using an if/else that writes 0.0
 * when the field is null.
 */
package com.brirador.sahara.quotefeed.bloomberg.java.interpreter;

import com.bloomberglp.blpapi.Element;
import com.brirador.sahara.quotefeed.Quote;

public class PreviousCloseFieldInterpreter implements BBFieldInterpreter{
	public void processField(Element field, String fieldID, Quote quote, int sizeMultiplier){
		if( field.isNull() )
			quote.setPriorClose(0.0);
		else
			quote.setPriorClose(field.getValueAsFloat64());
	}
}
