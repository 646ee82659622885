package com.brirador.neuron.gui.charts;

import com.brirador.utils.QuoteProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * A chart query of a symbol: numberOfDays days up to date, and for intraday and trade charts the hours
 * from startTime to endTime of each. By default it is a query string that the running feed answers through
 * QuoteProvider.getLiveChart, its result map made into the dataset.
 */
public abstract class HistoricQuery {

    /** The date and time forms of query strings. */
    protected static final DateFormat DATE_FORMATTER = new SimpleDateFormat("yyyy/MM/dd");
    protected static final DateFormat TIME_FORMATTER = new SimpleDateFormat("HH:mm");

    protected String symbol;
    protected Period period;
    protected Date date;
    protected int numberOfDays;
    protected Date startTime;
    protected Date endTime;
    /** The fields asked for ("VOLUME", "VWAP", ... and the feed's own field ids). */
    protected Set fieldsRequested = new HashSet();

    protected HistoricQuery(String symbol, Period period, Date date, int numberOfDays) {
        this.symbol = symbol;
        this.period = period;
        this.date = date;
        this.numberOfDays = numberOfDays;
    }

    /**
     * The fields form a set, so a field asked for twice counts once.
     */
    public void addField(String field) {
        fieldsRequested.add(field);
    }

    /** 0 trades, 1 intraday, 2 daily. */
    public abstract int getQueryType();

    /**
     * A subclass that keeps this method must override both toQueryString and createDataset, or it
     * fails with a QueryException.
     */
    public HistoricDataSet execute() throws Exception {
        Properties query = new Properties();
        // The formatters are shared SimpleDateFormats, which are not thread-safe. The query string
        // is built while holding DATE_FORMATTER, the lock that guards both of them.
        synchronized (DATE_FORMATTER) {
            query.setProperty("query", toQueryString());
        }
        // A null answer means no data and becomes a QueryException. Exceptions that the feed
        // throws pass up unchanged.
        Map data = QuoteProvider.getLiveChart(query);
        if (data == null) {
            throw new QueryException("No chart data for " + symbol);
        }
        return createDataset(data);
    }

    /** The query that the feed answers. */
    protected String toQueryString() throws QueryException {
        // The default has no query and throws.
        throw new QueryException(getClass().getName() + " has no query string");
    }

    /** The dataset of the feed's answer. */
    protected HistoricDataSet createDataset(Map data) throws Exception {
        throw new QueryException(getClass().getName() + " makes no dataset");
    }
}
