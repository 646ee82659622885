package com.brirador.sahara.quotefeed.bloomberg.jni;

/**
 * Single-bit values that can be ORed together, for example BARS|BARSFILL = 18. Bits 8, 32, 64 and
 * 128 are not assigned here.
 */
public interface TimeSeriesFlags
{
    /* Service request options. */
    public static final int SEARCH              =  1; /* apply search */
    public static final int BARS                =  2; /* request time bars */
    public static final int NOFLTR              =  4; /* request no filter */
    public static final int BARSFILL            = 16; /* fill empty bars */
    public static final int RAWTICKS            =256; /* request raw ticks */

}
