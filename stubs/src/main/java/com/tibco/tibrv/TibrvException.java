/* Stand-in for Tibco Rendezvous (see README): serves the data file named there. */
package com.tibco.tibrv;

/** A failed Rendezvous call: Tibrv not open, a bad data file, subject or argument, a missing or mistyped field. */
public class TibrvException extends Exception {

    TibrvException(String message) {
        super(message);
    }
}
