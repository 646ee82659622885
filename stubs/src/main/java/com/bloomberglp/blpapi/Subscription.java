/* Stand-in for Bloomberg's blpapi (see README): a topic, its fields and the id of its messages. */
package com.bloomberglp.blpapi;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Subscription {

    final String topic;
    /** The fields asked for; empty: all that the data file has. */
    final Set<String> fields = new HashSet<>();
    CorrelationID correlationID;

    public Subscription(String topic) {
        this.topic = topic;
    }

    public Subscription(String topic, String fields, CorrelationID correlationID) {
        this.topic = topic;
        Collections.addAll(this.fields, fields.split("\\s*,\\s*"));
        this.fields.remove("");
        this.correlationID = correlationID;
    }

    /** The options (e.g. interval=5) are taken but not applied: every update of the data file comes. */
    public Subscription(String topic, String fields, String options, CorrelationID correlationID) {
        this(topic, fields, correlationID);
    }

    public void setCorrelationID(CorrelationID correlationID) {
        this.correlationID = correlationID;
    }
}
