/* Stand-in for the Reuters SFC API (see README): a field of type 4 (price). */
package com.reuters.sfc.realtime.general;

public class RTPriceField extends RTField {

    private final double value;

    RTPriceField(int fid, String name, String value) {
        super(fid, name, 4, value);
        this.value = Double.parseDouble(value);
    }

    public double toDouble() {
        return value;
    }

    /** The price without its fraction. */
    public long wholePart() {
        return (long) value;
    }
}
