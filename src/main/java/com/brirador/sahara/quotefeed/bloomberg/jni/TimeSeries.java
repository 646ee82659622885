/*
 * Describes one historical request for a security and, depending on the constructor, holds its
 * results. The eight-argument form sets a bar size and creates a Bars holder. The seven-argument
 * form leaves bars null and creates a map from field ID to tick data. getBars and
 * getFieldIDToTicks therefore return null for the other kind of request. setRequestID returns this
 * so it can be chained after construction, and start time, last time and size stay mutable for
 * callers updating the request.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

import java.util.HashMap;
import java.util.Map;

public class TimeSeries
{
    private Bars bars;

    private String security;
    private int securityType;
    private int numberDaysBack;
    private int flags;
    private int startTime;
    private int endTime;
    /**
     * barSize stays zero for tick requests, since only the bars constructor sets it.
     */
    private int barSize;
    private int field;
    private int requestID;

    // Used for Bars.
    public TimeSeries(String security, int securityType, int numberDaysBack, int flags, int startTime, int endTime, int barSize, int field)
    {
        this.security = security;
        this.securityType = securityType;
        this.numberDaysBack = numberDaysBack;
        this.flags = flags;
        this.startTime = startTime;
        this.endTime = endTime;
        this.barSize = barSize;
        this.field = field;

        bars = new Bars();
    }

    // Used for ticks.
    private int lastTime;
    /**
     * lastTime and size start at zero and change only through their setters.
     */
    private int size;
    private Map fieldIDToTicks;

    public TimeSeries(String security, int securityType, int numberDaysBack, int flags, int startTime, int endTime, int field)
    {
        this.security = security;
        this.securityType = securityType;
        this.numberDaysBack = numberDaysBack;
        this.flags = flags;
        this.startTime = startTime;
        this.endTime = endTime;
        this.field = field;

        fieldIDToTicks = new HashMap();
    }

    public TimeSeries setRequestID(int requestID)
    {
        this.requestID = requestID;

        return this;
    }

    public int getBarSize()
    {
        return barSize;
    }

    public int getEndTime()
    {
        return endTime;
    }

    public int getField()
    {
        return field;
    }

    public Bars getBars()
    {
        return bars;
    }

    public int getFlags()
    {
        return flags;
    }

    public int getNumberDaysBack()
    {
        return numberDaysBack;
    }

    public int getRequestID()
    {
        return requestID;
    }

    public String getSecurity()
    {
        return security;
    }

    public int getSecurityType()
    {
        return securityType;
    }

    public int getStartTime()
    {
        return startTime;
    }

    public void setStartTime(int startTime)
    {
        this.startTime = startTime;
    }

    public int getLastTime()
    {
        return lastTime;
    }

    public void setLastTime(int lastTime)
    {
        this.lastTime = lastTime;
    }

    public int getSize()
    {
        return size;
    }

    public void setSize(int size)
    {
        this.size = size;
    }

    public Map getFieldIDToTicks()
    {
        return fieldIDToTicks;
    }
}
