/* Stand-in for the Reuters SFC API (see README): the value of one field in one sample. */
package com.reuters.sfc.historical.general;

public class TimeSeriesFieldValue {

    private final String name;
    private final String text;

    TimeSeriesFieldValue(String name, String text) {
        this.name = name;
        this.text = text;
    }

    /** The name of the field, as its vector has it. */
    public String name() {
        return name;
    }

    /** The value as the data file writes it; "" when the sample has none. */
    public String toString() {
        return text == null ? "" : text;
    }

    public double toDouble() throws IllegalAccessException {
        if (text == null) {
            throw new IllegalAccessException("no value for " + name);
        }
        return Double.parseDouble(text);
    }
}
