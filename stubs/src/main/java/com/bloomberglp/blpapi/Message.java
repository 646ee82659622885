/* Stand-in for Bloomberg's blpapi (see README): one message of an event. */
package com.bloomberglp.blpapi;

/** A typed group of elements, with the correlation id (null when the caller gave none) and topic it answers. */
public class Message {

    private final CorrelationID correlationID;
    private final String topic;
    private final Element body;

    Message(Element body, CorrelationID correlationID, String topic) {
        this.body = body;
        this.correlationID = correlationID;
        this.topic = topic;
    }

    public CorrelationID correlationID() {
        return correlationID;
    }

    public Name messageType() {
        return body.name();
    }

    public String topicName() {
        return topic;
    }

    public Element asElement() {
        return body;
    }

    public boolean hasElement(Name name) {
        return body.hasElement(name);
    }

    public Element getElement(Name name) {
        return body.getElement(name);
    }

    public Element getElement(String name) {
        return body.getElement(name);
    }

    public String getElementAsString(Name name) {
        return body.getElementAsString(name);
    }

    @Override
    public String toString() {
        return body.toString();
    }
}
