package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.generic;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

/**
 * Stores the refresh code as the status only when it is one of these cases:
 * <ul>
 *  <li>2</li>
 *  <li>0</li>
 * </ul>
 * Any other value leaves the status unchanged.
 */
public class GenericLevel2RefreshFieldHandler extends AbstractLevel2FieldHandler {

    @Override
    public void updateBook(Level2Data l2Data, byte[] input, int precision, String curBate, String participantBate, HashMap partBate2TitleMap) {
        String refreshCode = new String(input);
        // Only an exact match counts, so "02" or "2 " is ignored and the status keeps its previous
        // value.
        if("2".equals(refreshCode) || "0".equals(refreshCode)) {
        	l2Data.setStatus(refreshCode);
        }
    }

}
