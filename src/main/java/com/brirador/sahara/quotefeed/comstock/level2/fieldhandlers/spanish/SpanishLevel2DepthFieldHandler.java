/*
 * Turns a depth field's raw bytes into the market maker, source and numeric depth level of the
 * Level2Data being filled in.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.spanish;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class SpanishLevel2DepthFieldHandler extends AbstractLevel2FieldHandler {

    /**
     * Only the input bytes are read; precision, curBate, participantBate and the map are ignored.
     */
    @Override
    public void updateBook(
            final Level2Data l2Data,
            final byte[] input,
            final int precision,
    		final String curBate,
            final String participantBate,
            final HashMap partBate2TitleMap
    ) {
        // The prefix stays in the label, so input "a2" gives "Spanisha2" as both market maker and
        // source, and a depth of 2.
        final String marketMaker = "Spanish" + new String(input);
        l2Data.setMarketMaker(marketMaker);
        l2Data.setSource(marketMaker);

        // a leading lowercase letter is a side prefix, the rest is the depth level
        if (Character.isLowerCase((char) input[0])) {
            l2Data.setDepth(Integer.parseInt(new String(input).substring(1)));
        } else {
            // Without a prefix the whole text must parse, so "7" gives depth 7; an empty array
            // throws at input[0] before either branch runs.
            l2Data.setDepth(Integer.parseInt(new String(input)));
        }
    }
}
