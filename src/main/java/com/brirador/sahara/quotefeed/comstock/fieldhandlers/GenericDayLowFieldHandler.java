/*
 * Parses a price from the raw field bytes, scales it down by the given precision and stores it as
 * the quote's day low. Both updateQuote overloads compute it the same way and ignore the
 * participant code and the title map.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

public class GenericDayLowFieldHandler extends AbstractFieldHandler
{
	public GenericDayLowFieldHandler( )
	{
		//operator delegate constructor
		super( null, null ); 
	}
	
	public GenericDayLowFieldHandler( String initialFieldName, String initialBateCode )
	{
		super( initialFieldName, initialBateCode );
	}
	
	public void updateQuote( Quote q, byte[] priceBytes, short precision, String participantBate )
	{
		// The bytes are decoded with the platform charset and shifted by precision decimal places,
		// so "12345" with precision 2 gives 12345 * 0.01, about 123.45. Non-numeric text throws
		// NumberFormatException.
		double newdl = Double.parseDouble( new String( priceBytes )) * Math.pow( 0.1, precision );
		
		q.setDayLow( newdl );
	}
	
	public void updateQuote( Quote q, byte[] priceBytes, short precision, String participantBate, HashMap partBate2Title )
	{
		double newdl = Double.parseDouble( new String( priceBytes )) * Math.pow( 0.1, precision );
		
		q.setDayLow( newdl );
	}
}
