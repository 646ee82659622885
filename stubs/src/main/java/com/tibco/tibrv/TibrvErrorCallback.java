/* Stand-in for Tibco Rendezvous (see README): the interface that the code implements; nothing calls it here. */
package com.tibco.tibrv;

public interface TibrvErrorCallback {

    void onError(Object obj, int error, String message, Throwable t);
}
