package com.brirador.sahara.quotefeed.rmds;

import com.brirador.base.Security;
import com.brirador.neuron.gui.charts.ChartParams;
import com.brirador.neuron.gui.charts.HistoricDataSet;
import com.brirador.neuron.gui.charts.HistoricQuery;
import com.brirador.neuron.gui.charts.Period;
import com.brirador.neuron.gui.charts.PwHighLowDataset;
import com.brirador.neuron.gui.charts.PwTimeSeries;
import com.brirador.neuron.gui.charts.QueryException;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.Ticker;
import com.brirador.utils.Log;
import com.brirador.utils.SymbolPreferences;
import com.reuters.sfc.historical.general.TimeSeries;
import com.reuters.sfc.historical.general.TimeSeriesClient;
import com.reuters.sfc.historical.general.TimeSeriesFidDef;
import com.reuters.sfc.historical.general.TimeSeriesFieldValue;
import com.reuters.sfc.historical.general.TimeSeriesSample;
import com.reuters.sfc.historical.general.TimeSeriesService;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.jfree.data.time.Second;

/**
 * Obtains daily (or weekly or monthly) high/low data for a given security from
 * the Reuters RMDS server.
 */
public class DailyQuery extends HistoricQuery implements TimeSeriesClient
{

    private static class DataSet extends HistoricDataSet
    {

        private PwHighLowDataset highLowData;

        private PwTimeSeries tradeVolumes;

        public DataSet(HistoricQuery query, PwHighLowDataset highLowData,
                PwTimeSeries tradeVolumes) throws QueryException
        {
            super(query, null);
            this.highLowData = highLowData;
            this.tradeVolumes = tradeVolumes;
        }

        public PwHighLowDataset getHighLowData()
        {
            return highLowData;
        }

        public PwTimeSeries getTradeVolumes()
        {
            return tradeVolumes;
        }
    }

    private static final TimeSeriesFidDef[] FIDS =
            { new TimeSeriesFidDef(12, "TODAY'S HIGH"),
                    new TimeSeriesFidDef(13, "TODAY'S LOW"),
                    new TimeSeriesFidDef(19, "OPENING PRICE"),
                    new TimeSeriesFidDef(70, "SETTLEMENT PRC"),
                    new TimeSeriesFidDef(80, "VOL TOTAL") };

    /**
     * Provides access to the established RMDS connection.
     */
    private LevelOneAdapter levelOneAdapter;

    private ChartParams chartParams;

    /**
     * Provides access to Reuters historical data via RMDS.
     */
    private TimeSeriesService service;

    /**
     * Indicates that the query has completed successfully and the chart data
     * is available in <code>dataSet</code>.
     */
    private boolean queryComplete;

    /**
     * Indicates that an error has occurred.
     */
    private boolean queryError;

    /**
     * Chart data.
     */
    private DataSet dataSet;

    /**
     * Creates a new query.
     */
    public DailyQuery(ChartParams chartParams, LevelOneAdapter levelOneAdapter)
    {
        super(chartParams.getSymbol(), chartParams.getPeriod(), chartParams
                .getDate(), chartParams.getNumberOfDays());
        this.levelOneAdapter = levelOneAdapter;
        this.chartParams = chartParams;
        service = levelOneAdapter.getTimeSeriesService();
    }

    public int getQueryType()
    {
        return 2;
    }

    /**
     * Executes the historical data query. Does not return until either the data
     * is available or an error occurs.
     * 
     * @return A data set containing the chart data.
     * @exception Exception
     *                Thrown if an error occurs.
     */
    public synchronized HistoricDataSet execute() throws Exception
    {
        Date newDate = date;
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        int timeSeriesPeriod;
        if (period == Period.WEEKLY)
        {
            timeSeriesPeriod = 2;
            // Go back numberOfDays - 1 weeks.
            calendar.add(Calendar.WEEK_OF_YEAR, 1 - numberOfDays);
        } else if (period == Period.MONTHLY)
        {
            timeSeriesPeriod = 3;
            // Go back numberOfDays - 1 months.
            calendar.add(Calendar.MONTH, 1 - numberOfDays);
        } else
        {
            timeSeriesPeriod = 0;
            // Go back numberOfDays - 1 days.
            calendar.add(Calendar.DAY_OF_MONTH, 1 - numberOfDays);
        }

        Date oldDate = calendar.getTime();

        QuoteManager quoteManager = QuoteManager.getInstance();
        Ticker ticker = quoteManager.getTicker(symbol);
        Security security = ticker.getSecurity();

        service.series(this, getMarket(security.getTickerSymbol()),
                timeSeriesPeriod, newDate, oldDate, FIDS);

        // Stop waiting if the service is no longer active, so a Reuters
        // failure cannot block forever.
        while (!queryComplete && !queryError && service.active())
        {
            try
            {
                wait(1000);
            } catch (InterruptedException e)
            { /* Don't care */
            }
        }

        if (!queryComplete)
        {
            throw new QueryException("No daily data for " + symbol);
        }
        return dataSet;
    }

