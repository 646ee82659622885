/*
 * Applies a Tokyo cumulative-volume field to a quote, storing the new day volume and deriving the
 * size of the latest trade from how much that volume grew.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.tokyo;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class TokyoCumVolumeFieldHandler extends AbstractFieldHandler {

    public TokyoCumVolumeFieldHandler() {
        super(null, null);
    }

    public TokyoCumVolumeFieldHandler(String name, String bateCode) {
        super(name, bateCode);
    }

    public void updateQuote(Quote q, byte[] input, short precision,
            String participantBate) {
    }

    public void updateQuote(Quote q, byte[] input, short precision,
            String participantBate, HashMap partBate2Title) {
        long volume = Long.parseLong(new String(input));
        int lastSize = 0;
        // Last size changes only when volume grows: a stored 1000 followed by 1500 sets 500, while
        // an equal or lower figure keeps the previous last size.
        if ((lastSize = (int)(volume - q.getVolume())) > 0) {
            q.setLastSize(lastSize);
        }
        // The volume is stored even when it did not grow, so the next difference is measured from
        // this value.
        q.setVolume(volume);
    }

}
