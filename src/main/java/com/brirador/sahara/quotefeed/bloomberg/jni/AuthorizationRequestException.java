/*
 * Unchecked exception that carries only a message; requestAuthorization declares it.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

public class AuthorizationRequestException extends RuntimeException {
    public AuthorizationRequestException(String message) {
        super(message);
    }
}
