/*
 * Holds the values of one bar with no checks, so nothing ties high to being at least low.
 */
package com.brirador.sahara.quotefeed.query;

import java.util.Date;

/**
 * One bar: its date, open, high, low, close and volume.
 */
public class OHLC {

    /**
     * setDate stores the Date it is given, so a caller that later changes that Date object also
     * changes this bar.
     */
    private Date date;
    private double open;
    private double high;
    private double low;
    private double close;
    /**
     * Volume is an int, unlike the long volume passed to Quote.setVolume.
     */
    private int volume;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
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

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
