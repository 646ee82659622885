/* Stand-in for the Activ ContentGateway API (see README): only what the activJava code calls. */
package com.activfinancial.middleware.system;

import com.activfinancial.middleware.StatusCode;

/** A message that a callback receives: a response or a record update, which deserialize() reads. */
public class HeapMessage {

    private final StatusCode statusCode;
    private final Object payload;

    /** Stand-in: made by the client, with what the deserialize() methods read. */
    public HeapMessage(StatusCode statusCode, Object payload) {
        this.statusCode = statusCode;
        this.payload = payload;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    /** Stand-in: what the deserialize() methods read. */
    public Object getPayload() {
        return payload;
    }
}
