package com.brirador.sahara.quotefeed.split;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Chooses the primary adapter among the adapters that feed the same quotes: the adapter started last, that
 * is the running one; each adapter is told which one it is.
 */
public class PrimaryController {

    private static final PrimaryController instance = new PrimaryController();

    private final Map<String, IPrimaryControllerListener> listeners = new LinkedHashMap<String, IPrimaryControllerListener>();
    private String primaryAdapterKey;

    public static PrimaryController getInstance() {
        return instance;
    }

    public synchronized void addPrimaryControllerListener(String adapterKey, IPrimaryControllerListener listener) {
        listeners.put(adapterKey, listener);
        // Registering makes the new adapter primary at once. Every listener, earlier ones
        // included, is told of the change.
        setPrimaryAdapter(adapterKey);
    }

    /** A quote (with its volume) came from the adapter: with no primary adapter yet, it becomes the primary. */
    public synchronized void quoteReceived(String symbol, String adapterKey, long volume) {
        // This only fills an empty primary. The symbol and volume are not used.
        if (primaryAdapterKey == null) {
            setPrimaryAdapter(adapterKey);
        }
    }

    private void setPrimaryAdapter(String adapterKey) {
        primaryAdapterKey = adapterKey;
        // Listeners are called in registration order while the controller's lock is held.
        for (IPrimaryControllerListener listener : listeners.values()) {
            listener.setPrimaryAdapter(adapterKey);
        }
    }
}
