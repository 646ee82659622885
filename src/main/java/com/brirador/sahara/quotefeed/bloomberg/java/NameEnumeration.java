/*
 * Shared blpapi Name constants for the element names read from bar and tick responses. They are
 * created once, so code that references them can look up and compare elements without building new
 * Name objects on each call. Code can reach them either by implementing the interface or by
 * qualified reference.
 */
package com.brirador.sahara.quotefeed.bloomberg.java;

import com.bloomberglp.blpapi.Name;

public interface NameEnumeration {

    public static final Name BAR_DATA = new Name("barData");
    public static final Name BAR_TICK_DATA = new Name("barTickData");
    public static final Name TICK_DATA = new Name("tickData");

    public static final Name OPEN = new Name("open");
    public static final Name HIGH = new Name("high");
    public static final Name LOW = new Name("low");
    public static final Name CLOSE = new Name("close");
    public static final Name VOLUME = new Name("volume");
    public static final Name NUM_EVENTS = new Name("numEvents");
    public static final Name TIME = new Name("time");
    public static final Name CATEGORY = new Name("category");
    public static final Name MESSAGE = new Name("message");
    public static final Name SETTLE = new Name("settle");
    public static final Name DATE = new Name("date");
    public static final Name TYPE = new Name("type");
    public static final Name VALUE = new Name("value");
    public static final Name SIZE = new Name("size");
}
