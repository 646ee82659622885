/* Stand-in for the Bridge feed toolkit (see README): serves the data file named there. */
package com.bridge.feed.toolkit;

/** Base of the responses that events carry; error code 0 is no error. */
public class BFResponse {

    private final String text;
    private final int errorCode;

    public BFResponse(String text, int errorCode) {
        this.text = text;
        this.errorCode = errorCode;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    /** The text ends the line, as the listeners print it without one. */
    public String toString() {
        return text + System.lineSeparator();
    }
}
