/* Stand-in for the Bridge feed toolkit (see README): serves the data file named there. */
package com.bridge.feed.toolkit.data;

import com.bridge.feed.toolkit.BFRequest;

public class BFControlReq extends BFRequest {
}
