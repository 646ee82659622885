/*
 * Decodes the prior day's volume from the field bytes, applies a scale that depends on the sign,
 * and stores the result as text under this handler's name. The overload that takes the map
 * delegates to the other one.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

public class GenericPreviousVolumeFieldHandler extends AbstractFieldHandler
{
    public static final String DEFAULT_NAME = "Previous Day Volume";
    public static final String DEFAULT_BATE = "w";

    public GenericPreviousVolumeFieldHandler()
    {
        super( DEFAULT_NAME, DEFAULT_BATE );
    }

    public GenericPreviousVolumeFieldHandler( String fieldName, String bateCode )
    {
        super( fieldName, bateCode );
    }

    public void updateQuote( Quote quote, byte[] input, short precision, String participantBate )
    {
        long volume = 0;
        // A doubled minus sign is cut to one so that parseLong accepts it, turning "--40" into
        // "-40". This check reads a second byte whenever the first is '-'.
        if( input[0] == '-' && input[1] == '-' ) {
            volume = Long.parseLong( new String( input ).substring(1) );
        } else {
            volume = Long.parseLong( new String( input ));
        }

        // "-40" gives 40 unscaled, "+40" gives 400000, and "40" gives 4000. No trimming is done,
        // so a leading blank makes parseLong throw NumberFormatException.
        if( volume < 0 ) {
            volume = Math.abs( volume );
        } 
        else if( input[0] == '+' ) {
            long volumeMultiplied = volume * 10000;
            volume = volumeMultiplied;
        }
        else {
            long volumeMultiplied = volume * 100;
            volume = volumeMultiplied;
        }
        quote.setValue( getName(), volume + "" );
    }

    public void updateQuote( Quote quote, byte[] input, short precision, String participantBate, HashMap partBate2Title )
    {
        updateQuote( quote, input, precision, participantBate );
    }
}
