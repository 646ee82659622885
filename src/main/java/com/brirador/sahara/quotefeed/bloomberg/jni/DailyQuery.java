/*
 * Historic chart query for daily, weekly or monthly bars. execute turns the query's end date and
 * period count into a yyyymmdd range and finds the symbol's Security through QuoteManager. It then
 * asks the LevelOneAdapter for history on five fields. The high, low, open and close series, plus
 * an optional volume series, are wrapped in a DataSet whose first and last dates come from the
 * returned data.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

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

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.jfree.data.time.Day;
import org.jfree.data.time.Hour;
import org.jfree.data.time.Minute;
import org.jfree.data.time.Second;

public class DailyQuery extends HistoricQuery {
    /**
     * The order of these field numbers decides which result list execute reads as which series:
     * index 0 high, 1 low, 2 open, 3 close, 4 volume.
     */
    private static final int[] FIDS = {9, 10, 45, 6, 7};
    private LevelOneAdapter levelOneAdapter;
    private ChartParams chartParams;

    public DailyQuery(final ChartParams params, final LevelOneAdapter levelOneAdapter) {
        super(params.getSymbol(),
              params.getPeriod(),
              params.getDate(),
              params.getNumberOfDays());

        this.levelOneAdapter = levelOneAdapter;
        this.chartParams = params;
    }

    public int getQueryType(){ return 2; }

    /**
     * Packs the date as year*10000 + month*100 + day. Calendar months start at 0, hence the +1:
     * zero-based month 2 and day 5 give year*10000 + 305.
     */
    private int getDate(GregorianCalendar cal) {
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
       return (year * 10000 + month * 100 + day); // yyyymmdd
    }

    /**
     * Reverses the yyyymmdd packing, subtracting 1 from the month for GregorianCalendar; the
     * result is local midnight.
     */
    public Date getDate(final long date) {
        int day = (int) (date % 100);
        long temp = date / 100;
        int month = (int) (temp % 100) - 1;
        int year = (int) (temp / 100);
        GregorianCalendar cal = new GregorianCalendar(year, month, day);
        return cal.getTime();
    }

    public org.jfree.data.time.Second[] getSeconds(final long dates[]){

        org.jfree.data.time.Second[] values = new org.jfree.data.time.Second[dates.length];

        for (int i = 0; i < dates.length; i++) {
            long date = dates[i];

            int day = (int) (date % 100);
            long temp = date / 100;

            // Unlike getDate(long), the month is not decremented here, because the JFreeChart Day
            // constructor takes a 1-based month.
            int monthIndex = (int) (temp % 100);
            int year = (int) (temp / 100);
            values[i] = new org.jfree.data.time.Second(0, new Minute(0, new Hour(0, new Day(day, monthIndex, year))));
        }

        return values;
    }

    private double[] getValues(final List data, int index, int count) {
        double[] values = ((DatesValues) data.get(index)).getValues();
        // A missing series becomes count zeros, so the dataset still gets arrays the same length
        // as the dates.
        if (values == null)
            values = new double[count];
        return values;
    }

    public HistoricDataSet execute() throws Exception {
        GregorianCalendar startDate = new GregorianCalendar();

        // date, period, numberOfDays and symbol are inherited fields filled by the super
        // constructor from the ChartParams.
        startDate.setTime(date);
        int end = getDate(startDate);
        int period = HistoryFlags.DAILY;

        if (this.period == Period.WEEKLY) {
            period = HistoryFlags.WEEKLY;
            // Moving back numberOfDays-1 units makes the range include the end period. For
            // example, 3 weekly periods start two weeks before the end week.
            startDate.add(Calendar.WEEK_OF_YEAR, 1 - this.numberOfDays);
        } else if (this.period == Period.MONTHLY) {
            period = HistoryFlags.MONTHLY;
            startDate.add(Calendar.MONTH, 1 - this.numberOfDays);
        } else {
            startDate.add(Calendar.DAY_OF_MONTH, 1 - this.numberOfDays);
        }

        int start = getDate(startDate);

        // get the security
        QuoteManager qm = QuoteManager.getInstance();
        Ticker ticker = qm.getTicker(this.symbol);
        Security security = ticker.getSecurity();

        List data = this.levelOneAdapter.requestHistory(
                new Security[] { security },
                start,
                end,
                FIDS,
                period);

        if (data == null)
            return null;

        // The outer list has one entry per requested security, and only one was requested. The
        // inner list holds one DatesValues per field, in FIDS order.
        data = (List) data.get(0);

        // The dates of the first field's series are used as the time axis for every series.
        long[] times = ((DatesValues) data.get(0)).getDates();

        if (times == null || times.length == 0)
            return null;

        Date[] dates = new Date[times.length];

        for (int i = 0; i < times.length; ++i) {
            // Here the times are read as epoch milliseconds, not as packed yyyymmdd values like
            // getDate(long) expects.
            dates[i] = new Date(times[i]);
        }

        double[] high = getValues(data, 0, dates.length);
        double[] low = getValues(data, 1, dates.length);
        double[] open = getValues(data, 2, dates.length);
        double[] close = getValues(data, 3, dates.length);

        PwHighLowDataset dataset = new PwHighLowDataset("High-Low",
                dates, high, low, open, close);

        PwTimeSeries volumes = null;

        if (chartParams.isShowVolume()) {
            // Volume is read only when the chart asks for it; a null series leaves volumes null in
            // the DataSet.
            double[] volume = ((DatesValues) data.get(4)).getValues();

            if (volume != null) {
                volumes = new PwTimeSeries("Volume", dates.length);

                for (int i = 0; i < dates.length; i++) {
                    volumes.addOrReplace(new Second(dates[i]), new Double(volume[i]));
                }
            }
        }

        // The first and last dates come from the returned data, which can differ from the
        // requested range.
        this.startTime = dates[0];
        this.endTime = dates[dates.length -1];

        DataSet result = new DataSet(this, dataset, volumes);

        result.setFirstDate(startTime);
        result.setLastDate(endTime);

        return  result;
    }

    /**
     * Result type returned by execute; it exposes the high-low and volume series through getters.
     */
    private static class DataSet extends HistoricDataSet {
        private PwHighLowDataset highLowData;
        private PwTimeSeries tradeVolumes;

        public DataSet(final HistoricQuery query,
                       final PwHighLowDataset highLowData,
                       final PwTimeSeries tradeVolumes) throws QueryException {
            super(query, null);

            this.highLowData = highLowData;
            this.tradeVolumes = tradeVolumes;
        }

        public PwHighLowDataset getHighLowData() {
            return highLowData;
        }

        public PwTimeSeries getTradeVolumes() {
            return tradeVolumes;
        }
    }
}
