package com.brirador.sahara.quotefeed;

import com.brirador.utils.Log;

/**
 * Keeps the market data status: subscriptions that a feed ended are logged as errors.
 */
public class MarketDataStatusManager {

    /**
     * Made when the class loads: one instance per JVM.
     */
    private static final MarketDataStatusManager instance = new MarketDataStatusManager();

    public static MarketDataStatusManager getInstance() {
        return instance;
    }

    /** A feed ended a subscription; the message says why. */
    public void subscriptionTerminated(String message) {
        // Only logs. Nothing here keeps the subscription or tries it again.
        Log.error("MarketDataStatusManager", "subscriptionTerminated", message);
    }
}
