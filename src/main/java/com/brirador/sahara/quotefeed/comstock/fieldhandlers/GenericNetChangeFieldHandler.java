/*
 * Parses the field bytes as a decimal, divides by ten to the power of precision and stores the
 * result as text under this handler's name. Both overloads are identical and ignore the
 * participant arguments.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

public class GenericNetChangeFieldHandler extends AbstractFieldHandler
{
    public static final String DEFAULT_NAME = "Net Change";
    public static final String DEFAULT_BATE = "n";

    public GenericNetChangeFieldHandler()
    {
        super( DEFAULT_NAME, DEFAULT_BATE );
    }

    public GenericNetChangeFieldHandler( String fieldName, String bateCode )
    {
        super( fieldName, bateCode );
    }

    public void updateQuote( Quote quote, byte[] input, short precision, String participantBate )
    {
        // For example, "-125" with precision 2 gives -1.25. Double.toString sets no fixed digit
        // count, so "100" with precision 2 is stored as "1.0".
        double volume = Double.parseDouble( new String( input ));
        volume /= Math.pow( 10, precision );
        quote.setValue( getName(), Double.toString( volume ));
    }

    public void updateQuote( Quote quote, byte[] input, short precision, String participantBate, HashMap partBate2Title )
    {
        double volume = Double.parseDouble( new String( input ));
        volume /= Math.pow( 10, precision );
        quote.setValue( getName(), Double.toString( volume ));
    }
}
