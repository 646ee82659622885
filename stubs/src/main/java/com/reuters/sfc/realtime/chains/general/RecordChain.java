/* Stand-in for the Reuters SFC API (see README): a chain of records, from a "chain" line of rmds.txt. */
package com.reuters.sfc.realtime.chains.general;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** What RTRecordService.recordChain gives. Its elements come at once, whole, and do not change. */
public class RecordChain {

    private final String name;
    private final String text;
    private final boolean found;
    private final List<RecordChainElement> elements = new ArrayList<>();
    private volatile RecordChainClient client;
    private Future<?> delivery;

    /** Made by RTRecordService; elementRics is null when the chain cannot be had. */
    public RecordChain(String name, List<String> elementRics, String text, RecordChainClient client, ScheduledExecutorService dispatcher) {
        this.name = name;
        this.text = text;
        this.found = elementRics != null;
        if (elementRics != null) {
            for (String ric : elementRics) {
                elements.add(new RecordChainElement(ric));
            }
        }
        this.client = client;
        try {
            delivery = dispatcher.schedule(this::deliver, 0, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException e) {
            delivery = null;
        }
    }

    private void deliver() {
        RecordChainClient c = client;
        if (c == null) {
            return;
        }
        if (found) {
            c.processChainComplete(this);
        } else {
            c.processChainError(this);
        }
    }

    public String name() {
        return name;
    }

    public String text() {
        return text;
    }

    public int count() {
        return elements.size();
    }

    /** The number of elements delivered before the latest delivery: always 0, as the chain comes whole. */
    public int previousCount() {
        return 0;
    }

    public Enumeration<RecordChainElement> elements() {
        return Collections.enumeration(elements);
    }

    /** No more events go to the client. */
    public void unsetClient() {
        client = null;
    }

    public synchronized void cleanUp() {
        client = null;
        if (delivery != null) {
            delivery.cancel(false);
        }
    }
}
