package com.brirador.utils;

import java.text.MessageFormat;

/**
 * Thrown by an adapter for a service that its feed does not offer.
 */
public class MethodNotImplementedException extends Exception {

    /**
     * The message is the pattern with {0}, {1} and so on replaced by the arguments.
     */
    public MethodNotImplementedException(String error, Object[] args) {
        super(MessageFormat.format(error, args));
    }
}
