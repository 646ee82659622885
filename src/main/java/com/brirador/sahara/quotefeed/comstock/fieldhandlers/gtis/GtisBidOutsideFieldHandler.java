/*
 * Converts a scaled numeric feed field to a decimal and records it as a string in the quote's
 * generic values, keyed by getName(). A custom name passed to the two-argument constructor
 * therefore changes the key.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.gtis;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class GtisBidOutsideFieldHandler extends AbstractFieldHandler {

	public final static String DEFAULT_NAME = "Bid Outside Tolerator of Gate Filter";
	public final static String DEFAULT_BATE = "r";

	public GtisBidOutsideFieldHandler(){
		super(DEFAULT_NAME, DEFAULT_BATE);
	}

	public GtisBidOutsideFieldHandler(String name, String bate){
		super(name, bate);
	}

	public void updateQuote(Quote quote, byte[] value, short decimals,
			String bate) {
		// new String(value) decodes the bytes with the platform default charset before parsing.
		// With decimals 3, "-250" becomes -0.25 and is stored as "-0.25".
		double val = Double.parseDouble(new String(value)) / Math.pow(10.0d, decimals);
		quote.setValue(this.getName(), Double.toString(val));
	}

	public void updateQuote(Quote quote, byte[] value, short decimals,
			String bate, HashMap partBate2Title) {
		double val = Double.parseDouble(new String(value)) / Math.pow(10.0d, decimals);
		quote.setValue(this.getName(), Double.toString(val));
	}

}
