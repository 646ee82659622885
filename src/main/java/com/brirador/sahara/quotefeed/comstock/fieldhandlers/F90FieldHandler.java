/*
 * Stores the raw field text as an open or close value, choosing by the quote's condition. The two
 * keys are derived from the handler name in the named constructor.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

/**
 * if condition=1, this is open value; 
 * else if condition = 2, this is close value
 *
 */
public class F90FieldHandler extends AbstractFieldHandler {

	/**
	 * Skips init, so open and close keep their initial values.
	 */
	public F90FieldHandler(){
		super(null,null);
	}
	
	public F90FieldHandler(String name, String bateCode){
		super(name, bateCode);
		init(name);
		
	}
	
	String open = "";
	String close = "";
	
	private void init(String name){
		open = name + ".open";
		close= name + ".close";
	}
	
	
	public void updateQuote(Quote q, byte[] input, short precision, String participantBate){
		// Relies on "quote.condition" already being on the quote. With name "Y" and condition "1",
		// the input is stored under "Y.open"; other conditions store nothing.
		if(q.getAsText("quote.condition").equals("1")){
			q.setValue(open, new String(input));
		}else if(q.getAsText("quote.condition").equals("2")){
			q.setValue(close, new String(input));
		}
		
	}
	
	public void updateQuote(Quote q, byte[] input, short precision, String participantBate, HashMap partBate2Title){
		updateQuote(q,input,precision,participantBate);
	}
	
	
}
