/*
 * Builds a daily, weekly or monthly price history dataset for one symbol. execute turns the
 * query's end date, period and count into a yyyyMMdd start and end range and asks the level-one
 * adapter for the listed fields. It then waits one second and reads back whatever records the
 * adapter holds. The records are copied into parallel arrays that feed a high-low dataset and,
 * when the chart shows volume, a volume time series; both are wrapped in the nested DataSet along
 * with the first and last dates. The adapter is shared state, so the result depends on its history
 * list being filled within that pause.
 */
package com.brirador.sahara.quotefeed.bloomberg.java;

import com.bloomberglp.blpapi.Datetime;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
     * Returns the series it was given unchanged; the volume series is null when the chart hides
     * volume.
     */
    private static class DataSet extends HistoricDataSet {
        private PwHighLowDataset highLowData;

        private PwTimeSeries tradeVolumes;
        
        public DataSet(HistoricQuery itsQuery, PwHighLowDataset newHighLowData,
                PwTimeSeries newTradeVolumes) throws QueryException {
            super(itsQuery, null);
            highLowData = newHighLowData;
            tradeVolumes = newTradeVolumes;
        }

        @Override
		public PwHighLowDataset getHighLowData() {
            return highLowData;
        }

        @Override
		public PwTimeSeries getTradeVolumes() {
            return tradeVolumes;
        }
    }

    /**
     * Recreated on every execute call and set to the yyyyMMdd pattern before both the end and
     * start dates are formatted.
     */
    private SimpleDateFormat d_dateFormat;
    /**
     * Fields for which historical  data is requested
     */
    private final static String[] fieldNames = { "HIGH", "LOW", "OPEN",
			"PX_SETTLE", "VOLUME", "PX_LAST", "TRADING_DT_REALTIME" };

    private ChartParams chartParams;

    private LevelOneAdapter levelOneAdapter;

    /**
     * The symbol, period, end date and count all come from chartParams; the params are also kept
     * so execute can check isShowVolume.
     */
    public DailyQuery(ChartParams chartParams, LevelOneAdapter levelOneAdapter) {
        super(chartParams.getSymbol(), chartParams.getPeriod(), chartParams
                .getDate(), chartParams.getNumberOfDays());
        this.levelOneAdapter = levelOneAdapter;
        this.chartParams = chartParams;
    }

    @Override
	public int getQueryType() {
        // daily end-of-day query
        return 2;
    }

    /**
     * Splits a yyyymmdd number by repeated division by 100: the last two digits give the day, the
     * next two the month and the rest the year. The month is reduced by one because
     * GregorianCalendar months start at zero.
     */
    public Date getDate(long newHistoricDate) {
        int itsDay = (int) (newHistoricDate % 100L);
        long itsScratchies = newHistoricDate / 100L;
        int itsMonth = (int) (itsScratchies % 100L);
        itsScratchies /= 100L;
        int itsYear = (int) itsScratchies;
        GregorianCalendar itsDate = new GregorianCalendar(itsYear, itsMonth - 1,
                itsDay);
        return itsDate.getTime();
    }

    /**
     * Uses the same yyyymmdd split as getDate for each element, but builds a midnight Second. Day
     * takes months from 1 to 12, so no subtraction is made here.
     */
    public Second[] getSeconds(long[] newHistoricDate) {

        int itsDay, itsMonth, itsYear;
        
        Second[] result = new Second[newHistoricDate.length];
        long itsScratchies;
        
        for(int i = 0; i < newHistoricDate.length; i++) {
            itsScratchies = newHistoricDate[i];
            itsDay = (int) (itsScratchies % 100L);
            itsScratchies /= 100L;
            itsMonth = (int) (itsScratchies % 100L);
            itsScratchies /= 100L;
            itsYear = (int) itsScratchies;
            
            result[i] = new Second(0, new Minute(0, new Hour(0, new Day(itsDay, itsMonth,
                    itsYear))));
        }
        
        return result;

    }

    @SuppressWarnings("unchecked")
	@Override
	public HistoricDataSet execute() throws Exception {

        d_dateFormat = new SimpleDateFormat();

        GregorianCalendar gcal = new GregorianCalendar();
		gcal.setTime(date);

		// The requested date is used as endDate
		Datetime endDateObj = new Datetime(gcal);
		d_dateFormat.applyPattern("yyyyMMdd");

		// Format the endDate
		String endDate = d_dateFormat.format(endDateObj.calendar().getTime());

		// Daily flags are the default and apply to any period other than weekly or monthly; the
		// request also passes the ACTUAL adjustment and a limit of 100 data points.
		String flags = HistoryFlags.DAILY;
		String periodicityAdjustment = "ACTUAL";

		// Set Maximum datapoints
		int maxDataPoints = 100;

		// The calendar is moved back numberOfDays minus one units, so the range covers
		// numberOfDays periods including the end period; for example, 5 with daily flags moves the
		// start back 4 days.
		if (period == Period.WEEKLY) {
			flags = HistoryFlags.WEEKLY;
			gcal.add(Calendar.WEEK_OF_YEAR, 1 - numberOfDays);
		}

		else if (period == Period.MONTHLY) {
			flags = HistoryFlags.MONTHLY;
			gcal.add(Calendar.MONTH, 1 - numberOfDays);
		} else {
			gcal.add(Calendar.DAY_OF_MONTH, 1 - numberOfDays);
		}

		// StartDate calculation through calendar
		Datetime startDateObj = new Datetime(gcal);
		// Format the startDate
		String startDate = d_dateFormat.format(startDateObj.calendar().getTime());

		//Security object of the symbol
		QuoteManager quoteManager = QuoteManager.getInstance();
		// The symbol is resolved through the QuoteManager singleton to get the Security that the
		// history request needs.
		Ticker symbolTicker = quoteManager.getTicker(symbol);
		Security security = symbolTicker.getSecurity();

		// Requests historical data from LevelOneAdapter
		levelOneAdapter.requestHistory(new Security[] { security },
				startDate, endDate, fieldNames, flags, maxDataPoints,
				periodicityAdjustment);
		
		// requestHistory's results are read after a fixed one-second pause, so records that arrive
		// later are not included in this dataset.
		Thread.sleep(1000);
		List<HistoricData> hData = levelOneAdapter.getHistoricData();
		
		// With no records there is nothing to chart, so the caller gets null instead of an empty
		// dataset.
		if(hData == null || hData.size() == 0) {
			return null;
		}
		HistoricData historicData = null;
		
	      List<Date> timeList = new ArrayList<Date>();
	        List<Double> dataHighList = new ArrayList<Double>();
	        List<Double> dataLowList = new ArrayList<Double>();
	        List<Double> dataOpenList = new ArrayList<Double>();
	        List<Double> dataCloseList = new ArrayList<Double>();
	        List<Double> volumesList = new ArrayList<Double>();
	        
	         // Each record contributes one entry to every list, so index j refers to the same
	         // record across all six lists.
	         for(int i = 0; i < hData.size(); i++) {
	        	 historicData = hData.get(i);

	             timeList.add(historicData.getTime());
	             dataHighList.add(new Double(historicData.getHigh()));
	             dataLowList.add(new Double(historicData.getLow()));
	             dataOpenList.add(new Double(historicData.getOpen()));
	             dataCloseList.add(new Double(historicData.getClose()));
	             volumesList.add(new Double(historicData.getVolume()));
	        }
	        
			if (timeList.size() == 0) {
				return null;
			}

	        //creating arrays of restricted datasize
	        Date[] dates = new Date[timeList.size()];

	        double[] dataHigh = new double[timeList.size()];
	        double[] dataLow = new double[timeList.size()];
	        double[] dataOpen = new double[timeList.size()];
	        double[] dataClose = new double[timeList.size()];
	        double[] volumes = new double[timeList.size()];

			for (int j = 0; j < timeList.size(); j++) {
				Date datetime = timeList.get(j);
				if (datetime != null) {
					dates[j] = datetime;
					dataHigh[j] = dataHighList.get(j).doubleValue();
					dataLow[j] = dataLowList.get(j).doubleValue();
					dataOpen[j] = dataOpenList.get(j).doubleValue();
					dataClose[j] =  dataCloseList.get(j).doubleValue();
                volumes[j] = volumesList.get(j).doubleValue();
            }
			}
			
		//Construct PwHighLowDataset Object
        PwHighLowDataset highLowDataset = new PwHighLowDataset(
                "High-Low", dates,
				dataHigh, dataLow, dataOpen, dataClose);
		
		//Calculate Volumes
        PwTimeSeries volumeSeries = null;
        
        // Each volume point is keyed by the Second of its date, so addOrReplace keeps only the
        // last volume for records that share the same second.
        if (chartParams.isShowVolume() && volumes != null) {
            volumeSeries = new PwTimeSeries(
                    "Volume", dates.length);
            for (int i = 0; i < dates.length; i++) {
                volumeSeries.addOrReplace(new Second(dates[i]),
                        new Double(volumes[i]));
            }
        }
        
        //Initializing startTime and endTime of HighLowDataset
        startTime = dates[0];
        // The first and last dates follow the order in which the adapter returned the records; no
        // sorting is done here.
        endTime = dates[dates.length - 1];
        
        // The same first and last dates are copied onto the dataset, so the query and its result
        // report the same range.
        DataSet dataSet = new DataSet(this, highLowDataset, volumeSeries);
        dataSet.setFirstDate(startTime);
        dataSet.setLastDate(endTime);
        return dataSet;
    }

}
