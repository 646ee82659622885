/*
 * Turns raw field bytes into a scaled number and stores it as formatted text under this handler's
 * own field name. Both overloads divide by ten to the power of precision and then format to
 * exactly that many fraction digits. The overload that takes the map also strips one leading
 * lowercase byte first.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;

public class GenericDoubleFieldHandler extends AbstractFieldHandler
{
	public GenericDoubleFieldHandler( )
	{
		super( null, null );
	}
	
	public GenericDoubleFieldHandler( String fieldName, String bateCode )
	{
		super( fieldName, bateCode );
	}
	
	public void updateQuote( Quote q, byte[] input, short precision, String participantBate )
	{
		double newdl = Double.parseDouble( new String( input ));

		newdl /= Math.pow( 10, precision );
		
		q.setValue( getName(), formattedPrice( newdl, precision ));
	}
	
	public void updateQuote( Quote q, byte[] input, short precision, String participantBate, HashMap partBate2Title )
	{
		String inputStr = "";
		// A leading lowercase letter is a prefix, not a digit, so it is dropped before parsing. An
		// empty array throws ArrayIndexOutOfBoundsException here.
		if( Character.isLowerCase((char)input[0]) ){
			inputStr = new String( input ).substring(1);
		} 
		else {
			inputStr = new String( input );
		}
		double newdl = Double.parseDouble( inputStr );

		newdl /= Math.pow( 10, precision );
		
		q.setValue( getName(), formattedPrice( newdl, precision ));
	}
	
	/**
	 * Setting both the minimum and the maximum fraction digits keeps trailing zeros: 1234 with
	 * precision 2 becomes "12.34", and 1200 becomes "12.00". Grouping and decimal separators
	 * follow the default locale.
	 */
	private String formattedPrice( double price, int num_digits )
	{
		NumberFormat fmt = new DecimalFormat(); // default locale et al - ok for now
		fmt.setMaximumFractionDigits( num_digits );
	    fmt.setMinimumFractionDigits( num_digits );
		return fmt.format( price );
	}
}
