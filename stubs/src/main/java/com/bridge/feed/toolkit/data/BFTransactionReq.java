/* Stand-in for the Bridge feed toolkit (see README): serves the data file named there. */
package com.bridge.feed.toolkit.data;

import com.bridge.feed.toolkit.BFRequest;

import java.util.BitSet;

public class BFTransactionReq extends BFRequest {

    public final String symbol;
    /** the data blocks asked for */
    public final BitSet dataBlocks = new BitSet();

    public BFTransactionReq(String symbol, int requestType, int options) {
        this.symbol = symbol;
    }

    public void clearAllDataFlags() {
        dataBlocks.clear();
    }

    /** Data flags choose among a block's elements; the stand-in serves each element of its data. */
    public void setDataFlag(int flag) {
    }

    public void setDataBlock(int block) {
        dataBlocks.set(block);
    }
}
