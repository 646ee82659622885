package com.brirador.sahara.quotefeed.bloomberg.jni;

public interface TimeSeriesReturnCode
{
    /*
     * These are the times series related call back return codes.
     */

    public static final int OK                       =  0;
    /**
     * Return codes are zero or positive, unlike the negative StatusErrorTypes codes, so the two
     * sets cannot clash.
     */
    public static final int DATAINCOMPLETE           =667;
}
