/*
 * Turns a side code into "NA", "Buy" or "Sell" and stores it under the handler's name, without a
 * lookup table.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

/**
 * Maps the side code to NA, Buy or Sell.
 *
 */
public class F79FieldHandler extends AbstractFieldHandler {
		
	public F79FieldHandler(){
		super(null,null);
	}
	
	public F79FieldHandler(String name, String bateCode){
		super(name, bateCode);
	}
	
	public void updateQuote(Quote q, byte[] input, short precision, String participantBate){
		String value = new String(input);
		// Only "0", "1" and "2" are handled; any other input, including padded forms, sets
		// nothing.
		if(value.equals("0")){
			q.setValue(getName(), "NA");
		}else if(value.equals("1")){
			q.setValue(getName(), "Buy");
		}else if(value.equals("2")){
			q.setValue(getName(), "Sell");
		}
	}
	
	public void updateQuote(Quote q, byte[] input, short precision, String participantBate, HashMap partBate2Title){
		updateQuote(q,input,precision,participantBate);
	}
}
