package com.brirador.sahara.quotefeed.query;

/**
 * The keys of the conditions of executeQuery.
 */
public class WhereFields {

    /** the Security */
    public static final String SECURITY = "SECURITY";
    /** the Date that the rows start at */
    public static final String START_DATE_TIME = "START_DATE_TIME";
    /** the Date that they end at, now when not given */
    public static final String END_DATE_TIME = "END_DATE_TIME";
    /** the Integer length of intraday bars */
    public static final String INTERVAL_MINUTES = "INTERVAL_MINUTES";
}
