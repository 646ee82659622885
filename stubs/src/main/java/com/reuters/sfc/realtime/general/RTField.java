/* Stand-in for the Reuters SFC API (see README): one field (FID, name, type, value) of a record. */
package com.reuters.sfc.realtime.general;

/**
 * A field value. type() is the type code of the field dictionary in rmds.txt, and the class is the one
 * that the code casts to: 0 time, 3 date and 7 hour:minute RTDateTimeField, 1 RTIntegerField,
 * 2 and 9 RTNumericField, 4 RTPriceField, 5 RTAlphanumericField, 6 RTEnumeratedField.
 */
public class RTField {

    private final int fid;
    private final String name;
    private final int type;
    private final String text;

    RTField(int fid, String name, int type, String text) {
        this.fid = fid;
        this.name = name;
        this.type = type;
        this.text = text;
    }

    static RTField of(int fid, String name, int type, String value) {
        switch (type) {
            case 0:
            case 3:
            case 7:
                return new RTDateTimeField(fid, name, type, value);
            case 1:
                return new RTIntegerField(fid, name, value);
            case 2:
            case 9:
                return new RTNumericField(fid, name, type, value);
            case 4:
                return new RTPriceField(fid, name, value);
            case 5:
                return new RTAlphanumericField(fid, name, value);
            case 6:
                return new RTEnumeratedField(fid, name, value);
            default:
                throw new IllegalArgumentException("field " + name + ": unknown type " + type);
        }
    }

    public int fid() {
        return fid;
    }

    public String name() {
        return name;
    }

    public int type() {
        return type;
    }

    public String string() {
        return text;
    }
}
