/*
 * Builds the intraday bar request. Like the daily one, it asks for trade date, high, low, open,
 * close and optional volume, and it adds last-trade time 1018, a start/end time window and the
 * caller's bar interval. Because 1018 is present, TalDataset gives each reply row its hour, minute
 * and second.
 */
package com.brirador.neuron.gui.charts.tal;

import com.brirador.neuron.gui.charts.HistoricDataSet;
import com.brirador.neuron.gui.charts.Period;
import com.brirador.neuron.gui.charts.QueryException;

import java.util.Date;
import java.util.Map;

public class IntradayQuery extends HighLowQuery {
    private int barInterval;

    public int getQueryType() {
        return 1;
    }

    public IntradayQuery(String symbol, Period period, Date date, int numberOfDays,
                         Date start, Date end, int barInterval) {

        super(symbol, period, date, numberOfDays);

        // toQueryString formats both times, so they are needed before a request string can be
        // built.
        this.startTime = start;
        this.endTime = end;
        this.barInterval = barInterval;

        fieldsRequested.add("1016"); // trade date
        fieldsRequested.add("1018"); // last trade time
    }

    protected HistoricDataSet createDataset(Map data) throws Exception {
        return new Dataset(this, data);
    }

    protected String toQueryString() throws QueryException {
        StringBuffer sb = new StringBuffer("INTRADAY;1016,1018,1012,1013,1019,1070");
        
        if (fieldsRequested.contains("VOLUME")) {
            fieldsRequested.add("1032");

            sb.append(",1032");
        }

		sb.append(";9008='" + DATE_FORMATTER.format(date) + "'");
		sb.append(",1003='" + symbol + "'");
        sb.append(",9004=" + numberOfDays);
        sb.append(",9009='" + TIME_FORMATTER.format(startTime) + "'");
        sb.append(",9010='" + TIME_FORMATTER.format(endTime) + "'");
        // Here 9005 carries barInterval directly, whereas DailyQuery puts its 0/1/2 period code in
        // the same slot.
        sb.append(",9005=" + barInterval);

        return sb.toString();
    }
}
