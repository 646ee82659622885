package com.brirador.sahara.quotefeed.bloomberg.java;

/**
 * Int flags are bit groups, each read by masking, for example (flags & QUOTEMASK) == PRICE.
 * Zero-valued members are chosen by leaving the group clear, so OR-ing them changes nothing. The
 * periodicity names are Strings and carry no bits under PERIODMASK. Example: PRICE | INCLUDENOAX |
 * SHOWPREVIOUS = 0x10 | 0x40 | 0x100 = 0x150.
 */
public interface HistoryFlags {

    /**
     * PERIODICITYMASK: fields complete periodicity specifications
     */
    public static final int PERIODMASK = 0x00000f;

    /**
     * DEFAULT: the Bloomberg default value
     */
    public static final int DEFAULT = 0x000000;

    /**
     * DAILY: one data point per calendar day
     */
    public static final String DAILY = "DAILY";

    /**
     * WEEKLY: week (by weekday) boundaries defined by the timezone of the
     * security; i.e., week of European security ends Saturday evening, and week
     * of US security ends Saturday morning
     */
    public static final String WEEKLY = "WEEKLY";

    /**
     * MONTHLY: specify one data point nominally per month
     */
    public static final String MONTHLY = "MONTHLY";

    /**
     * QUARTERLY: calendar quarters ending March, June, September and December
     */
    public static final String QUARTERLY = "QUARTERLY";

    /**
     * YEARLY: December calendar year
     */
    public static final String YEARLY = "YEARLY";

    /**
     * QUOTEMASK: specify YIELD and PRICE quote types
     */
    public static final int QUOTEMASK = 0x00010;

    /**
     * YIELD: yield quote type
     */
    public static final int YIELD = 0x00000;

    /**
     * PRICE: price quote type
     */
    public static final int PRICE = 0x00010;

    /**
     * FUNCMASK: specify the pricing function
     */
    public static final int FUNCMASK = 0x00020;

    /**
     * CLOSE: the close price value
     */
    public static final int CLOSE = 0x00000;

    /**
     * GPA(GAL): get price at an expiry date
     */
    public static final int GPA = 0x00020;

    /**
     * SHOWNOAXMASK: none axed fields
     */
    public static final int SHOWNOAXMASK = 0x000c0;

    /**
     * OMITNOAX: omit fields not available on specified dates
     */
    public static final int OMITNOAX = 0x00000;

    /**
     * INCLUDENOAX: include fields not available on specified dates
     */
    public static final int INCLUDENOAX = 0x00040;

    /**
     * ALLCALDAYS: insert nominal entries on missing dates; this will add a
     * daily entry every calendar day to the requested time series
     */
    public static final int ALLCALDAYS = 0x00080;

    /**
     * NOAXFORMMASK: none axed format
     */
    public static final int NOAXFORMMASK = 0x00300;

    /**
     * BBHANDLES: return Bloomberg conventional on missing data; i.e., N.A., N.A.
     * S. or N.A. R.
     */
    public static final int BBHANDLES = 0x00000;

    /**
     * SHOWPREVIOUS: insert previous trading date's data by default into the time
     * series
     */
    public static final int SHOWPREVIOUS = 0x00100;

    /**
     * NONUM: do not insert anything and drop; i.e., remove from time series
     */
    public static final int NONUM = 0x00200;

    /**
     * 'Yield to Secondary date'
     */
    public static final int Yield2 = 0x00400;

}
