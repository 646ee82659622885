/* Stand-in for Bloomberg's blpapi (see README): a batch of messages of one type, from Session.nextEvent. */
package com.bloomberglp.blpapi;

import java.util.List;

public class Event {

    public static class EventType {

        /** The types as ints, for a switch. */
        public static class Constants {
            public static final int SESSION_STATUS = 2;
            public static final int SUBSCRIPTION_STATUS = 3;
            public static final int REQUEST_STATUS = 4;
            public static final int RESPONSE = 5;
            public static final int PARTIAL_RESPONSE = 6;
            public static final int SUBSCRIPTION_DATA = 8;
            public static final int SERVICE_STATUS = 9;
        }

        /** nextEvent's answer when nothing came within its time-out; it has no messages. */
        public static final EventType TIMEOUT = new EventType(10, "TIMEOUT");
        /**
         * Unlike blpapi, where every event type is public, these are package-private, so code
         * outside the package can compare only with TIMEOUT, or switch on intValue() against
         * Constants.
         */
        static final EventType SESSION_STATUS = new EventType(Constants.SESSION_STATUS, "SESSION_STATUS");
        static final EventType SUBSCRIPTION_STATUS = new EventType(Constants.SUBSCRIPTION_STATUS, "SUBSCRIPTION_STATUS");
        static final EventType RESPONSE = new EventType(Constants.RESPONSE, "RESPONSE");
        static final EventType PARTIAL_RESPONSE = new EventType(Constants.PARTIAL_RESPONSE, "PARTIAL_RESPONSE");
        static final EventType SUBSCRIPTION_DATA = new EventType(Constants.SUBSCRIPTION_DATA, "SUBSCRIPTION_DATA");

        private final int code;
        private final String text;

        private EventType(int code, String text) {
            this.code = code;
            this.text = text;
        }

        public int intValue() {
            return code;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    private final EventType type;
    private final List<Message> messages;

    Event(EventType type, List<Message> messages) {
        this.type = type;
        this.messages = messages;
    }

    public EventType eventType() {
        return type;
    }

    public MessageIterator messageIterator() {
        return new MessageIterator(messages.iterator());
    }

    /** The messages, for the session. */
    List<Message> messages() {
        return messages;
    }
}
