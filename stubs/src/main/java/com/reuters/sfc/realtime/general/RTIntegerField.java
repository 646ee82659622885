/* Stand-in for the Reuters SFC API (see README): a field of type 1 (integer). */
package com.reuters.sfc.realtime.general;

public class RTIntegerField extends RTField {

    private final long value;

    RTIntegerField(int fid, String name, String value) {
        super(fid, name, 1, value);
        this.value = Long.parseLong(value);
    }

    public int toInteger() {
        return (int) value;
    }

    public long toLong() {
        return value;
    }
}
