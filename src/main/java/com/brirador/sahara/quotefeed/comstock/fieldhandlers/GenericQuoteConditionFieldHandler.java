/*
 * Stores the raw field bytes as text under this handler's name, which defaults to "Quote
 * Condition" with code "u". Both overloads do the same and ignore the precision and participant
 * arguments.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

public class GenericQuoteConditionFieldHandler extends AbstractFieldHandler
{
    /**
     * The no-argument constructor passes these two constants to the superclass.
     */
    public static final String DEFAULT_NAME = "Quote Condition";
    public static final String DEFAULT_BATE = "u";

    public GenericQuoteConditionFieldHandler()
    {
        super( DEFAULT_NAME, DEFAULT_BATE );
    }

    public GenericQuoteConditionFieldHandler( String fieldName, String bateCode )
    {
        super( fieldName, bateCode );
    }

    public void updateQuote( Quote q, byte[] input, short precision, String participantBate )
    {
        q.setValue( getName(), new String( input ));
    }

    public void updateQuote( Quote q, byte[] input, short precision, String participantBate, HashMap partBate2Title )
    {
        q.setValue( getName(), new String( input ));
    }
}
