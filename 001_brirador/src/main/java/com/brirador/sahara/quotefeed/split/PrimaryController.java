package com.brirador.sahara.quotefeed.split;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Chooses the primary adapter among the adapters that feed the same quotes: the first adapter that
 * registers or delivers a quote. With one adapter running, it is the primary one.
 */
public class PrimaryController {

    private static final PrimaryController instance = new PrimaryController();

    private final Map<String, IPrimaryControllerListener> listeners = new LinkedHashMap<>();
    private String primaryAdapterKey;

    public static PrimaryController getInstance() {
        return instance;
    }

    public synchronized void addPrimaryControllerListener(String adapterKey, IPrimaryControllerListener listener) {
        listeners.put(adapterKey, listener);
        if (primaryAdapterKey == null) {
            primaryAdapterKey = adapterKey;
        }
        listener.setPrimaryAdapter(primaryAdapterKey);
    }

    /** A quote (with its volume) came from the adapter. */
    public synchronized void quoteReceived(String symbol, String adapterKey, long volume) {
        if (primaryAdapterKey == null) {
            primaryAdapterKey = adapterKey;
            for (IPrimaryControllerListener listener : listeners.values()) {
                listener.setPrimaryAdapter(adapterKey);
            }
        }
    }
}
