/*
 * Builds intraday chart data for one symbol. execute places the chart's start and end times of day
 * on the query date, moves the start back to cover the requested number of days, and asks the
 * level-one adapter for bars between those instants in epoch seconds. It then keeps only the bars
 * whose time of day falls inside the window. The kept bars become a high-low dataset and, when
 * volume is shown, a volume series. Both are wrapped in a private DataSet whose first and last
 * dates come from the full bar list.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

import com.brirador.base.Security;
import com.brirador.neuron.gui.charts.ChartParams;
import com.brirador.neuron.gui.charts.HistoricDataSet;
import com.brirador.neuron.gui.charts.HistoricQuery;
import com.brirador.neuron.gui.charts.PwHighLowDataset;
import com.brirador.neuron.gui.charts.PwTimeSeries;
import com.brirador.neuron.gui.charts.QueryException;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.Ticker;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.jfree.data.time.Second;

/**
 * IntradayQuery
 * Serves the intra day chart data for bloomberg feed.
 *
 */
public class IntradayQuery extends HistoricQuery
{
	
	/**
	 * Carries the two series built by execute and passes null to the parent as its second
	 * argument.
	 */
	private static class DataSet extends HistoricDataSet
	{
		private PwHighLowDataset highLowData;
		private PwTimeSeries  tradeVolumes;

		public DataSet( HistoricQuery query, PwHighLowDataset highLowData, PwTimeSeries tradeVolumes) throws QueryException
		{
			super( query, null);
			
			this.highLowData = highLowData;
			this.tradeVolumes = tradeVolumes;
		}

		public PwHighLowDataset getHighLowData() { return highLowData;}
		
		public PwTimeSeries getTradeVolumes() { return tradeVolumes;}
	}
	
	private ChartParams chartParams;
	private LevelOneAdapter levelOneAdapter;
	
    /**
	 * @param chartParams
	 * @param levelOneAdapter
	 */
	public IntradayQuery( ChartParams chartParams, LevelOneAdapter levelOneAdapter)
	{
		super( chartParams.getSymbol(), chartParams.getPeriod(), chartParams.getDate(), chartParams.getNumberOfDays());
		this.chartParams = chartParams;
		this.levelOneAdapter = levelOneAdapter;
	}

	/* (non-Javadoc)
	 * @see com.brirador.neuron.gui.charts.HistoricQuery#getQueryType()
	 */
	public int getQueryType()
	{
		return 1;
	}

