/*
 * Stores the raw field bytes as text under this handler's name, which defaults to "Shares
 * Outstanding" with code "e". No numeric parsing or scaling is done, and both overloads ignore the
 * precision and participant arguments.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

public class GenericSharesOutstandingFieldHandler extends AbstractFieldHandler
{
    public static final String DEFAULT_NAME = "Shares Outstanding";
    public static final String DEFAULT_BATE = "e";

    public GenericSharesOutstandingFieldHandler( String fieldName, String bateCode )
    {
        super( fieldName, bateCode );
    }
    
    public GenericSharesOutstandingFieldHandler()
    {
        super( DEFAULT_NAME, DEFAULT_BATE );
    }

    public void updateQuote( Quote q, byte[] input, short precision, String participantBate )
    {
        // The value is kept exactly as received, including any blanks, so a caller that needs a
        // number must parse it.
        q.setValue( getName(), new String( input ));
    }

    public void updateQuote( Quote q, byte[] input, short precision, String participantBate, HashMap partBate2Title )
    {
        q.setValue( getName(), new String( input ));
    }
}
