/* Stand-in for the Reuters SFC API (see README): a field of type 6 (enumerated), NUMBER:TEXT in rmds.txt. */
package com.reuters.sfc.realtime.general;

public class RTEnumeratedField extends RTField {

    private final int value;

    RTEnumeratedField(int fid, String name, String value) {
        super(fid, name, 6, value.substring(value.indexOf(':') + 1));
        if (value.indexOf(':') < 0) {
            throw new IllegalArgumentException("field " + name + ": " + value + " is not NUMBER:TEXT");
        }
        this.value = Integer.parseInt(value.substring(0, value.indexOf(':')));
    }

    public int enumeratedValue() {
        return value;
    }

    /** The text of the value, as string() gives it. */
    public String expandedValue() {
        return string();
    }
}
