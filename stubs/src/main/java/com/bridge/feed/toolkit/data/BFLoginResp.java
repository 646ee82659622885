/* Stand-in for the Bridge feed toolkit (see README): serves the data file named there. */
package com.bridge.feed.toolkit.data;

import com.bridge.feed.toolkit.BFResponse;

public class BFLoginResp extends BFResponse {

    public BFLoginResp(String text, int errorCode) {
        super(text, errorCode);
    }
}
