package com.brirador.neuron.gui.charts;

import java.util.Date;
import java.util.Map;

/**
 * The answer to a HistoricQuery: the columns of the feed's result, by field id, and the series made of
 * them. A series that the query did not ask for is null.
 */
public abstract class HistoricDataSet {

    protected HistoricQuery query;
    /**
     * Field id to column, one element per row. The column must be a double[], int[] or String[] as
     * the getter casts expect, or the getter throws ClassCastException.
     */
    protected Map data;
    /** The query's date. */
    protected Date date;
    protected Date firstDate;
    protected Date lastDate;
    /** The time of each row, and its kind (0 trade, 1 bid, 2 ask) when the feed says it. */
    protected Date[] times;
    protected int[] tickTypes;

    protected HistoricDataSet(HistoricQuery query, Map data) throws QueryException {
        this.query = query;
        this.data = data;
        // Only the date is taken from the query. firstDate and lastDate stay null until they are
        // set.
        this.date = query.date;
    }

    /**
     * Each getter returns null when the feed sent no such column.
     */
    protected double[] getDoubleField(String field) {
        return (double[]) data.get(field);
    }

    protected int[] getIntegerField(String field) {
        return (int[]) data.get(field);
    }

    protected String[] getStringField(String field) {
        return (String[]) data.get(field);
    }

    /** Whether the query asked for the field. */
    protected boolean requestedField(String field) {
        return query.fieldsRequested.contains(field);
    }

    public void setFirstDate(Date date) {
        firstDate = date;
    }

    public void setLastDate(Date date) {
        lastDate = date;
    }

    /**
     * Null here. A dataset that builds bars or series overrides these.
     */
    public PwHighLowDataset getHighLowData() {
        return null;
    }

    public PwTimeSeries getTradeVolumes() {
        return null;
    }

    public PwTimeSeries getTradePrices() {
        return null;
    }
}
