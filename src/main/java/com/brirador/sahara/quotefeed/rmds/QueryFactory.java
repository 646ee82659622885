/*
 * Builds chart history queries. Daily requests produce a DailyQuery that shares the
 * LevelOneAdapter given to the constructor. Intraday and trade requests yield null. The reported
 * properties state that trade queries support neither volume nor VWAP.
 */
package com.brirador.sahara.quotefeed.rmds;

import com.brirador.neuron.gui.charts.ChartParams;
import com.brirador.neuron.gui.charts.HistoricQuery;
import com.brirador.neuron.gui.charts.HistoricQueryFactory;
import com.brirador.neuron.gui.charts.HistoricQueryProperties;

public class QueryFactory extends HistoricQueryFactory
{

    private LevelOneAdapter levelOneAdapter;
    
    public QueryFactory(LevelOneAdapter adapter) {
        this.levelOneAdapter = adapter;
    }
    
    public HistoricQuery createDailyQuery(ChartParams rep)
   	{
   		return new DailyQuery(rep, levelOneAdapter);
   	}
    
    public HistoricQuery createIntradayQuery(ChartParams rep)
   	{
   		return null;
   	}
    
    public HistoricQuery createTradeQuery(ChartParams rep) {
    	return null;
    }
    
    /**
     * A new properties object is built on every call, so callers may change it without affecting
     * later calls.
     */
    public HistoricQueryProperties getHistoricQueryProperties() {
    	HistoricQueryProperties props = new HistoricQueryProperties();
    	props.setTradeQuerySupportsVolume(false);
    	props.setTradeQuerySupportsVWAP(false);
    	return props;
    }

}
