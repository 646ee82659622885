/*
 * Turns a signed cumulative volume field into the Quote's total volume and derives the latest
 * trade size from how much the total grew. The sign character picks the scale. Each call compares
 * against the volume stored by the previous call, so fields for one quote must arrive in order.
 * The map form ignores the map and delegates.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.nasdaq;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class NasdaqCumVolumeFieldHandler extends AbstractFieldHandler {

    public NasdaqCumVolumeFieldHandler() {
        super(null, null);
    }

    public NasdaqCumVolumeFieldHandler(String name, String bateCode) {
        super(name, bateCode);
    }


    @Override
    public void updateQuote(Quote q, byte[] input, short precision,
            String participantBate) {

        long volume = 0;

        // the higher byte ('+', blank or '-') decides below: drop a '+', '-' or blank in the lower byte
        volume = Long.parseLong(new String(input).replaceFirst("^([-+ ])[-+ ]", "$1").trim());

        int lastSize = 0;

        // Worked cases: "-5" parses to -5 and becomes 5 unscaled; "+12" starts with '+' and
        // becomes 120000; "25" becomes 2500.
        if (volume < 0) {
            volume = Math.abs(volume);
        } else if (input[0] == 43) {
            volume = volume * 10000;
        } else {
            volume = volume * 100;
        }

        // Compared with the stored total, a rise gives the trade size, for example 2500 after 2000
        // gives 500; an equal or lower total leaves the last size unchanged, while the volume
        // below is stored in every case.
        lastSize = (int) (volume - q.getVolume());

        if (lastSize > 0) {
            q.setLastSize(lastSize);
        }

        q.setVolume(volume);
    }

    @Override
    public void updateQuote(Quote q, byte[] input, short precision,
            String participantBate, HashMap partBate2TitleMap) {
        // The title map plays no part in volume, so both overloads produce the same result.
        updateQuote(q, input, precision, participantBate);
    }
}
