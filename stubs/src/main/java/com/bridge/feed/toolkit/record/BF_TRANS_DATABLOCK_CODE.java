/* Stand-in for the Bridge feed toolkit (see README): serves the data file named there. */
package com.bridge.feed.toolkit.record;

public class BF_TRANS_DATABLOCK_CODE {

    /** The number of data blocks of a transaction. */
    public static final int COUNT = 15;

    public static String toString(int block) {
        return "DATABLOCK " + block;
    }
}
