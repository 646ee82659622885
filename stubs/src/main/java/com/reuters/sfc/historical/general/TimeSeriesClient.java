/* Stand-in for the Reuters SFC API (see README): a time-series request's answer, on the session's own thread. */
package com.reuters.sfc.historical.general;

public interface TimeSeriesClient {

    /** The samples have come (count() may be 0 when none lies in the asked-for range). */
    void processTimeSeriesComplete(TimeSeries series);

    /** The series cannot be had: the RIC has no history in the data file, or the service is inactive. */
    void processTimeSeriesError(TimeSeries series);
}
