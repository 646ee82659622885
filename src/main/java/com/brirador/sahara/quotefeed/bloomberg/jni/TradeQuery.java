/*
 * Runs a chart query for intraday trade, bid and ask history. It moves the chart's time-of-day
 * window onto a span of whole days ending on the query date and asks the level-one adapter for
 * ticks in that span. It then converts the selected tick types into chart time series, with the
 * chart period deciding which of the trade, bid and ask series get built; volume is always null.
 * The first and last times of one tick list become the date range. execute returns null when the
 * adapter has no data or no relevant tick type is present.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

import com.brirador.base.Security;
import com.brirador.neuron.gui.charts.ChartParams;
import com.brirador.neuron.gui.charts.HistoricDataSet;
import com.brirador.neuron.gui.charts.HistoricQuery;
import com.brirador.neuron.gui.charts.Period;
import com.brirador.neuron.gui.charts.PwTimeSeries;
import com.brirador.neuron.gui.charts.QueryException;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.Ticker;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.jfree.data.time.Day;
import org.jfree.data.time.Hour;
import org.jfree.data.time.Minute;
import org.jfree.data.time.Second;

public class TradeQuery extends HistoricQuery
{
    /**
     * Carries the series for the chart, passing null as the parent's second argument; any series
     * may be null when the period does not call for it.
     */
    private static class DataSet extends HistoricDataSet
    {
        private PwTimeSeries trades, volumes, bids, asks;
        
        public DataSet(HistoricQuery query, PwTimeSeries trades, PwTimeSeries volumes, PwTimeSeries bids, PwTimeSeries asks)
            throws QueryException

        {
            super(query, null);
            this.trades = trades;
            this.volumes = volumes;
            this.bids = bids;
            this.asks = asks;
        }

        public PwTimeSeries getTradePrices()
        {
            return trades;
        }

        public PwTimeSeries getTradeVolumes()
        {
            return volumes;
        }

        public PwTimeSeries getBids()
        {
            return bids;
        }

        public PwTimeSeries getAsks()
        {
            return asks;
        }
    }

    private LevelOneAdapter levelOneAdapter;
    private ChartParams chartParams;

    public TradeQuery(ChartParams chartParams, LevelOneAdapter levelOneAdapter)
    {
        super(chartParams.getSymbol(), chartParams.getPeriod(), chartParams.getDate(), chartParams.getNumberOfDays());

        this.levelOneAdapter = levelOneAdapter;
        this.chartParams = chartParams;
    }

    public int getQueryType()
    {
        return 0;
    }
    
    /**
     * Turns epoch seconds into a JFreeChart Second in the default time zone, multiplying by 1000L
     * so the millisecond value is computed in long rather than overflowing int. The month gets one
     * added because Calendar months start at 0 while Day expects 1 to 12.
     */
    private Second getSecond(int t)
    {
        GregorianCalendar calendar = new GregorianCalendar();
        long time = t * 1000L;
        calendar.setTimeInMillis(time);

        return new Second(calendar.get(Calendar.SECOND),
            new Minute(calendar.get(Calendar.MINUTE),
                new Hour(calendar.get(Calendar.HOUR_OF_DAY),
                    new Day(calendar.get(Calendar.DATE),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.YEAR)))));
    }

    /**
     * Returns null when the map has no entry for the field. Otherwise it adds each time/value pair
     * in list order, so the values list must hold at least as many entries as times.
     */
    private PwTimeSeries getTimeSeries(Map fieldIDToTicks, int fieldID, String name)
    {
        PwTimeSeries series = null;
        Ticks ticks = (Ticks) fieldIDToTicks.get(new Int(fieldID));
                
        if(ticks != null)
        {
            List times = ticks.getTimes();
            ticks.getQuantity();
            List values = ticks.getValues();
            int size = times.size();

            series = new PwTimeSeries(name, size);

            for(int i = 0; i < size; i++)
            {
                series.addOrReplace(getSecond(((Integer) times.get(i)).intValue()), ((Double) values.get(i)).doubleValue());
            }
        }

        return series;
    }

    public HistoricDataSet execute()
        throws Exception
    {
        GregorianCalendar startTime = new GregorianCalendar();

        startTime.setTime(chartParams.getStartTime());

        GregorianCalendar endTime = new GregorianCalendar();

        endTime.setTime(chartParams.getEndTime());

        GregorianCalendar endDate = new GregorianCalendar();

        endDate.setTime(this.date);

        // Only year, month and day are replaced, so start and end keep their time of day from the
        // chart parameters but move onto the query date.
        startTime.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH),
            endDate.get(Calendar.DATE));
        endTime.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH),
            endDate.get(Calendar.DATE));

        // Only the start moves back: with numberOfDays 3 and a date on the 10th, the span runs
        // from the 8th at the start time to the 10th at the end time.
        if(this.numberOfDays > 1)
        {
            startTime.add(Calendar.DATE, 1 - this.numberOfDays);
        }

        // Convert milliseconds to seconds.
        int start = (int) (startTime.getTimeInMillis() / 1000L);
        int end = (int) (endTime.getTimeInMillis() / 1000L);

        // Convert symbol to Security.
        QuoteManager quoteManager = QuoteManager.getInstance();
        // The ticker is used directly, so the query symbol is expected to resolve to a Ticker.
        Ticker ticker = quoteManager.getTicker(this.symbol);
        Security security = ticker.getSecurity();
        Map fieldIDToTicks = levelOneAdapter.requestTimeSeries(security, start, end);

        if(fieldIDToTicks == null)
        {
            // No data.
            return null;
        }

        // TRADES and TRADES_BIDS_AND_ASKS build the trade series from TRADE ticks; every other
        // period leaves it null.
        PwTimeSeries trades = (chartParams.getPeriod() == Period.TRADES ||
                               chartParams.getPeriod() == Period.TRADES_BIDS_AND_ASKS ?
                               getTimeSeries(fieldIDToTicks, TickType.TRADE, "Trade Price") : null);

        // Volume data is not implemented.
        PwTimeSeries volumes = null;

        // Bid and ask come from the Bloomberg best bid/ask ticks.
        PwTimeSeries bids = ((chartParams.getPeriod() == Period.BIDS ||
                              chartParams.getPeriod() == Period.BIDS_AND_ASKS ||
                              chartParams.getPeriod() == Period.TRADES_BIDS_AND_ASKS) ?
                             getTimeSeries(fieldIDToTicks, TickType.BID_BEST, "Bid") : null);

        PwTimeSeries asks = ((chartParams.getPeriod() == Period.ASKS ||
                              chartParams.getPeriod() == Period.BIDS_AND_ASKS ||
                              chartParams.getPeriod() == Period.TRADES_BIDS_AND_ASKS) ?
                             getTimeSeries(fieldIDToTicks, TickType.ASK_BEST, "Ask") : null);

        // The date range uses TRADE ticks whenever the map has them, even if the period did not
        // ask for trades. Best bid ticks come next, but only if a bid series was built, then best
        // ask ticks likewise.
        Ticks ticks = (Ticks) fieldIDToTicks.get(new Int(TickType.TRADE));

        if(ticks == null && bids != null)
        {
            ticks = (Ticks) fieldIDToTicks.get(new Int(TickType.BID_BEST));
        }

        if(ticks == null && asks != null)
        {
            ticks = (Ticks) fieldIDToTicks.get(new Int(TickType.ASK_BEST));
        }

        // Without a tick list there is no date range, so no data set is returned.
        if(ticks == null)
        {
            return null;
        }

        List ts = ticks.getTimes();
        // The range is taken from the first and last entries as stored, with seconds scaled to
        // milliseconds in long arithmetic.
        long firstTime = ((Integer) ts.get(0)).intValue() * 1000L;
        long lastTime = ((Integer) ts.get(ts.size() - 1)).intValue() * 1000L;

        // The range is kept in the query's inherited fields and also copied onto the data set
        // below.
        this.startTime = new Date(firstTime);
        this.endTime = new Date(lastTime);

        DataSet dataSet = new DataSet(this, trades, volumes, bids, asks);

        dataSet.setFirstDate(this.startTime);
        dataSet.setLastDate(this.endTime);

        return dataSet;
    }
}
