/*
 * Holds two static lookup tables that map a one-letter source code to a participant name, one for
 * NASDAQ feeds and one for listed feeds. Both are filled once by the static initializer when the
 * class loads, and callers read them directly.
 */
package com.brirador.sahara.quotefeed.nyfix;

import java.util.HashMap;

public class ParticipantIDs {

    //maps participant keys to participant names.
    public static final HashMap LISTED_PARTICIPANT_IDS = new HashMap();
    /**
     * Raw HashMap, so keys and values come back as Object and callers must cast them to String; a
     * missing code returns null.
     */
    public static final HashMap NASDAQ_PARTICIPANT_IDS = new HashMap();

    static {
        //schema:
        //source, participant id. e.g: Q, NASDAQ
        NASDAQ_PARTICIPANT_IDS.put("A", "AMEX");
        NASDAQ_PARTICIPANT_IDS.put("B", "BOSTON");
        NASDAQ_PARTICIPANT_IDS.put("C", "CINCINNATI");
        NASDAQ_PARTICIPANT_IDS.put("D", "NASD ADF");
        NASDAQ_PARTICIPANT_IDS.put("E", "NQDS");
        NASDAQ_PARTICIPANT_IDS.put("M", "CHICAGO");
        NASDAQ_PARTICIPANT_IDS.put("P", "PACIFIC");
        NASDAQ_PARTICIPANT_IDS.put("Q", "NASDAQ");
        NASDAQ_PARTICIPANT_IDS.put("S", "SMALL CAP");
        NASDAQ_PARTICIPANT_IDS.put("T", "THIRD MARKET");
        NASDAQ_PARTICIPANT_IDS.put("U", "OTC BB");
        NASDAQ_PARTICIPANT_IDS.put("X", "PHILADELPHIA");

        // The same letter can name a different participant here: "T" gives NASDAQ, but THIRD
        // MARKET in the NASDAQ table, so look codes up in the table for the feed they came from.
        LISTED_PARTICIPANT_IDS.put("A", "AMEX");
        LISTED_PARTICIPANT_IDS.put("B", "BOSTON");
        LISTED_PARTICIPANT_IDS.put("C", "CINCINNATI");
        LISTED_PARTICIPANT_IDS.put("D", "NASD");
        LISTED_PARTICIPANT_IDS.put("I", "ISLAND ECN");
        LISTED_PARTICIPANT_IDS.put("M", "CHICAGO");
        LISTED_PARTICIPANT_IDS.put("N", "NYSE");
        LISTED_PARTICIPANT_IDS.put("P", "PACIFIC");
        LISTED_PARTICIPANT_IDS.put("T", "NASDAQ");
        LISTED_PARTICIPANT_IDS.put("W", "CBOE");
        LISTED_PARTICIPANT_IDS.put("X", "PHILADELPHIA");
    }
}
