/* Stand-in for Bloomberg's blpapi (see README): the id that ties a request or subscription to its messages. */
package com.bloomberglp.blpapi;

import java.util.Objects;

/** Wraps the caller's object; equal when the objects are equal, and its text is the object's text. */
public class CorrelationID {

    private final Object object;

    public CorrelationID(Object object) {
        this.object = object;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CorrelationID && Objects.equals(object, ((CorrelationID) other).object);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(object);
    }

    @Override
    public String toString() {
        return String.valueOf(object);
    }
}
