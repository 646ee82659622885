/*
 * Holds one shared list of listeners and passes each event to every listener in turn, on the
 * caller's thread.
 */
package com.brirador.sahara.quotefeed.level2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Publishes the level-2 events of feeds to the listeners that subscribe.
 */
public class Level2Notifier {

    private static final Level2Notifier instance = new Level2Notifier();

    /**
     * Copy-on-write lets xonQuoteEvent iterate while another thread adds listeners; each dispatch
     * sees the listeners present when it began.
     */
    private final List<Consumer<Level2QuoteEvent>> listeners = new CopyOnWriteArrayList<Consumer<Level2QuoteEvent>>();

    public static Level2Notifier getInstance() {
        return instance;
    }

    public void addListener(Consumer<Level2QuoteEvent> listener) {
        listeners.add(listener);
    }

    public void xonQuoteEvent(Level2QuoteEvent event) {
        for (Consumer<Level2QuoteEvent> listener : listeners) {
            // An exception from one listener ends the loop, so later listeners miss the event and
            // the exception reaches the caller.
            listener.accept(event);
        }
    }
}
