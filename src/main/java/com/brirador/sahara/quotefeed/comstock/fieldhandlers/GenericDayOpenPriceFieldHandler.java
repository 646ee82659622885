/*
 * Sets the quote's opening price from the raw field bytes, read as a decimal and scaled down by
 * the given precision. The two overloads behave identically.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

public class GenericDayOpenPriceFieldHandler extends AbstractFieldHandler
{
	public GenericDayOpenPriceFieldHandler( )
	{
		super( null, null );
	}
	
	public GenericDayOpenPriceFieldHandler( String fieldName, String bateCode )
	{
		super( fieldName, bateCode );
	}
	
	public void updateQuote( Quote q, byte[] input, short precision, String participantBate )
	{
		// For input "250" and precision 1, the open becomes 250 * 0.1, about 25.0, subject to
		// floating-point rounding.
		q.setOpen( Double.parseDouble( new String( input )) * Math.pow( 0.1, precision ));
	}
	
	public void updateQuote( Quote q, byte[] input, short precision, String participantBate, HashMap partBate2Title )
	{
		q.setOpen( Double.parseDouble( new String( input )) * Math.pow( 0.1, precision ));
	}
}
