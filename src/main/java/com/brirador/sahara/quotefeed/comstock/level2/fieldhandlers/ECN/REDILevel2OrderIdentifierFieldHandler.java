/*
 * Takes a REDI order identifier field as the Level2Data market maker and marks the entry's source
 * as REDI, leaving every other field alone.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.ECN;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class REDILevel2OrderIdentifierFieldHandler extends AbstractLevel2FieldHandler {

    public REDILevel2OrderIdentifierFieldHandler() {
        super();
    }

    @Override
    public void updateBook(Level2Data l2Data, byte[] input, int precision, String curBate,
            String participantBate, HashMap partBate2TitleMap) {
        // Bytes are turned into text with the platform default charset and stored as is, without
        // getMarketMaker decoding.
        l2Data.setMarketMaker(new String(input));
        l2Data.setSource("REDI");
    }

}
