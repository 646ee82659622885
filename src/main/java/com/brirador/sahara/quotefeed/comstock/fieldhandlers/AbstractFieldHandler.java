/*
 * Base type for handlers that decode one raw byte field from the feed and write the result into a
 * Quote, each carrying a display name and a bate code. Subclasses implement both updateQuote
 * overloads; the second also receives a map from participant bate to title. A static helper turns
 * octal digit pairs into letters, and the currency handler uses it.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

public abstract class AbstractFieldHandler {
	private String name;
	private String bateCode;
	
	public AbstractFieldHandler(String name, String bateCode){
		this.name = name;
		this.bateCode = bateCode;
	}
	
	
	/**
	 * Implementations parse input as text; precision and the bate map are used only by the
	 * handlers that need them.
	 */
	public abstract void updateQuote(Quote q, byte[] input, short precision, String participantBate);
	public abstract void updateQuote(Quote q, byte[] input, short precision, String participantBate, HashMap partBate2Title);
	
	
	
	public String getBateCode() {
		return bateCode;
	}
	
	public String getName() {
		return name;
	}
	
	
	public void setBateCode(String bateCode) {
		this.bateCode = bateCode;
	}
	
	
	public void setName(String name) {
		this.name = name;
	}
	
	
	/**
	 * Reads the string two octal digits at a time and adds 64 to each value, with 00 becoming a
	 * space. An odd length gets a leading zero first, so "101" becomes "0101" and yields "AA". A
	 * digit 8 or 9 makes parseInt throw NumberFormatException.
	 */
	public static String octalToAlphabet(String octal)
	{
		int octalIndex = 0;
		int octalLength = 8;
		int octalValue = 0;
		int octalToAlpha = 64;
		StringBuffer alphaBuffer = new StringBuffer();
		char alphaChar = ' ';
		if((octal.length() % 2) != 0)
			octal = "0" + octal;
		for(octalIndex = 0;octalIndex < octal.length();octalIndex += 2)
		{
			octalValue = Integer.parseInt(octal.substring(octalIndex,octalIndex+2), octalLength);
			if (octalValue == 0){
				alphaChar = ' ';
			}else{
				alphaChar = (char)(octalValue + octalToAlpha);
			}
			alphaBuffer.append(alphaChar);
		}
		return alphaBuffer.toString();
	} // end String octalToAlphabet(String octal)
	
	/**
	 * Prints two samples, the second of odd length, to show the left padding.
	 */
	public static void main(String args[]){
		String octal =  "41424300303132";
		String alpha = AbstractFieldHandler.octalToAlphabet(octal);
		System.out.println("octal="+octal+"\nalpha="+alpha);
	
		
		octal =  "1020300707172";
		alpha = AbstractFieldHandler.octalToAlphabet(octal);
		System.out.println("\noctal="+octal+"\nalpha="+alpha);
	
	}
}
