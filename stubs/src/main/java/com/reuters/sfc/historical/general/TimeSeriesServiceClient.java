/* Stand-in for the Reuters SFC API (see README): the time-series service's events, on the session's own thread. */
package com.reuters.sfc.historical.general;

public interface TimeSeriesServiceClient {

    /** The service is up (sent when the client is added to an active service). */
    void processServiceSync(TimeSeriesService service);
}
