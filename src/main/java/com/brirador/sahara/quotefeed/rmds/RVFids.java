/*
 * Assigns this feed's numeric codes to the inherited field IDs and then builds the two
 * subscription lists from them.
 */
package com.brirador.sahara.quotefeed.rmds;

public class RVFids extends DefaultFIDs {

    public RVFids()
    {
        TRDPRC_1 = 10705;
        HIGH_1 = 10711;
        LOW_1= 10712;
        CURRENCY = 10714;
        OPEN_PRC = 10718;
        HST_CLOSE = 10719;
        BID = 10720;
        ASK = 10723;
        BIDSIZE = 10728;
        ASKSIZE = 10729;
        ACVOL_1 = 10730;
        OPEN_1 = 10742;
        TRDVOL_1 = 10869;

        // The arrays copy the field values as they stand, so they must be built after the
        // assignments; fids holds twelve IDs (not CURRENCY) and fids2 the bid/ask price and size
        // IDs.
        int fidsTemp[] = {
            TRDPRC_1, HIGH_1, LOW_1, OPEN_PRC, HST_CLOSE, BID, ASK, BIDSIZE, ASKSIZE, ACVOL_1, OPEN_1, TRDVOL_1
        };
        fids = fidsTemp;
        int fids2Temp[] = {
            BID, ASK, BIDSIZE, ASKSIZE
        };
        fids2 = fids2Temp;
        
    }
}
