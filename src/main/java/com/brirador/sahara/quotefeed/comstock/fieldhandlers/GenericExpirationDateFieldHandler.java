/*
 * Copies the raw field bytes, decoded with the platform charset, into the quote under the fixed
 * key "ExpirationDate". No parsing or scaling happens, and both overloads ignore the precision,
 * participant and map arguments.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

public class GenericExpirationDateFieldHandler extends AbstractFieldHandler
{
	public GenericExpirationDateFieldHandler( )
	{
		//operator delegate constructor
		super( null, null ); 
	}
	
	public GenericExpirationDateFieldHandler( String initialFieldName, String initialBateCode )
	{
		super( initialFieldName, initialBateCode );
	}
	
	public void updateQuote( Quote q, byte[] priceBytes, short precision, String participantBate )
	{
		// The key is a literal rather than getName(), so a name passed to the constructor does not
		// change where the value is stored.
		q.setValue( "ExpirationDate", new String( priceBytes ));
	}
	
	public void updateQuote( Quote q, byte[] priceBytes, short precision, String participantBate, HashMap partBate2Title )
	{
		q.setValue( "ExpirationDate", new String( priceBytes ));
	}
}
