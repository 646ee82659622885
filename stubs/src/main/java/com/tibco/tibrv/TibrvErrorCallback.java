/* Stand-in for Tibco Rendezvous (see README): the interface that the code implements; the stand-in reports
 * no errors through it, so it has no members. */
package com.tibco.tibrv;

public interface TibrvErrorCallback {
}
