/* Stand-in for the Activ ContentGateway API (see README): only what the activJava code calls. */
package com.activfinancial.middleware.fieldtypes;

/** A size or a count (type 4). */
public class UInt extends FieldType {

    private final long value;

    /** @throws NumberFormatException if the text is not a whole number of 0 or more */
    public UInt(String text) {
        super(4, text);
        value = Long.parseLong(text);
        if (value < 0) {
            throw new NumberFormatException("negative UInt " + text);
        }
    }

    public long getValue() {
        return value;
    }
}
