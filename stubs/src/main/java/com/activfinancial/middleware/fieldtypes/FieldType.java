/* Stand-in for the Activ ContentGateway API (see README): only what the activJava code calls. */
package com.activfinancial.middleware.fieldtypes;

/** A field's value: its type number and its text as the data file gives it. */
public class FieldType {

    private final int type;
    private final String text;

    public FieldType(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return text;
    }
}
