/* Stand-in for the Bridge feed toolkit (see README): serves the data file named there. */
package com.bridge.feed.toolkit.data;

import com.bridge.feed.toolkit.BFRequest;

public class BFLoginReq extends BFRequest {

    public final String user;
    public final String password;

    public BFLoginReq(String user, String password) {
        this.user = user;
        this.password = password;
    }
}
