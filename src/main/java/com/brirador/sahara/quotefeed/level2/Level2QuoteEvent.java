package com.brirador.sahara.quotefeed.level2;

import java.util.Vector;

/**
 * Level-2 rows of a symbol published by a feed (its Level2Quote rows).
 */
public class Level2QuoteEvent {

    private String symbol;
    /**
     * A raw Vector; its elements are cast by callers and never checked here.
     */
    private Vector tickRecord;

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public Vector getTickRecord() {
        return tickRecord;
    }

    public void setTickRecord(Vector tickRecord) {
        this.tickRecord = tickRecord;
    }
}
