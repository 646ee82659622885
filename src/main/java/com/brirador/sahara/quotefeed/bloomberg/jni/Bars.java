/*
 * Keeps parallel lists of bar data: opens, highs, lows, last recaps, volumes, market turns, tick
 * numbers and times. Every list starts empty, and the getters return the live lists so callers
 * fill them in place. Nothing here keeps the lists the same length.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

import java.util.ArrayList;
import java.util.List;

public class Bars {
    /**
     * The lists are raw (untyped), so the element types are set only by the code that fills them.
     */
    private List opens = new ArrayList();
    private List highs = new ArrayList();
    private List lows = new ArrayList();
    private List lastRecaps = new ArrayList();
    private List volumes = new ArrayList();
    private List marketTurns = new ArrayList();
    private List tickNums = new ArrayList();
    private List times = new ArrayList();

    public List getHighs() {
        return highs;
    }

    public List getLastRecaps() {
        return lastRecaps;
    }

    public List getLows() {
        return lows;
    }

    public List getMarketTurns() {
        return marketTurns;
    }

    public List getOpens() {
        return opens;
    }

    public List getTickNums() {
        return tickNums;
    }

    public List getTimes() {
        return times;
    }

    public List getVolumes() {
        return volumes;
    }
}
