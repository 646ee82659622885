/*
 * Copies a field's string value into the quote's bid exchange, and writes an empty string when the
 * field is null.
 */
package com.brirador.sahara.quotefeed.bloomberg.java.interpreter;

import com.bloomberglp.blpapi.Element;
import com.brirador.sahara.quotefeed.Quote;

public class BidExchangeFieldInterpreter implements BBFieldInterpreter{
	public void processField(Element field, String fieldID, Quote quote, int sizeMultiplier){
		quote.setBidExchange(field.isNull()? "":field.getValueAsString());
	}
}
