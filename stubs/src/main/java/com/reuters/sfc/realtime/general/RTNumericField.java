/* Stand-in for the Reuters SFC API (see README): a field of type 2 (numeric), or 9 (read as text). */
package com.reuters.sfc.realtime.general;

public class RTNumericField extends RTField {

    private final double value;

    RTNumericField(int fid, String name, int type, String value) {
        super(fid, name, type, value);
        this.value = Double.parseDouble(value);
    }

    public double toDouble() {
        return value;
    }

    public int toInteger() {
        return (int) value;
    }

    public long toLong() {
        return (long) value;
    }

    /** The value as the file writes it; count() is its length. */
    public char[] storedValue() {
        return string().toCharArray();
    }

    public int count() {
        return string().length();
    }
}
