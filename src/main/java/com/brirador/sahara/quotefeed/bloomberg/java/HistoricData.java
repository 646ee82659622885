/*
 * The fixed price fields sit in typed members. Any further requested field is kept as a string
 * under its name in a map. Values are filled by setters and read back unchanged.
 */
package com.brirador.sahara.quotefeed.bloomberg.java;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * One day of history: its date, open, high, low, close and volume, and the other fields asked for.
 */
public class HistoricData {

    private Date time;
    private double open;
    private double high;
    private double low;
    private double close;
    /**
     * A double, unlike the long volume of Bars.
     */
    private double volume;
    /**
     * A later setField with the same name replaces the earlier value. The map is created with the
     * object and is never replaced.
     */
    private final Map<String, String> fields = new HashMap<String, String>();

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

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    /**
     * Null for a name that was never set.
     */
    public String getField(String name) {
        return fields.get(name);
    }

    public void setField(String name, String value) {
        fields.put(name, value);
    }
}
