package com.brirador.sahara.quotefeed.query;

import com.brirador.utils.Log;

import java.util.List;

/**
 * Receives the rows that an adapter's executeQuery finds.
 */
public interface QueryResultListener {

    /**
     * @param rows the rows (OHLC, ...)
     * @param complete whether these are the rows the query asked for, not an update that follows them
     * @param more whether more rows of this answer follow
     */
    void processData(List rows, boolean complete, boolean more);

    /** The query failed; a listener that does not handle it has it logged. */
    default void handleError(QueryError error) {
        // A null error throws NullPointerException here; a null description prints as "null".
        Log.error("QueryResultListener", "handleError", error.getErrorCode() + ": " + error.getDescription());
    }
}
