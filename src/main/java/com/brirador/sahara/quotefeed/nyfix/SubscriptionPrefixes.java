package com.brirador.sahara.quotefeed.nyfix;

/**
 * Used to store what subscription prefixes are required
 * to receive the different market information we want.
 */
public class SubscriptionPrefixes {

    //The area inside of which the below "sub prefixes" are kept
    public static final String LISTED_PREFIX = "CTA.*.";

    //used to get valid quote information for the listed markets.
    public static final String LISTED_QUOTES_PREFIX = "CQS.";

    //used to get valid trade information for the listed markets.
    public static final String LISTED_TRADES_PREFIX = "CTS.";

    //system status subject for the listed markets.
    public static final String LISTED_STATUS_PREFIX = "CTA.CTSCQS.SYSTEM.STATUS";

    //used to get level2 information for the listed markets.
    public static final String LISTED_LEVEL2_PREFIX = "CTA.CQS.";


    //used to get valid quote information for the nasdaq markets.
    public static final String NASDAQ_QUOTES_PREFIX = "UQDF.";

    //used to get valid trade information for the nasdaq markets.
    public static final String NASDAQ_TRADES_PREFIX = "UTDF.";

    //used to get valid trade and quote information from the bulletin board.
    public static final String NASDAQ_BB_QUOTES_PREFIX = "BBDS.";
    /**
     * This is the trade half of the bulletin-board pair: BBDS carries the quotes and TDDS the
     * trades, matching the QUOTES and TRADES naming of the other prefixes. Every prefix here ends
     * in a dot, unlike the two full status subjects.
     */
    public static final String NASDAQ_BB_TRADES_PREFIX = "TDDS.";

    //used to get level2 information for the nasdaq markets.
    public static final String NASDAQ_LEVEL2_PREFIX = "NQDS.";

    //used to get ECN data from NASDAQ
    public static final String NASDAQ_ADF_LEVEL2_PREFIX = "OMDF.";

    //used just like the listed status prefix is above.
    public static final String NASDAQ_STATUS_PREFIX = "NASDAQ.SYSTEM.STATUS.RES";
}
