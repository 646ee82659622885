/* Stand-in for Bloomberg's blpapi (see README): walks the messages of an event. */
package com.bloomberglp.blpapi;

import java.util.Iterator;

public class MessageIterator {

    private final Iterator<Message> messages;

    MessageIterator(Iterator<Message> messages) {
        this.messages = messages;
    }

    public boolean hasNext() {
        return messages.hasNext();
    }

    public Message next() {
        return messages.next();
    }
}
