package com.brirador.sahara.quotefeed.query;

/**
 * A query that the adapter cannot answer as it is asked.
 */
public class InvalidQueryException extends Exception {

    /**
     * A checked exception: code that throws it must declare or catch it.
     */
    public InvalidQueryException(String message) {
        super(message);
    }
}
