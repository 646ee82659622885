/* Stand-in for the Reuters SFC API (see README): a record's events, on the session's own thread. */
package com.reuters.sfc.realtime.general;

public interface RTRecordClient {

    /** The record's first values (its image) have come: read them with elements(). */
    void processRecordSync(RTRecord record);

    /** An update has come: read its fields with updatedElements(). */
    void processUpdateComplete(RTRecord record);
}
