/* Stand-in for the Bridge feed toolkit (see README): serves the data file named there. */
package com.bridge.feed.toolkit;

public class BFToolkitEvent {

    private final int type;
    private final BFRequest request;
    private final BFResponse response;

    BFToolkitEvent(int type, BFRequest request, BFResponse response) {
        this.type = type;
        this.request = request;
        this.response = response;
    }

    public int getBFType() {
        return type;
    }

    public BFRequest getRequest() {
        return request;
    }

    public BFResponse getResponse() {
        return response;
    }

    public boolean isError() {
        return response.getErrorCode() != 0;
    }

    /** The stand-in sends no close events. */
    public boolean isClose() {
        return false;
    }
}
