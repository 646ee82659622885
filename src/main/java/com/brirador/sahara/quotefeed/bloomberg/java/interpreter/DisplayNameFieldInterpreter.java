package com.brirador.sahara.quotefeed.bloomberg.java.interpreter;

import com.bloomberglp.blpapi.Element;
import com.brirador.sahara.quotefeed.Quote;

public class DisplayNameFieldInterpreter implements BBFieldInterpreter {
	public void processField(Element field, String fieldID, Quote quote, int sizeMultiplier) {
		quote.setDisplayName(field.isNull() ? "" : field.getValueAsString());
	}
}
