/*
 * A mutable holder filled through setters. Until it is set, the time is null and every number is
 * zero.
 */
package com.brirador.sahara.quotefeed.bloomberg.java;

import java.util.Date;

/**
 * One intraday bar: its start time, open, high, low, close and volume.
 */
public class Bars {

    private Date time;
    private double open;
    private double high;
    private double low;
    private double close;
    /**
     * A long here, while HistoricData keeps its volume as a double.
     */
    private long volume;

    /**
     * The Date is returned as stored, not copied, so changing it changes this bar's time.
     */
    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public double getOpen() {
        return open;
    }

    public void setOpen(double open) {
        this.open = open;
    }

    public double getHigh() {
        return high;
    }

    public void setHigh(double high) {
        this.high = high;
    }

    public double getLow() {
        return low;
    }

    public void setLow(double low) {
        this.low = low;
    }

    public double getClose() {
        return close;
    }

    public void setClose(double close) {
        this.close = close;
    }

    public long getVolume() {
        return volume;
    }

    public void setVolume(long volume) {
        this.volume = volume;
    }
}
