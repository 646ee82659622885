/*
 * Stores the raw field bytes as text under this handler's name, which defaults to "Strike Price"
 * with code "f55". Both overloads do the same and skip parsing.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

public class GenericStrikePriceFieldHandler extends AbstractFieldHandler
{
    public static final String DEFAULT_NAME = "Strike Price";
    public static final String DEFAULT_BATE = "f55";

    public GenericStrikePriceFieldHandler()
    {
        super( DEFAULT_NAME, DEFAULT_BATE );
    }

    public GenericStrikePriceFieldHandler( String fieldName, String bateCode )
    {
        super( fieldName, bateCode );
    }

    public void updateQuote( Quote q, byte[] priceBytes, short precision, String participantBate )
    {
        // Unlike the price handlers, this one does not apply precision, so "12500" stays "12500"
        // whatever precision is passed.
        q.setValue( getName(), new String( priceBytes ));
    }

    public void updateQuote( Quote q, byte[] priceBytes, short precision, String participantBate, HashMap partBate2Title )
    {
        q.setValue( getName(), new String( priceBytes ));
    }
}
