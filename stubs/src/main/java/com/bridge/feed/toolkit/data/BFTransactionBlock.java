/* Stand-in for the Bridge feed toolkit (see README): serves the data file named there. */
package com.bridge.feed.toolkit.data;

public class BFTransactionBlock {

    private final BFTransactionElement[] elements;

    public BFTransactionBlock(BFTransactionElement[] elements) {
        this.elements = elements;
    }

    public BFTransactionElement[] getTransactionElementArray() {
        return elements;
    }
}
