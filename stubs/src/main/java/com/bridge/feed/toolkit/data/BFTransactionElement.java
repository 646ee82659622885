/* Stand-in for the Bridge feed toolkit (see README): serves the data file named there. */
package com.bridge.feed.toolkit.data;

public class BFTransactionElement {

    private final int eTag;
    private final Double value;

    public BFTransactionElement(int eTag, Double value) {
        this.eTag = eTag;
        this.value = value;
    }

    public int getETag() {
        return eTag;
    }

    public Double getDouble() {
        return value;
    }
}
