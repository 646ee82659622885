/*
 * Stores the previous order identifier text on the record. The record must be an NYSELevel2Data,
 * because it is cast to that subtype before the setter is called.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.nyse;

import com.brirador.sahara.quotefeed.comstock.level2.NYSELevel2Data;
import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class NYSELevel2PrevOrderIdentifierFieldHandler extends AbstractLevel2FieldHandler {

    @Override
    public void updateBook(Level2Data data, byte[] input, int precisionMultiplier,
            String curBate, String participantBate, HashMap partBate2TitleMap) {
        // Passing any other Level2Data implementation here throws a ClassCastException.
        NYSELevel2Data l2Data = (NYSELevel2Data)data;
        l2Data.setPrevOrderId(new String(input));
    }
}
