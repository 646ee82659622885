/*
 * Each flag is a distinct power of two, so flags combine with bitwise OR.
 */
package com.brirador.sahara.quotefeed.bloomberg.java;

public class TimeSeriesFlags {

    public final static int SEARCH = 1;
    public final static int BARS = 2;
    public final static int NOFLTR = 4;
    public final static int BARSFILL = 16;
    public final static int RAWTICKS = 256;
}
