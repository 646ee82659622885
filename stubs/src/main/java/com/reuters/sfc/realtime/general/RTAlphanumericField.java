/* Stand-in for the Reuters SFC API (see README): a field of type 5 (text). */
package com.reuters.sfc.realtime.general;

public class RTAlphanumericField extends RTField {

    RTAlphanumericField(int fid, String name, String value) {
        super(fid, name, 5, value);
    }

    /** The text; count() is its length. */
    public char[] storedValue() {
        return string().toCharArray();
    }

    public int count() {
        return string().length();
    }
}
