package com.brirador.neuron.gui.charts;

/**
 * A feed's maker of chart queries (the adapter's getHistoricQueryFactory()).
 */
public abstract class HistoricQueryFactory {

    /**
     * A factory may return null for a kind it does not serve. QuoteFeedServer reports that as no
     * history.
     */
    public abstract HistoricQuery createDailyQuery(ChartParams chartParams);

    public abstract HistoricQuery createIntradayQuery(ChartParams chartParams);

    public abstract HistoricQuery createTradeQuery(ChartParams chartParams);
}
