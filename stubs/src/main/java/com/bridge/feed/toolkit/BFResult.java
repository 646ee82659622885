/* Stand-in for the Bridge feed toolkit (see README): serves the data file named there. */
package com.bridge.feed.toolkit;

public class BFResult {

    private final int code;

    public BFResult() {
        this(0);
    }

    public BFResult(int code) {
        this.code = code;
    }

    public boolean isSuccessful() {
        return code == 0;
    }

    public boolean isFailure() {
        return code != 0;
    }

    public String toString() {
        return "BFResult " + code + (code == 0 ? " (success)" : " (failure)");
    }
}
