package com.brirador.sahara.quotefeed.level2.utils;

/**
 * Counts the registrations of a symbol: the feed drops it when the last one goes.
 */
public class SymbolRefCounter {

    /**
     * Starts at 1: creating the counter is the first registration.
     */
    private int count = 1;

    public synchronized void incCounter() {
        count++;
    }

    /** @return the registrations left */
    public synchronized int decCounter() {
        // Never goes below 0.
        return count > 0 ? --count : 0;
    }
}
