package com.brirador.sahara.quotefeed.bloomberg.jni;

/**
 * The history of one field: the dates (milliseconds) and the value at each.
 */
public class DatesValues {

    /**
     * Both arrays are kept as passed in, not copied, and either may be null.
     */
    private final long[] dates;
    private final double[] values;

    public DatesValues(long[] dates, double[] values) {
        this.dates = dates;
        this.values = values;
    }

    public long[] getDates() {
        return dates;
    }

    public double[] getValues() {
        return values;
    }
}
