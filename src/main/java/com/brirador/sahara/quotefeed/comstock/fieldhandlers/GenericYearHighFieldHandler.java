/*
 * Stores the raw field bytes as text under the fixed key "52 Week High", with no parsing or
 * scaling. The two overloads are identical and ignore precision and participant arguments.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

public class GenericYearHighFieldHandler extends AbstractFieldHandler
{
    public static final String DEFAULT_NAME = "52 Week High";
    public static final String DEFAULT_BATE = "f39";

    public GenericYearHighFieldHandler()
    {
        super( DEFAULT_NAME, DEFAULT_BATE );
    }

    public GenericYearHighFieldHandler( String fieldName, String bateCode )
    {
        super( fieldName, bateCode );
    }

    public void updateQuote( Quote q, byte[] priceBytes, short precision, String participantBate )
    {
        // The key is a literal equal to DEFAULT_NAME rather than getName(), so a handler built
        // with another field name still writes to "52 Week High".
        q.setValue( "52 Week High", new String( priceBytes ));
    }

    public void updateQuote( Quote q, byte[] priceBytes, short precision, String participantBate, HashMap partBate2Title )
    {
        q.setValue( "52 Week High", new String( priceBytes ));
    }
}
