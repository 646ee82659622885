/* Stand-in for Bloomberg's blpapi (see README): more pending requests than the session options allow. */
package com.bloomberglp.blpapi;

public class RequestQueueOverflowException extends RuntimeException {

    RequestQueueOverflowException(String message) {
        super(message);
    }
}
