/* Stand-in for the Reuters SFC API (see README): one dated sample of a time series. */
package com.reuters.sfc.historical.general;

import java.util.Date;
import java.util.List;

public class TimeSeriesSample {

    private final Date date;
    private final int[] fids;
    private final List<TimeSeriesFieldValue> values;

    TimeSeriesSample(Date date, int[] fids, List<TimeSeriesFieldValue> values) {
        this.date = date;
        this.fids = fids;
        this.values = values;
    }

    public Date date() {
        return date;
    }

    public int numOfFields() {
        return values.size();
    }

    public TimeSeriesFieldValue valueByIndex(int index) {
        return values.get(index);
    }

    /** The value of a field of the series, or null when the series has no such field. */
    public TimeSeriesFieldValue valueByFid(int fid) {
        for (int i = 0; i < fids.length; i++) {
            if (fids[i] == fid) {
                return values.get(i);
            }
        }
        return null;
    }
}
