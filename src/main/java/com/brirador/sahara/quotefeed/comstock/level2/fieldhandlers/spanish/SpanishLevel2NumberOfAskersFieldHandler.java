/*
 * Parses the number of askers from its text bytes and records it as the best ask count on the
 * Level2Data.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.spanish;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class SpanishLevel2NumberOfAskersFieldHandler extends AbstractLevel2FieldHandler {

    public static final String DEFAULT_NAME = "Number Of Askers";
    public static final String DEFAULT_BATE = "f64";

    /**
     * The no-argument form registers under DEFAULT_NAME and DEFAULT_BATE, and the two-argument
     * form lets the caller choose both.
     */
    public SpanishLevel2NumberOfAskersFieldHandler() {
        super(DEFAULT_NAME, DEFAULT_BATE);
    }

    public SpanishLevel2NumberOfAskersFieldHandler(String name, String bateCode) {
        super(name, bateCode);
    }

    @Override
    public void updateBook(
            final Level2Data level2Data,
            final byte[] input,
            final int precision,
    		final String bate,
            final String participantBate,
            final HashMap partBate2TitleMap
    ) {
        // The count is taken as a plain integer with no precision scaling, so "4" gives 4; empty
        // or non-integer text throws NumberFormatException.
        final int numAskers = Integer.parseInt(new String(input));
        level2Data.setBestAskCount(numAskers);
    }
}
