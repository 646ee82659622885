/*
 * Both flags are read and written under the instance's monitor, so toString never mixes two
 * updates. A setter writes its notice only when the value really changes; repeating a value logs
 * nothing.
 */
package com.brirador.sahara.quotefeed;

import com.brirador.utils.Log;

/**
 * Whether the feed is connected and paused; each change is logged.
 */
public class QuoteFeedStatus {

    private boolean connected;
    private boolean paused;

    public synchronized void setConnected(boolean connected) {
        if (this.connected != connected) {
            Log.notice("QuoteFeedStatus", "setConnected", connected ? "feed connected" : "feed disconnected");
        }
        this.connected = connected;
    }

    public synchronized String toString() {
        // Example: connected and paused gives "connected, paused"; disconnected and not paused
        // gives "disconnected".
        return (connected ? "connected" : "disconnected") + (paused ? ", paused" : "");
    }

    public synchronized void setPaused(boolean paused) {
        if (this.paused != paused) {
            Log.notice("QuoteFeedStatus", "setPaused", paused ? "feed paused" : "feed resumed");
        }
        this.paused = paused;
    }
}
