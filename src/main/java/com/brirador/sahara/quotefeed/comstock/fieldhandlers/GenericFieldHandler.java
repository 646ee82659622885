/*
 * Stores the raw field bytes as text on the quote under this handler's configured name, with no
 * parsing or scaling. Both overloads do the same and ignore the precision and participant
 * arguments.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

public class GenericFieldHandler extends AbstractFieldHandler
{
	public GenericFieldHandler( )
	{
		//operator delegate constructor
		super( null, null ); 
	}
	
	public GenericFieldHandler( String initialFieldName, String initialBateCode )
	{
		super( initialFieldName, initialBateCode );
	}
	
	public void updateQuote( Quote q, byte[] priceBytes, short precision, String participantBate )
	{
		String value = new String( priceBytes );
		// The key comes from getName(), so the same class can fill any named field, depending on
		// the name it was constructed with.
		q.setValue( getName(), value );
	}

	public void updateQuote( Quote q, byte[] priceBytes, short precision, String participantBate, HashMap partBate2Title )
	{
		String value = new String( priceBytes );
		q.setValue( getName(), value );
	}
}
