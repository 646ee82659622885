/*
 * Parses the day high as a scaled decimal; neither overload handles a participant prefix or the
 * bate map.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

public class GenericDayHighFieldHandler extends AbstractFieldHandler {

	
	public GenericDayHighFieldHandler(){
		super(null,null);
	}
	
	public GenericDayHighFieldHandler(String name, String bateCode){
		super(name, bateCode);
		
	}
	
	
	public void updateQuote(Quote q, byte[] input, short precision, String participantBate){
		// For "1500" with precision 1, the result is about 150.0. A leading letter makes
		// parseDouble throw NumberFormatException.
		q.setDayHigh(Double.parseDouble(new String(input))*Math.pow(0.1,precision));
	}
	
	public void updateQuote(Quote q, byte[] input, short precision, String participantBate, HashMap partBate2Title){
		q.setDayHigh(Double.parseDouble(new String(input))*Math.pow(0.1,precision));
	}
	
	
	
	
}
