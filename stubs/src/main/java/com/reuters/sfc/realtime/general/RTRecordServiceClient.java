/* Stand-in for the Reuters SFC API (see README): the record service's events, on the session's own thread. */
package com.reuters.sfc.realtime.general;

public interface RTRecordServiceClient {

    /** The service is up (sent when the client is added to an active service). */
    void processServiceSync(RTRecordService service);
}