    /**
     * Called by the Reuters API when the time series query returns successfully. This
     * implementation extracts the chart data and stores it in
     * <code>dataSet</code>.
     */
    public synchronized void processTimeSeriesComplete(TimeSeries series)
    {
        Log.notice(getClass().getName(), "processTimeSeriesComplete", series.text());
        Log.notice(getClass().getName(), "processTimeSeriesComplete", series.toString());
        if (series == null || !series.complete() || series.empty())
        {
            queryError = true;
            notifyAll();
            return;
        }

        Date arrDate[] = new Date[series.count()];
        double dataHigh[] = new double[series.count()];
        double dataLow[] = new double[series.count()];
        double dataOpen[] = new double[series.count()];
        double dataClose[] = new double[series.count()];
        double volumes[] = new double[series.count()];
        startTime = series.sampleByIndex(0).date();
        endTime = series.sampleByIndex(series.count() - 1).date();

        for (int j = 0; j < series.count(); j++)
        {
            TimeSeriesSample sample = series.sampleByIndex(j);
            arrDate[j] = sample.date();
            dataHigh[j] = toDouble(sample.valueByFid(FIDS[0].fid()));
            dataLow[j] = toDouble(sample.valueByFid(FIDS[1].fid()));
            dataOpen[j] = toDouble(sample.valueByFid(FIDS[2].fid()));
            dataClose[j] = toDouble(sample.valueByFid(FIDS[3].fid()));
            volumes[j] = toDouble(sample.valueByFid(FIDS[4].fid()));
        }

        PwHighLowDataset highLowDataset = new PwHighLowDataset("High-Low",
                arrDate, dataHigh, dataLow, dataOpen, dataClose);

        PwTimeSeries volumeSeries = null;
        if (chartParams.isShowVolume())
        {
            volumeSeries = new PwTimeSeries("Volume", arrDate.length);

            // Initialize the volume series with the obtained values.
            for (int i = 0; i < arrDate.length; i++)
            {
                volumeSeries.addOrReplace(new Second(arrDate[i]), new Double(
                        volumes[i]));
            }
        }

        try
        {
            dataSet = new DataSet(this, highLowDataset, volumeSeries);
            dataSet.setFirstDate(startTime);
            dataSet.setLastDate(endTime);
            queryComplete = true;
        } catch (Exception e)
        {
            queryError = true;
        }

        notifyAll();
    }

    private double toDouble(TimeSeriesFieldValue t)
    {
        try
        {
            return t.toDouble();
        } catch (IllegalAccessException e)
        {
            return 0;
        }
    }

    /**
     * Called by the Reuters API when there's a problem with the query.
     */
    public synchronized void processTimeSeriesError(TimeSeries series)
    {
        Log.error(getClass().getName(), "processTimeSeriesError", series.text());
        queryError = true;
        notifyAll();
    }

    public synchronized void processTimeSeriesInfo(TimeSeries series)
    {
       Log.notice(getClass().getName(), "processTimeSeriesInfo", series.text());
       notifyAll();
    }

    /**
     * Returns a market code appropriate for the symbol of the security.
     * 
     * @param symbol The symbol of the security being queried.
     */
    private String getMarket(String symbol)
    {
        if (SymbolPreferences.isOTC(symbol))
        {
            return symbol + ".O";
        }

        if (SymbolPreferences.isListed(symbol))
        {
            return symbol + ".N";
        }

        return symbol;
    }
}
