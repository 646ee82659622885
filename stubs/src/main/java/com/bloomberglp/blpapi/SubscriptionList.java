/* Stand-in for Bloomberg's blpapi (see README): the subscriptions of one subscribe call. */
package com.bloomberglp.blpapi;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionList {

    final List<Subscription> subscriptions = new ArrayList<>();

    public SubscriptionList() {
    }

    public void add(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public int size() {
        return subscriptions.size();
    }
}
