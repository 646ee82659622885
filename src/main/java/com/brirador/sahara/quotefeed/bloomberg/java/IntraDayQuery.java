/*
 * Builds an intraday high-low chart dataset for one symbol. execute places the chart's start and
 * end clock times on the query date and stretches the start back over numberOfDays. It then asks
 * the shared LevelOneAdapter for trade bars, waits, and reads the adapter's bar list. Bars are
 * kept only when their time of day falls between the start and end clock times. The kept bars are
 * copied into parallel arrays for a PwHighLowDataset and, when volume is shown, a PwTimeSeries,
 * and both are wrapped in the nested DataSet.
 */
package com.brirador.sahara.quotefeed.bloomberg.java;

import com.bloomberglp.blpapi.Datetime;
import com.brirador.base.Security;
import com.brirador.neuron.gui.charts.ChartParams;
import com.brirador.neuron.gui.charts.HistoricDataSet;
import com.brirador.neuron.gui.charts.HistoricQuery;
import com.brirador.neuron.gui.charts.PwHighLowDataset;
import com.brirador.neuron.gui.charts.PwTimeSeries;
import com.brirador.neuron.gui.charts.QueryException;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.Ticker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.jfree.data.time.Second;

/**
 * Manages intraday historical queries.
 */

public class IntraDayQuery extends HistoricQuery {
    private ChartParams chartParams;
    private LevelOneAdapter levelOneAdapter;

    /**
     * The superclass receives the symbol, period, date and day count, and execute reads the
     * inherited symbol, date and numberOfDays. chartParams is kept for the clock times, the bar
     * interval and the volume flag.
     */
    public IntraDayQuery(ChartParams chartParams, LevelOneAdapter levelOneAdapter) {
        super(chartParams.getSymbol(), chartParams.getPeriod(), chartParams.getDate(), chartParams.getNumberOfDays());
        this.chartParams = chartParams;
        this.levelOneAdapter = levelOneAdapter;
    }

    public int getQueryType() {
        return 1;
    }

