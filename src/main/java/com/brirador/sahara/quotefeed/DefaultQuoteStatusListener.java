package com.brirador.sahara.quotefeed;

/**
 * An adapter's status listener until another is set: it keeps the state in the feed's QuoteFeedStatus.
 */
public class DefaultQuoteStatusListener implements IQuoteStatusListener {

    public void setConnected(boolean connected) {
        // The controller's current status is looked up on each call, so a QuoteFeedStatus that is
        // replaced still gets later updates.
        QuoteFeedStatusController.getInstance().getQuoteFeedStatus().setConnected(connected);
    }

    public void setPaused(boolean paused) {
        QuoteFeedStatusController.getInstance().getQuoteFeedStatus().setPaused(paused);
    }
}
