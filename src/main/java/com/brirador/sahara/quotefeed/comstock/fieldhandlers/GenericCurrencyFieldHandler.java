/*
 * Converts an octal-coded currency field into letters through the shared helper and sets it on the
 * quote. Both overloads do the same and ignore the bate map.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

/**
 *     The 3 character , octal based code corresponding to the  currency for the given exchange
 *     We will convert to alphabeticals
 *
 */
public class GenericCurrencyFieldHandler extends AbstractFieldHandler{
	/**
	 * The no-argument constructor uses these as the name and bate code.
	 */
	public static final String DEFAULT_NAME = "Currency";
	public static final String DEFAULT_BATE = "m";
	
	public GenericCurrencyFieldHandler(){
		
		super(DEFAULT_NAME, DEFAULT_BATE);
	}
	
	public GenericCurrencyFieldHandler(String name, String bateCode){
		super(name, bateCode);
	}
	
	
	public void updateQuote(Quote quote, byte[] input, short precision, String participantBate){
		// For input "010203", the pairs 1, 2 and 3 plus 64 give "ABC".
		String currency = AbstractFieldHandler.octalToAlphabet(new String(input));
		quote.setCurrency(currency);
	}
	
	public void updateQuote(Quote quote, byte[] input, short precision, String participantBate, HashMap partBate2Title){
		String currency = AbstractFieldHandler.octalToAlphabet(new String(input));
		quote.setCurrency(currency);
	}
	
}
