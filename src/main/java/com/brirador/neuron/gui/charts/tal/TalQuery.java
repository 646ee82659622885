/*
 * Common base for these query kinds. It passes its arguments to HistoricQuery and names the two
 * reply codes, last trade time and trade date, that TalDataset reads to build row times.
 */
package com.brirador.neuron.gui.charts.tal;

import com.brirador.neuron.gui.charts.HistoricQuery;
import com.brirador.neuron.gui.charts.Period;

import java.util.Date;

public abstract class TalQuery extends HistoricQuery {
	protected TalQuery(String symbol, Period period, Date date, int numberOfDays) {
		super(symbol, period, date, numberOfDays);
	}

	protected static final String LAST_TRADE_TIME = "1018";
	protected static final String TRADE_DATE = "1016";
}
