/*
 * Registers a handler under the official open name and bate code whose update leaves the
 * Level2Data unchanged.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.spanish;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class SpanishLevel2OfficialOpenFieldHandler extends AbstractLevel2FieldHandler {

    public static final String DEFAULT_NAME = "Official Open";
    public static final String DEFAULT_BATE = "o";

    /**
     * The defaults go to the superclass, and the two-argument form lets the caller replace both.
     */
    public SpanishLevel2OfficialOpenFieldHandler() {
        super(DEFAULT_NAME, DEFAULT_BATE);
    }

    public SpanishLevel2OfficialOpenFieldHandler(String name, String bateCode) {
        super(name, bateCode);
    }

    /**
     * The body is empty, so the input is never parsed and no price, size or depth on the book
     * changes.
     */
    @Override
    public void updateBook(
            final Level2Data level2Data,
            final byte[] input,
            final int precision,
    		final String bate,
            final String participantBate,
            final HashMap partBate2TitleMap
    ) {
    }
}