    public HistoricDataSet execute() throws Exception {
        GregorianCalendar startTime = new GregorianCalendar();
        startTime.setTime(chartParams.getStartTime());
        GregorianCalendar endTime = new GregorianCalendar();
        endTime.setTime(chartParams.getEndTime());
        GregorianCalendar endDate = new GregorianCalendar();
        endDate.setTime(date);
        // Keeps the clock times from the chart parameters but moves both onto the query date; for
        // example, a 09:30 start and 16:00 end with query date D become D 09:30 and D 16:00.
        startTime.set(endDate.get(GregorianCalendar.YEAR), endDate.get(GregorianCalendar.MONTH), endDate.get(GregorianCalendar.DATE));
        endTime.set(endDate.get(GregorianCalendar.YEAR), endDate.get(GregorianCalendar.MONTH), endDate.get(GregorianCalendar.DATE));

        // With numberOfDays 3 the start moves back two days to D-2 09:30, so the request spans
        // three calendar days; a value of 1 or less leaves a single-day window.
        if (numberOfDays > 1) {
            startTime.add(GregorianCalendar.DATE, 1 - numberOfDays);
        }

        Datetime startDatetime = new Datetime(startTime);
        Datetime endDatetimeParam = new Datetime(endTime);
        QuoteManager quoteManager = QuoteManager.getInstance();
        Ticker ticker = quoteManager.getTicker(symbol);
        Security security = ticker.getSecurity();
        levelOneAdapter.requestTimeSeries(security, startDatetime, endDatetimeParam, chartParams.getBarInterval(), "Trade");

        // Bars are read from the adapter after this fixed one-second pause, not returned by
        // requestTimeSeries.
        Thread.sleep(1000);

        List<Bars> barList = levelOneAdapter.getBars();

        // No bars gives a null result rather than an empty dataset; this also keeps timeList
        // non-empty for the first and last lookups below.
        if (barList == null || barList.size() == 0) {
            return null;
        }

        Bars tradeBars = null;
        int count = 0;

        List<Date> timeList = new ArrayList<Date>();
        List<Double> dataHighList = new ArrayList<Double>();
        List<Double> dataLowList = new ArrayList<Double>();
        List<Double> dataOpenList = new ArrayList<Double>();
        List<Double> dataCloseList = new ArrayList<Double>();
        List<Double> volumesList = new ArrayList<Double>();


        for (int i = 0; i < barList.size(); i++) {
            tradeBars = barList.get(i);

            timeList.add(tradeBars.getTime());
            dataHighList.add(new Double(tradeBars.getHigh()));
            dataLowList.add(new Double(tradeBars.getLow()));
            dataOpenList.add(new Double(tradeBars.getOpen()));
            dataCloseList.add(new Double(tradeBars.getClose()));
            volumesList.add(new Double(tradeBars.getVolume()));
        }

        int startHour = startTime.get(GregorianCalendar.HOUR_OF_DAY);
        int startMin = startTime.get(GregorianCalendar.MINUTE);
        int startSec = startTime.get(GregorianCalendar.SECOND);
        int endHour = endTime.get(GregorianCalendar.HOUR_OF_DAY);
        int endMin = endTime.get(GregorianCalendar.MINUTE);
        int endSec = endTime.get(GregorianCalendar.SECOND);

        // Pack time of day into a single comparable int (hour, minute, second)
        int startInt = (startHour << 16) | (startMin << 8) | startSec;
        int endInt = (endHour << 16) | (endMin << 8) | endSec;


        // This first pass only counts matches, so the arrays can be sized exactly. Only time of
        // day is compared, so a multi-day query keeps each day's bars between the same clock
        // times. For example, 09:30:00 packs to 597504 and 16:00:00 to 1048576; a 12:15:30 bar
        // packs to 790302, which lies between them and is counted.
        for (int i = 0; i < timeList.size(); i++) {
            Date datetime = timeList.get(i);
            Calendar time = Calendar.getInstance();
            time.setTime(datetime);
            int hour = time.get(GregorianCalendar.HOUR_OF_DAY);
            int min = time.get(GregorianCalendar.MINUTE);
            int sec = time.get(GregorianCalendar.SECOND);

            int timeInt = (hour << 16) | (min << 8) | sec;
            if (timeInt >= startInt && timeInt <= endInt) {
                count++;
            }
        }

        Date[] times = new Date[count];
        double[] dataHigh = new double[count];
        double[] dataLow = new double[count];
        double[] dataOpen = new double[count];
        double[] dataClose = new double[count];
        double[] volume = new double[count];
        // Stays null when volume is not shown, and DataSet accepts that null as its volume series.
        PwTimeSeries volumeSeries = (chartParams.isShowVolume() && volumesList != null) ? new PwTimeSeries("Volume", count) : null;

        int j = 0;
        // This second pass must apply the same test as the counting pass, or j would run past
        // count or leave default slots at the end of the arrays.
        for (int i = 0; i < timeList.size(); i++) {
            Date datetime = timeList.get(i);
            Calendar time = Calendar.getInstance();
            time.setTime(datetime);
            int hour = time.get(GregorianCalendar.HOUR_OF_DAY);
            int min = time.get(GregorianCalendar.MINUTE);
            int sec = time.get(GregorianCalendar.SECOND);

            int timeInt = (hour << 16) | (min << 8) | sec;
            if (timeInt >= startInt && timeInt <= endInt) {
                times[j] = datetime;
                dataHigh[j] = dataHighList.get(i).doubleValue();
                dataLow[j] = dataLowList.get(i).doubleValue();
                dataOpen[j] = dataOpenList.get(i).doubleValue();
                dataClose[j] = dataCloseList.get(i).doubleValue();
                volume[j] = volumesList.get(i).doubleValue();

                if (chartParams.isShowVolume() && volumesList != null) {
                    volumeSeries.addOrReplace(new Second(times[j]), new Double(volume[j]));
                }

                j++;
            }
        }

        PwHighLowDataset highLowDataset = new PwHighLowDataset("High-Low", times, dataHigh, dataLow, dataOpen, dataClose);
        // The first and last times come from the unfiltered bar list, so they can lie outside the
        // clock-time window applied to the arrays.
        this.startTime = timeList.get(0);
        this.endTime = timeList.get(timeList.size() - 1);

        DataSet dataSet = new DataSet(this, highLowDataset, volumeSeries);
        dataSet.setFirstDate(this.startTime);
        dataSet.setLastDate(this.endTime);
        return dataSet;
    }

    /**
     * Passes null as the second superclass argument and holds the high-low data and the optional
     * volume series itself.
     */
    private static class DataSet extends HistoricDataSet {

        private PwHighLowDataset highLowData;
        private PwTimeSeries tradeVolumes;

        public DataSet(HistoricQuery query, PwHighLowDataset data, PwTimeSeries volumes) throws QueryException {
            super(query, null);

            highLowData = data;
            tradeVolumes = volumes;
        }

        public PwHighLowDataset getHighLowData() {
            return highLowData;
        }

        public PwTimeSeries getTradeVolumes() {
            return tradeVolumes;
        }
    }
}
