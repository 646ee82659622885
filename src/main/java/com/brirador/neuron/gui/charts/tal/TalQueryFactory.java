/*
 * Maps ChartParams onto the three query kinds: a DailyQuery, an IntradayQuery with start, end and
 * bar interval, or a TickQuery whose extra fields follow the chart's Period. Each method only
 * constructs and configures the query; none of them builds a request string.
 */
package com.brirador.neuron.gui.charts.tal;

import com.brirador.neuron.gui.charts.ChartParams;
import com.brirador.neuron.gui.charts.HistoricQuery;
import com.brirador.neuron.gui.charts.HistoricQueryFactory;
import com.brirador.neuron.gui.charts.Period;

public class TalQueryFactory extends HistoricQueryFactory
{

	public HistoricQuery createDailyQuery(ChartParams chartParams) {

		DailyQuery query = new DailyQuery(chartParams.getSymbol(), 
				chartParams.getPeriod(), 
				chartParams.getDate(), 
				chartParams.getNumberOfDays());
		
		return query;
	}

	public HistoricQuery createIntradayQuery(ChartParams chartParams) {
		
		IntradayQuery query = new IntradayQuery(chartParams.getSymbol(), 
				 chartParams.getPeriod(), 
				 chartParams.getDate(), 
				 chartParams.getNumberOfDays(),
				 chartParams.getStartTime(), 
				 chartParams.getEndTime(),
				 chartParams.getBarInterval());
		
		return query;
	}

	public HistoricQuery createTradeQuery(ChartParams chartParams) {
        TickQuery query = new TickQuery(chartParams.getSymbol(), 
        		                        chartParams.getPeriod(), 
        		                        chartParams.getDate(), 
        		                        chartParams.getNumberOfDays(),
                                        chartParams.getStartTime(), 
                                        chartParams.getEndTime());


        // Period picks the fields: TRADES adds price, BIDS adds bid, ASKS adds ask, BIDS_AND_ASKS
        // adds both quote sides, and TRADES_BIDS_AND_ASKS adds all three; any other period adds
        // none.
        Period period = chartParams.getPeriod();

        if (period == Period.TRADES || period == Period.TRADES_BIDS_AND_ASKS)
            query.addField(TickQuery.TRADE_PRICE);

        if (period == Period.TRADES_BIDS_AND_ASKS || period == Period.BIDS_AND_ASKS || period == Period.BIDS)
            query.addField(TickQuery.BID);

        if (period == Period.TRADES_BIDS_AND_ASKS || period == Period.BIDS_AND_ASKS || period == Period.ASKS)
            query.addField(TickQuery.ASK);

        // VWAP is chosen independently of Period; TickQuery then also asks for trade volume so the
        // dataset can weight prices by it.
        if (chartParams.isCalculateVWAP()) {
            query.addField(TickQuery.VWAP);
        }
        
		return query;
	}
}
