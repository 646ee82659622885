package com.brirador.sahara.quotefeed;

/**
 * Told of the connection state of an adapter's feed.
 */
public interface IQuoteStatusListener {

    /**
     * Each call passes the whole state, true or false, not a change.
     */
    void setConnected(boolean connected);

    void setPaused(boolean paused);
}
