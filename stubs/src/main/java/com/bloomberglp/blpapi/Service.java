/* Stand-in for Bloomberg's blpapi (see README): a service that the session has opened. */
package com.bloomberglp.blpapi;

import java.util.Arrays;
import java.util.List;

public class Service {

    /** The //blp/refdata operations that the session answers. */
    static final List<String> OPERATIONS = Arrays.asList("ReferenceDataRequest", "HistoricalDataRequest",
            "IntradayBarRequest", "IntradayTickRequest");

    private final String name;

    Service(String name) {
        this.name = name;
    }

    public Request createAuthorizationRequest() {
        return new Request("AuthorizationRequest");
    }

    public Request createRequest(String operation) {
        if (!OPERATIONS.contains(operation)) {
            throw new IllegalArgumentException(name + " has no operation " + operation);
        }
        return new Request(operation);
    }
}
