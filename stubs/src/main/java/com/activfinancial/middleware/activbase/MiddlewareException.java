/* Stand-in for the Activ ContentGateway API (see README): only what the activJava code calls. */
package com.activfinancial.middleware.activbase;

import com.activfinancial.middleware.StatusCode;

public class MiddlewareException extends Exception {

    public MiddlewareException(StatusCode statusCode) {
        super(statusCode.toString());
    }
}
