/* Stand-in for the Reuters SFC API (see README): a chain's events, on the session's own thread. */
package com.reuters.sfc.realtime.chains.general;

public interface RecordChainClient {

    /** The chain and all its elements have come. */
    void processChainComplete(RecordChain chain);

    /** The chain cannot be had (not in the data file, or the service is inactive); count() is 0. */
    void processChainError(RecordChain chain);
}
