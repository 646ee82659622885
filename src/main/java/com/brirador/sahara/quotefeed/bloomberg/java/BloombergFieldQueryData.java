package com.brirador.sahara.quotefeed.bloomberg.java;

/**
 * One field of a reference-data answer: its name and value.
 */
public class BloombergFieldQueryData {

    private final String fieldName;
    /**
     * Held as Object so any converted field type fits; callers must test the runtime type before
     * use.
     */
    private final Object value;

    public BloombergFieldQueryData(String fieldName, Object value) {
        this.fieldName = fieldName;
        this.value = value;
    }

    public String getFieldName() {
        return fieldName;
    }

    public Object getValue() {
        return value;
    }
}
