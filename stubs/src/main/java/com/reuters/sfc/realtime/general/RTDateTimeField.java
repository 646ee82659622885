/* Stand-in for the Reuters SFC API (see README): a field of type 0 (HH:MM:SS), 3 (YYYY-MM-DD) or 7 (HH:MM). */
package com.reuters.sfc.realtime.general;

public class RTDateTimeField extends RTField {

    private final int[] parts = new int[3];

    RTDateTimeField(int fid, String name, int type, String value) {
        super(fid, name, type, value);
        String[] words = value.split(type == 3 ? "-" : ":");
        if (words.length != (type == 7 ? 2 : 3)) {
            throw new IllegalArgumentException("field " + name + ": " + value + " does not fit type " + type);
        }
        for (int i = 0; i < words.length; i++) {
            parts[i] = Integer.parseInt(words[i]);
        }
    }

    public int hourOfDay() {
        return type() == 3 ? 0 : parts[0];
    }

    public int minute() {
        return type() == 3 ? 0 : parts[1];
    }

    public int second() {
        return type() == 0 ? parts[2] : 0;
    }

    public int year() {
        return type() == 3 ? parts[0] : 0;
    }

    public int month() {
        return type() == 3 ? parts[1] : 0;
    }

    public int dayOfMonth() {
        return type() == 3 ? parts[2] : 0;
    }
}
