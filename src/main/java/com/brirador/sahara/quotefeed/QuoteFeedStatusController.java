package com.brirador.sahara.quotefeed;

import com.brirador.utils.Log;

/**
 * Holds the status of the running feed.
 */
public class QuoteFeedStatusController {

    /**
     * Created eagerly; every caller shares this one instance and so one status object.
     */
    private static final QuoteFeedStatusController instance = new QuoteFeedStatusController();

    private final QuoteFeedStatus status = new QuoteFeedStatus();

    public static QuoteFeedStatusController getInstance() {
        return instance;
    }

    public QuoteFeedStatus getQuoteFeedStatus() {
        return status;
    }

    /** Records the feed's status as it is now in the log's history of the feed. */
    public void updateHistory() {
        // The text comes from QuoteFeedStatus.toString, e.g. "connected, paused" or
        // "disconnected".
        Log.notice("QuoteFeedStatusController", "updateHistory", "feed status: " + status);
    }
}
