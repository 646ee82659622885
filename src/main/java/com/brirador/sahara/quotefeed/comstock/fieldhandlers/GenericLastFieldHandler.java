/*
 * Parses a last-trade price from the field bytes, scales it by precision and stores it on the
 * quote. The overload that takes the map also looks up a participant code in that map and records
 * the matching title as the last exchange.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

public class GenericLastFieldHandler extends AbstractFieldHandler
{
	public GenericLastFieldHandler( )
	{
		//operator delegate constructor
		super( null, null ); 
	}
	
	public GenericLastFieldHandler( String initialFieldName, String initialBateCode )
	{
		super( initialFieldName, initialBateCode );
	}
	
	public void updateQuote( Quote q, byte[] priceBytes, short precision, String participantBate )
	{
		// A lowercase first byte is not part of the number and is cut off before parsing, so
		// "a1234" with precision 2 gives about 12.34. An empty array throws here.
		if( Character.isLowerCase( (char)priceBytes[0] )) {
			participantBate = "" + priceBytes[0];
			q.setLast( Double.parseDouble( new String( priceBytes ).substring(1) ) * Math.pow( 0.1, precision ));
		}
		else {
			q.setLast( Double.parseDouble( new String( priceBytes )) * Math.pow( 0.1, precision ));
		}
	}
	
	
	public void updateQuote( Quote q, byte[] priceBytes, short precision, String participantBate, HashMap partBate2Title )
	{
		if( Character.isLowerCase( (char)priceBytes[0] )) {
			// In this overload the prefix letter becomes the participant code for the map lookup
			// below. Without a prefix, the caller's code is used.
			participantBate = "" + (char)priceBytes[0];
			q.setLast( Double.parseDouble( new String( priceBytes ).substring(1) ) * Math.pow( 0.1, precision ));
		}
		else {
			q.setLast( Double.parseDouble( new String( priceBytes )) * Math.pow( 0.1 , precision ));
		}
		
		// If the map has no entry for the code, the last exchange is left as it was.
		if( partBate2Title.containsKey( participantBate ))
			q.setLastExchange( (String)partBate2Title.get(participantBate) );
	}
}
