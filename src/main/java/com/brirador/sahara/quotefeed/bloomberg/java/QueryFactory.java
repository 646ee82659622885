/*
 * Creates Bloomberg-backed historic queries that all share one LevelOneAdapter: daily and intraday
 * requests get DailyQuery and IntraDayQuery, while trade queries are not offered.
 */
package com.brirador.sahara.quotefeed.bloomberg.java;

import com.brirador.neuron.gui.charts.ChartParams;
import com.brirador.neuron.gui.charts.HistoricQuery;
import com.brirador.neuron.gui.charts.HistoricQueryFactory;
import com.brirador.neuron.gui.charts.HistoricQueryProperties;

/**
 * Creates historic queries backed by Bloomberg.
 */

public class QueryFactory extends HistoricQueryFactory {
    private LevelOneAdapter levelOneAdapter;

    public QueryFactory(LevelOneAdapter levelOneAdapter) {
        this.levelOneAdapter = levelOneAdapter;
    }

    public HistoricQuery createDailyQuery(ChartParams chartParams) {
        return new DailyQuery(chartParams, levelOneAdapter);
    }

    public HistoricQuery createIntradayQuery(ChartParams chartParams) {
        return new IntraDayQuery(chartParams, levelOneAdapter);
    }

    /**
     * Returns null because no trade query exists; the properties below likewise report no
     * trade-query volume or VWAP support.
     */
    public HistoricQuery createTradeQuery(ChartParams chartParams) {
        return null;
    }

    public HistoricQueryProperties getHistoricQueryProperties() {
        HistoricQueryProperties props = new HistoricQueryProperties();
        props.setTradeQuerySupportsVolume(false);
        props.setTradeQuerySupportsVWAP(false);

        return props;
    }
}
