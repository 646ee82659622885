/*
 * Reads the cumulative volume, stores it on the Quote and derives the last trade size from how
 * much it grew since the previous update.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.NYSE;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class NYSECumVolumeFieldHandler extends AbstractFieldHandler{

    public NYSECumVolumeFieldHandler() {
        super(null, null);
    }

    public NYSECumVolumeFieldHandler(String name, String bateCode){
        super(name, bateCode);
    }

    @Override
    public void updateQuote(Quote q, byte[] input, short precision, String participantBate) {
    }

    @Override
    public void updateQuote(Quote q, byte[] input, short precision, String participantBate, HashMap partBate2TitleMap)
    {
        long volume = Long.parseLong(new String(input));
        int lastSize = 0;

        // the growth of the cumulative volume is taken as the size of the last trade
        if((lastSize = (int) (volume - q.getVolume())) > 0)
            q.setLastSize(lastSize);
        // Stored even when lower, so the next difference is taken from this value.
        q.setVolume(volume);

    }
}
