/*
 * Sets the quote's prior close from the field bytes, read as a decimal and scaled down by
 * precision. Both overloads are the same and ignore the participant arguments.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

public class GenericPrevClosePriceFieldHandler extends AbstractFieldHandler
{
	public GenericPrevClosePriceFieldHandler( )
	{
		//operator delegate constructor
		super( null, null );
	}
	
	public GenericPrevClosePriceFieldHandler( String initialFieldName, String initialBateCode )
	{
		super( initialFieldName, initialBateCode );
	}
	
	public void updateQuote( Quote q, byte[] priceBytes, short precision, String participantBate )
	{
		// For example, "9950" with precision 2 gives about 99.5. Non-numeric text throws
		// NumberFormatException.
		q.setPriorClose( Double.parseDouble( new String( priceBytes )) * Math.pow( 0.1, precision ));
	}
	
	public void updateQuote( Quote q, byte[] priceBytes, short precision, String participantBate, HashMap partBate2Title )
	{
		q.setPriorClose( Double.parseDouble( new String( priceBytes )) * Math.pow( 0.1, precision ));
	}
}
