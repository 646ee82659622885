/*
 * Creates chart queries for the Bloomberg feed. Each create method wraps the given ChartParams
 * with the level-one adapter passed to the constructor, so daily, intraday and trade queries all
 * fetch data through that same adapter. getHistoricQueryProperties reports what trade queries
 * support.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

import com.brirador.neuron.gui.charts.ChartParams;
import com.brirador.neuron.gui.charts.HistoricQuery;
import com.brirador.neuron.gui.charts.HistoricQueryFactory;
import com.brirador.neuron.gui.charts.HistoricQueryProperties;

/**
 * QueryFactory
 */
public class QueryFactory extends HistoricQueryFactory
{
	/**
	 * Shared by every query this factory creates; IntradayQuery calls it in execute, so it must be
	 * non-null by then.
	 */
	private LevelOneAdapter levelOneAdapter;
	
	/**
	 * QueryFactory constructor - Keeps the adapter used by the
	 * created queries.
	 */
	public QueryFactory( LevelOneAdapter liveQuoteAdapter)
	{
		levelOneAdapter = liveQuoteAdapter;
	}

	/**
	 * @see com.brirador.neuron.gui.charts.HistoricQueryFactory#createDailyQuery( ChartParams)
	 */
	public HistoricQuery createDailyQuery( ChartParams chartParams)
	{
		return new DailyQuery( chartParams, levelOneAdapter);
	}
	
	/**
	 * @see com.brirador.neuron.gui.charts.HistoricQueryFactory#createIntradayQuery( ChartParams)
	 */
	public HistoricQuery createIntradayQuery( ChartParams chartParams)
	{
		return new IntradayQuery( chartParams, levelOneAdapter);
	}

	/**
	 * @see com.brirador.neuron.gui.charts.HistoricQueryFactory#createTradeQuery( ChartParams)
	 */
	public HistoricQuery createTradeQuery( ChartParams chartParams)
	{
		return new TradeQuery( chartParams, levelOneAdapter);
	}
	
	/**
	 * @see com.brirador.neuron.gui.charts.HistoricQueryFactory#getHistoricQueryProperties()
	 */
	public HistoricQueryProperties getHistoricQueryProperties()
	{
		// A new properties object on every call, so changes a caller makes do not leak into later
		// calls.
		HistoricQueryProperties props = new HistoricQueryProperties();
		
		// Trade queries support neither volume nor VWAP
		props.setTradeQuerySupportsVolume( false);
		props.setTradeQuerySupportsVWAP( false);
		
		return props;
	}
}
