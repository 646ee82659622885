/* Stand-in for the Activ ContentGateway API (see README): only what the activJava code calls. */
package com.activfinancial.middleware.system;

/** The id of a posted request: the stand-in's are all empty. */
public final class RequestId {

    private RequestId() {
    }

    public static RequestId generateEmptyRequestId() {
        return new RequestId();
    }
}
