/* Stand-in for the Bridge feed toolkit (see README): serves the data file named there. */
package com.bridge.feed.toolkit.record;

public class BF_TRANS_DATABLOCK_STATUS_CODE {

    public static final int OK = 0;
    public static final int NOT_REQUESTED = 1;

    public static String toString(int status) {
        return status == OK ? "OK" : status == NOT_REQUESTED ? "NOT REQUESTED" : "STATUS " + status;
    }
}
