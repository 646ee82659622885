/* Stand-in for Bloomberg's blpapi (see README): a request whose correlation id is still pending. */
package com.bloomberglp.blpapi;

public class DuplicateCorrelationIDException extends RuntimeException {

    DuplicateCorrelationIDException(String message) {
        super(message);
    }
}
