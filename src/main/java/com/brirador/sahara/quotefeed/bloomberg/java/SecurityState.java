/*
 * Holds per-security subscription state: the requested field names, changed and subscribed flags,
 * and the CorrelationID tied to the request. It also keeps an optional realtime VWAP request and
 * the SMF ticker.
 */
package com.brirador.sahara.quotefeed.bloomberg.java;

import com.bloomberglp.blpapi.CorrelationID;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SecurityState {

    /**
     * Each call on this set is synchronized, but iterating over it still requires holding the
     * set's own lock.
     */
    private Set<String> fields = Collections.synchronizedSet(new HashSet<String>());
    private boolean changed;
    private boolean subscribed;
    private CorrelationID correlationID;

    // Realtime VWAP request
    private LevelOneAdapter.VWAPRequest vwapRequest;

    // Bloomberg SMF Ticker
    private String smfTicker;

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public Set<String> getFields() {
        return fields;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public CorrelationID getCorrelationID() {
        return correlationID;
    }

    public void setCorrelationID(CorrelationID correlationID) {
        this.correlationID = correlationID;
    }

    /**
     * A VWAP request counts as present whenever one has been set and not cleared back to null.
     */
    public boolean isVwapRequest() {
        return vwapRequest != null;
    }

    public LevelOneAdapter.VWAPRequest getVwapRequest() {
        return vwapRequest;
    }

    public void setVwapRequest(LevelOneAdapter.VWAPRequest vwapRequest) {
        this.vwapRequest = vwapRequest;
    }

    public String getSmfTicker() {
        return smfTicker;
    }

    public void setSmfTicker(String smfTicker) {
        this.smfTicker = smfTicker;
    }
}
