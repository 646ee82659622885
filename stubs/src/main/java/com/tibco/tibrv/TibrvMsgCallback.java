/* Stand-in for Tibco Rendezvous (see README): serves the data file named there. */
package com.tibco.tibrv;

/** Receives the messages of a listener, on the dispatcher thread of the listener's queue. */
public interface TibrvMsgCallback {

    void onMsg(TibrvListener listener, TibrvMsg msg);
}
