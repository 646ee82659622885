/*
 * Sets the market maker to "Eurex" plus the raw text and parses the depth number. Unlike the
 * exchange-specific depth handlers, it leaves the source untouched.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.generic;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class GenericLevel2DepthFieldHandler extends AbstractLevel2FieldHandler {

    @Override
    public void updateBook(Level2Data l2Data, byte[] input, int precision, String curBate, String participantBate, HashMap partBate2TitleMap) {
        l2Data.setMarketMaker("Eurex" + new String(input));
        // A leading lowercase letter is dropped only for the number, so "d2" yields depth 2 and
        // market maker "Eurexd2".
        if(Character.isLowerCase((char) input[0])) {
            l2Data.setDepth(Integer.parseInt(new String(input).substring(1)));
        } else {
            l2Data.setDepth(Integer.parseInt(new String(input)));
        }
    }
}
