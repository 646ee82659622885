/*
 * Decodes a signed trade size from the field bytes and stores it as the quote's last size, with
 * the first byte's sign choosing a scale factor. The overload that takes the map delegates, so
 * both paths behave the same.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

public class GenericIncrementalVolumeFieldHandler extends AbstractFieldHandler
{
    public static final String DEFAULT_NAME = "Incremental Volume";
    public static final String DEFAULT_BATE = "i";

    public GenericIncrementalVolumeFieldHandler()
    {
        super( DEFAULT_NAME, DEFAULT_BATE );
    }

    public GenericIncrementalVolumeFieldHandler( String fieldName, String bateCode )
    {
        super( fieldName, bateCode );
    }

    public void updateQuote( Quote quote, byte[] input, short precision, String participantBate )
    {
        int incVol = 0;
        // the higher byte ('+', blank or '-') decides below: drop a '+', '-' or blank in the lower byte
        incVol = Integer.parseInt( new String( input ).replaceFirst( "^([-+ ])[-+ ]", "$1" ).trim() );

        // A negative value is made positive without scaling ("-5" gives 5). A leading '+'
        // multiplies by 10000 ("+5" gives 50000), and anything else multiplies by 100 (" 5" gives
        // 500). The int multiplication wraps silently on overflow.
        if( incVol < 0 ) {
            incVol = Math.abs( incVol );
        } 
        else if( input[0] == '+' ) {
            int incVolMultiplied = incVol * 10000;
            incVol = incVolMultiplied;
        }
        else {
            int incVolMultiplied = incVol * 100;
            incVol = incVolMultiplied;
        }
        quote.setLastSize( incVol );
    }

    public void updateQuote( Quote quote, byte[] input, short precision, String participantBate, HashMap partBate2Title )
    {
        updateQuote( quote, input, precision, participantBate );
    }
}
