/*
 * Accepts the price field and leaves the record unchanged. Bid and ask prices are set by the
 * separate bid and ask handlers, which parse and scale their own fields.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.nyse;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class NYSELevel2PriceFieldHandler extends AbstractLevel2FieldHandler {

    @Override
    public void updateBook(Level2Data l2Data, byte[] input, int precisionMultiplier,
            String curBate, String participantBate, HashMap partBate2TitleMap) {
        // price field is ignored
    }

}
