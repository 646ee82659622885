/* Stand-in for the Reuters SFC API (see README): a field asked for in a time-series request, and its name. */
package com.reuters.sfc.historical.general;

public class TimeSeriesFidDef {

    private final int fid;
    final String name;

    public TimeSeriesFidDef(int fid, String name) {
        this.fid = fid;
        this.name = name;
    }

    public int fid() {
        return fid;
    }
}
