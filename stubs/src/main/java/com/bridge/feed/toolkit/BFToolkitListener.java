/* Stand-in for the Bridge feed toolkit (see README): serves the data file named there. */
package com.bridge.feed.toolkit;

public interface BFToolkitListener {

    void toolkitResponse(BFToolkitEvent event);
}
