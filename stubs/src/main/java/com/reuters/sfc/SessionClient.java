/* Stand-in for the Reuters SFC API (see README): the session's events, on the session's own thread. */
package com.reuters.sfc;

public interface SessionClient {

    void processSessionUp(Session session, String location);
}
