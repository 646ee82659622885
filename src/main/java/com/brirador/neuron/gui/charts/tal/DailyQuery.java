/*
 * Builds the request string for daily, weekly or monthly bars of one symbol, and wraps the reply
 * map in a HighLowQuery.Dataset holding high, low, open, close and, when asked for, volume.
 */
package com.brirador.neuron.gui.charts.tal;

import com.brirador.neuron.gui.charts.HistoricDataSet;
import com.brirador.neuron.gui.charts.Period;
import com.brirador.neuron.gui.charts.QueryException;

import java.util.Date;
import java.util.Map;

public class DailyQuery extends HighLowQuery {

	public int getQueryType() {
		return 2;
	}

	public DailyQuery(String symbol, Period period, Date date, int numberOfDays) {
		super(symbol, period, date, numberOfDays);

		// Only the trade date is recorded, with no last-trade time, so TalDataset gives every
		// daily row a midnight time.
		fieldsRequested.add("1016");
	}

	protected HistoricDataSet createDataset(Map data) throws Exception {
		return new Dataset(this, data);
	}

	protected String toQueryString() throws QueryException {
		StringBuffer sb = new StringBuffer("DAILY;1016,1012,1013,1019,1070");

		if (fieldsRequested.contains("VOLUME")) {
			fieldsRequested.add("1032");

			sb.append(",1032");
		}

		sb.append(";9008='" + DATE_FORMATTER.format(date) + "'");
		sb.append(",1003='" + symbol + "'");
		sb.append(",9004=" + numberOfDays);

		// Period maps to the 9005 code: WEEKLY gives 1, MONTHLY gives 2, and any other period
		// stays 0.
		String chartInterval = "0";
		if (this.period == Period.WEEKLY)
			chartInterval = "1";
		if (this.period == Period.MONTHLY)
			chartInterval = "2";
		sb.append(",9005=" + chartInterval);

		return sb.toString();
	}

}
