/*
 * Carries the parameters of one time-series request, its progress through lastTime and size, and a
 * Bars holder for bar requests. After construction only startTime, lastTime and size can change.
 */
package com.brirador.sahara.quotefeed.bloomberg.java;

/**
 * A time series object from Bloomberg.
 */

public class TimeSeries {
    private String security;
    private int securityType;
    private int numberDaysBack;
    private int flags;
    private int startTime;
    private int endTime;
    private int barSize;
    private String field;
    private int lastTime;
    private int size;
    private Bars bars;

    /**
     * The bar form of the constructor records the bar size and always creates an empty Bars.
     */
    public TimeSeries(
            String security,
            int securityType,
            int numberDaysBack,
            int flags,
            int startTime,
            int endTime,
            int barSize,
            String field) {
        this.security = security;
        this.securityType = securityType;
        this.numberDaysBack = numberDaysBack;
        this.flags = flags;
        this.startTime = startTime;
        this.endTime = endTime;
        this.barSize = barSize;
        this.field = field;
        this.bars = new Bars();
    }

    /**
     * Without a bar size, barSize stays 0 and getBars returns null, so callers using this form
     * must not expect bars.
     */
    public TimeSeries(String security, int securityType, int numberDaysBack, int flags, int startTime, int endTime, String field) {
        this.security = security;
        this.securityType = securityType;
        this.numberDaysBack = numberDaysBack;
        this.flags = flags;
        this.startTime = startTime;
        this.endTime = endTime;
        this.field = field;
    }

    public int getBarSize() {
        return barSize;
    }

    public int getEndTime() {
        return endTime;
    }

    public String getField() {
        return field;
    }

    public Bars getBars() {
        return bars;
    }

    public int getFlags() {
        return flags;
    }

    public int getNumberDaysBack() {
        return numberDaysBack;
    }

    public String getSecurity() {
        return security;
    }

    public int getSecurityType() {
        return securityType;
    }

    public int getStartTime() {
        return startTime;
    }

    /**
     * startTime is the only request parameter with a setter, which lets the start move after
     * construction.
     */
    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getLastTime() {
        return lastTime;
    }

    public void setLastTime(int lastTime) {
        this.lastTime = lastTime;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
