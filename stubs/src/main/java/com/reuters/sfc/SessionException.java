/* Stand-in for the Reuters SFC API (see README): a session that cannot be made. */
package com.reuters.sfc;

public class SessionException extends Exception {

    SessionException(String message, Throwable cause) {
        super(message, cause);
    }
}
