/* Stand-in for the Reuters SFC API (see README): a field (column) of a time series. */
package com.reuters.sfc.historical.general;

public class TimeSeriesFieldVector {

    private final String name;

    TimeSeriesFieldVector(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }
}
