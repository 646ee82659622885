/* Stand-in for the Bridge feed toolkit (see README): serves the data file named there. */
package com.bridge.feed.toolkit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BFRequest {

    private final List<BFToolkitListener> listeners = new CopyOnWriteArrayList<>();

    public void addBFToolkitListener(BFToolkitListener listener) {
        listeners.add(listener);
    }

    public void removeBFToolkitListener(BFToolkitListener listener) {
        listeners.remove(listener);
    }

    /** Hands the event to each listener of this request; BFToolkit.fire calls it. */
    void fire(BFToolkitEvent event) {
        for (BFToolkitListener listener : listeners) {
            listener.toolkitResponse(event);
        }
    }
}
