/*
 * Registers a handler under the cycle message name and bate code whose update leaves the
 * Level2Data unchanged.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.spanish;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class SpanishLevel2CycleMessageFieldHandler extends AbstractLevel2FieldHandler {

    public static final String DEFAULT_NAME = "Cycle Message";
    public static final String DEFAULT_BATE = "f72";

    /**
     * The defaults go to the superclass, and the two-argument form lets the caller replace both.
     */
    public SpanishLevel2CycleMessageFieldHandler() {
        super(DEFAULT_NAME, DEFAULT_BATE);
    }

    public SpanishLevel2CycleMessageFieldHandler(String name, String bateCode) {
        super(name, bateCode);
    }

    /**
     * None of the arguments are read and nothing is set, so input of any length, including empty,
     * has no effect.
     */
    @Override
    public void updateBook(
            Level2Data level2Data,
            byte[] input,
            int precision,
    		final String bate,
            String participantBate,
            HashMap partBate2TitleMap
    ) {
    }
}