	/* (non-Javadoc)
	 * @see com.brirador.neuron.gui.charts.HistoricQuery#execute()
	 */
	public HistoricDataSet execute() throws Exception
	{
		GregorianCalendar startTime = new GregorianCalendar();
		startTime.setTime( chartParams.getStartTime());
		
		GregorianCalendar endTime = new GregorianCalendar();
		endTime.setTime( chartParams.getEndTime());

		GregorianCalendar endDate = new GregorianCalendar();
		endDate.setTime( date);

		// Only year, month and day are overwritten, so each calendar keeps its own time of day but
		// moves onto the query date.
		startTime.set( endDate.get( Calendar.YEAR), endDate.get( Calendar.MONTH), endDate.get( Calendar.DAY_OF_MONTH));
		endTime.set( endDate.get( Calendar.YEAR), endDate.get( Calendar.MONTH), endDate.get( Calendar.DAY_OF_MONTH));
		if( numberOfDays > 1)
		{
			// Stretches the range back so it covers numberOfDays days ending on the query date;
			// for example, numberOfDays 3 moves the start two days earlier.
			startTime.add( Calendar.DAY_OF_MONTH, 1 - numberOfDays);
		}

		// Epoch seconds cast to int, the same unit the returned bar times use, since they are
		// multiplied by 1000 below.
		int start = (int)( startTime.getTimeInMillis()/1000);
		int end = (int)( endTime.getTimeInMillis()/1000);

		QuoteManager quoteManager = QuoteManager.getInstance();
		Ticker ticker = quoteManager.getTicker( symbol);
		Security security = ticker.getSecurity();

		Bars tradeBars = levelOneAdapter.requestTimeSeries( security, start, end, chartParams.getBarInterval(), 1);
		// A null reply from the adapter yields no dataset at all.
		if( tradeBars == null)
		{
			return null;
		}
		
		GregorianCalendar calendar = new GregorianCalendar();
		List times = tradeBars.getTimes();
		List dataHighList = tradeBars.getHighs();
		List dataLowList = tradeBars.getLows();
		List dataOpenList = tradeBars.getOpens();
		List dataCloseList = tradeBars.getLastRecaps();
		List volumes = tradeBars.getVolumes();
		int count = 0;
		
		int startHour = startTime.get( Calendar.HOUR_OF_DAY);
		int startMin = startTime.get( Calendar.MINUTE);
		int startSec = startTime.get( Calendar.SECOND);
		int endHour = endTime.get( Calendar.HOUR_OF_DAY);
		int endMin = endTime.get( Calendar.MINUTE);
		int endSec = endTime.get( Calendar.SECOND);
		
		// Packs hour, minute and second into one int so times of day compare as plain numbers; for
		// example, 9:30:00 becomes (9<<16)|(30<<8)|0 = 589824 + 7680 = 597504. Minutes and seconds
		// stay below 256, so the fields never overlap.
		int startInt = ( startHour << 16) | ( startMin << 8) | startSec;
		int endInt = ( endHour << 16) | ( endMin << 8) | endSec;

		// Count the number of points in the selected period
		for( int i = 0; i < times.size(); i++)
		{
			// Bar times are epoch seconds; the 1000L factor widens them to long before scaling to
			// milliseconds, so the product cannot overflow int.
			long time = 1000L * ((Integer)(times.get( i))).intValue();
			calendar.setTimeInMillis( time);
			int hour = calendar.get( Calendar.HOUR_OF_DAY);
			int min = calendar.get( Calendar.MINUTE);
			int sec = calendar.get( Calendar.SECOND);
			int timeInt = ( hour << 16) | ( min << 8) | sec;
			
			// Only the time of day is compared, so matching bars from every day in the range are
			// kept. If the end time of day is earlier than the start, nothing matches.
			if( ( timeInt >= startInt) && ( timeInt <= endInt))
			{
				count++;
			}
		}
		
		// The first pass fixed count, so these arrays exactly fit the bars the second pass keeps,
		// indexed by j.
		Date[] times1 = new Date[ count];
		double[] dataHigh = new double[ count];
		double[] dataLow = new double[ count];
		double[] dataOpen = new double[ count];
		double[] dataClose = new double[ count];
		// The series exists only when volume is shown and the bars carry volumes; the same test
		// guards each add below.
		PwTimeSeries volumeSeries = ( ( chartParams.isShowVolume() && ( volumes != null)) ? new PwTimeSeries( "Volume", count) : null);
		
		int j = 0;
		for( int i = 0; i < times.size(); i++)
		{
			long time = 1000L * ((Integer)(times.get( i))).intValue();
			calendar.setTimeInMillis( time);
			int hour = calendar.get( Calendar.HOUR_OF_DAY);
			int min = calendar.get( Calendar.MINUTE);
			int sec = calendar.get( Calendar.SECOND);
			int timeInt = ( hour << 16) | ( min << 8) | sec;
			
			if( ( timeInt >= startInt) && ( timeInt <= endInt))
			{
				times1[ j] = new Date( time);
				dataHigh[ j] = ((Double)(dataHighList.get( i))).doubleValue();
				dataLow[ j] = ((Double)(dataLowList.get( i))).doubleValue();
				dataOpen[ j] = ((Double)(dataOpenList.get( i))).doubleValue();
				dataClose[ j] = ((Double)(dataCloseList.get( i))).doubleValue();
				if( chartParams.isShowVolume() && ( volumes != null))
				{
					volumeSeries.addOrReplace( new Second( times1[ j]), ((Double)(volumes.get( i))).doubleValue());
				}
				j++;
			}
		}
		
		PwHighLowDataset highLowDataset = new PwHighLowDataset( "High-Low", times1, dataHigh, dataLow, dataOpen, dataClose);
		
		// First and last dates come from the unfiltered bar list, so they can lie outside the time
		// window; this step expects at least one bar.
		List ts = tradeBars.getTimes();
		long firstTime = ((Integer)ts.get( 0)).intValue() * 1000L;
		long lastTime = ((Integer)ts.get( ts.size() - 1)).intValue() * 1000L;
		
		// Assigns the inherited startTime and endTime fields, not the local calendars of the same
		// names.
		this.startTime = new Date( firstTime);
		this.endTime  = new Date( lastTime);
		DataSet dataSet = new DataSet( this, highLowDataset, volumeSeries);
		dataSet.setFirstDate( this.startTime);
		dataSet.setLastDate( this.endTime);
		
		return dataSet;
	}

}
