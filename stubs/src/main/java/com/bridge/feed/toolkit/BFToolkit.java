/* Stand-in for the Bridge feed toolkit (see README): serves the data file named there. */
package com.bridge.feed.toolkit;

public abstract class BFToolkit {

    public abstract BFResult init(String service, String appName, String vendor, String version);

    public abstract String getToolkitInfo();

    public abstract BFResult send(BFRequest request, Object clientObject);

    public abstract BFResult close(BFRequest request);

    public abstract void close();

    /** Hands an event of the type, with the response, to the listeners of the request. */
    protected static void fire(BFRequest request, int type, BFResponse response) {
        request.fire(new BFToolkitEvent(type, request, response));
    }
}
