/* Stand-in for the Bridge feed toolkit (see README): serves the data file named there. */
package com.bridge.feed.toolkit.data;

import com.bridge.feed.toolkit.BFResponse;

public class BFTransactionCommon extends BFResponse {

    private final BFTransactionBlock[] blocks;

    public BFTransactionCommon(String text, int errorCode, BFTransactionBlock[] blocks) {
        super(text, errorCode);
        this.blocks = blocks;
    }

    public BFTransactionBlock[] getTransactionBlockArray() {
        return blocks;
    }
}
