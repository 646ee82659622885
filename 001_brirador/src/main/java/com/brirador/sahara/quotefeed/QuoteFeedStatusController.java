package com.brirador.sahara.quotefeed;

/**
 * Holds the status of the running feed.
 */
public class QuoteFeedStatusController {

    private static final QuoteFeedStatusController instance = new QuoteFeedStatusController();

    private final QuoteFeedStatus status = new QuoteFeedStatus();

    public static QuoteFeedStatusController getInstance() {
        return instance;
    }

    public QuoteFeedStatus getQuoteFeedStatus() {
        return status;
    }
}
