package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

/**
 * Stores the volume as a string value on the quote, under this handler's name, rather than in a
 * typed field.
 */
public class GenericVolumeFieldHandler extends AbstractFieldHandler
{
	public GenericVolumeFieldHandler( )
	{
		//operator delegate constructor
		super( null, null ); 
	}
	
	public GenericVolumeFieldHandler( String initialFieldName, String initialBateCode )
	{
		super( initialFieldName, initialBateCode );
	}
	
	public void updateQuote( Quote q, byte[] volumeBytes, short precision, String participantBate )
	{
		long volume = 0;
		// the higher byte ('+', blank or '-') decides below: drop a '+', '-' or blank in the lower byte
		volume = Long.parseLong( new String( volumeBytes ).replaceFirst( "^([-+ ])[-+ ]", "$1" ).trim() );
		
		int lastSize = 0;
		// Check to see we have a negative volume number (complex numbers)
		if( volume < 0 ){
		    volume = Math.abs( volume );
		}
		// we have leading '+' meaning we have a decimal-shifted number
		else if( volumeBytes[0] == '+' ){
		    long volumeMultiplied = volume * 10000;
		    volume = volumeMultiplied;
		}
		
		q.setValue( getName(), Long.toString( volume ));
	}

	public void updateQuote( Quote q, byte[] volumeBytes, short precision, String participantBate, HashMap partBate2Title )
	{
		updateQuote( q, volumeBytes, precision, participantBate );
	}
}
