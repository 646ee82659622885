package com.brirador.sahara.quotefeed.query;

/**
 * How an adapter's executeQuery answers: once, or on as new data comes; bars or ticks.
 */
public enum QueryType {
    /**
     * The first pair says when rows arrive, the second what they hold.
     */
    HISTORIC, STREAMING, BAR, TICK
}
