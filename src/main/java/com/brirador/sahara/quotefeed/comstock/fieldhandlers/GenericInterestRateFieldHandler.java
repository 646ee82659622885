/*
 * Copies the raw field bytes as text into the quote under the fixed key "InterestRate". No parsing
 * or scaling happens, and both overloads ignore the precision, participant and map arguments.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

public class GenericInterestRateFieldHandler extends AbstractFieldHandler
{
	public GenericInterestRateFieldHandler( )
	{
		//operator delegate constructor
		super( null, null ); 
	}
	
	public GenericInterestRateFieldHandler( String initialFieldName, String initialBateCode )
	{
		super( initialFieldName, initialBateCode );
	}
	
	public void updateQuote( Quote q, byte[] priceBytes, short precision, String participantBate )
	{
		// The key is a literal rather than getName(), so the constructor's field name has no
		// effect on where the rate is stored.
		q.setValue( "InterestRate", new String( priceBytes ));
	}
	
	public void updateQuote( Quote q, byte[] priceBytes, short precision, String participantBate, HashMap partBate2Title )
	{
		q.setValue( "InterestRate", new String( priceBytes ));
	}
}
