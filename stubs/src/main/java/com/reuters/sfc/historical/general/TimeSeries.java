/* Stand-in for the Reuters SFC API (see README): the answer to a time-series request. */
package com.reuters.sfc.historical.general;

import java.util.List;

/** Samples in date order, the oldest first; complete() once delivered. */
public class TimeSeries {

    private final String text;
    private final List<TimeSeriesFieldVector> vectors;
    private final List<TimeSeriesSample> samples;
    private volatile boolean complete;

    TimeSeries(String text, List<TimeSeriesFieldVector> vectors, List<TimeSeriesSample> samples) {
        this.text = text;
        this.vectors = vectors;
        this.samples = samples;
    }

    void setComplete() {
        complete = true;
    }

    public String text() {
        return text;
    }

    public String toString() {
        return "TimeSeries " + text + (complete ? ", complete" : ", not complete");
    }

    public boolean complete() {
        return complete;
    }

    public boolean empty() {
        return samples.isEmpty();
    }

    public int count() {
        return samples.size();
    }

    public int numOfFields() {
        return vectors.size();
    }

    public TimeSeriesFieldVector vectorByIndex(int index) {
        return vectors.get(index);
    }

    public TimeSeriesSample sampleByIndex(int index) {
        return samples.get(index);
    }
}
