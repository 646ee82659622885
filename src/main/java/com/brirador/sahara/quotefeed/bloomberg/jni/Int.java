package com.brirador.sahara.quotefeed.bloomberg.jni;

/**
 * A changeable int, used as a key of request and monitor ids: equal when the values are.
 */
public class Int {

    private int value;

    public Int() {
    }

    public Int(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Equality and hash use the current value, so never change an Int while it is a key in a map.
     */
    public boolean equals(Object o) {
        return o instanceof Int && ((Int) o).value == value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
