/*
 * Handles a reset field by rolling the quote into a new session: the current last price becomes
 * the prior close, and volume, day high and day low are set to zero. The field bytes are never
 * read.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

public class GenericResetFieldHandler extends AbstractFieldHandler
{
	public GenericResetFieldHandler( )
	{
		//operator delegate constructor
		super( null, null ); 
	}
	
	public GenericResetFieldHandler( String initialFieldName, String initialBateCode )
	{
		super( initialFieldName, initialBateCode );
	}
	
	public void updateQuote( Quote q, byte[] newData, short precision, String participantBate )
	{
		// last price field is reset here, so make prev close P == current last
		q.setPriorClose( q.getLast() );
		// Volume and the day range start from zero so that later updates rebuild them. The last
		// price itself is left unchanged.
		q.setVolume( 0 );
		q.setDayHigh( 0 );
		q.setDayLow( 0 );
	}
	
	public void updateQuote( Quote q, byte[] newData, short precision, String participantBate, HashMap partBate2Title )
	{
		// This overload delegates, so both paths reset the quote identically.
		updateQuote( q, newData, precision, participantBate );
	}
}
