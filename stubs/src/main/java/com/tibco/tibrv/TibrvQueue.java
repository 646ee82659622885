/* Stand-in for Tibco Rendezvous (see README): serves the data file named there. */
package com.tibco.tibrv;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** The messages that are due, waiting for the queue's dispatcher. */
public class TibrvQueue {

    /** Tells the dispatcher that the queue is destroyed. */
    private static final Runnable STOP = () -> { };

    private final BlockingQueue<Runnable> events = new LinkedBlockingQueue<>();
    private volatile boolean destroyed;

    public TibrvQueue() throws TibrvException {
        Tibrv.timer();
    }

    /** Drops the waiting messages; no more come. */
    public void destroy() {
        destroyed = true;
        events.clear();
        events.add(STOP);
    }

    boolean isDestroyed() {
        return destroyed;
    }

    void post(Runnable event) {
        if (!destroyed) {
            events.add(event);
        }
    }

    /** The next event, or null once the queue is destroyed. */
    Runnable take() throws InterruptedException {
        Runnable event = events.take();
        if (event == STOP) {
            events.add(STOP);
            return null;
        }
        return event;
    }
}
