package com.brirador.sahara.quotefeed.rmds;

import com.brirador.utils.Log;
import com.reuters.sfc.historical.general.TimeSeries;
import com.reuters.sfc.historical.general.TimeSeriesClient;
import com.reuters.sfc.historical.general.TimeSeriesFidDef;
import com.reuters.sfc.historical.general.TimeSeriesFieldValue;
import com.reuters.sfc.historical.general.TimeSeriesFieldVector;
import com.reuters.sfc.historical.general.TimeSeriesSample;
import com.reuters.sfc.historical.general.TimeSeriesService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

/**
 * Turns the asynchronous TimeSeriesService callbacks into one blocking call, one request at a
 * time.
 */
public class LiveChartAdapter implements TimeSeriesClient {
	// define period type for return
	public interface PERIOD_TYPE{
		public static final int DAILY = 1;
		public static final int WEEKLY = 2;
		public static final int MONTHLY = 3;
		public static final int QUARTERLY = 4;
		public static final int YEARLY = 5;
	}

	/**
	 * Its monitor guards isFilledSinceClear, receivedCallback and currentSeries, and carries the
	 * wait/notify between request and callback.
	 */
	private Map liveChartMap = Collections.synchronizedMap(new HashMap()); // to store the return data
	private boolean isFilledSinceClear;// true when filled in liveChartMap since the last clearLiveChartData() call.
	private boolean receivedCallback; // true if machine receives the callback.
	private TimeSeries currentSeries; // series of the request currently being served.
	protected TimeSeriesService service; 

	public LiveChartAdapter(TimeSeriesService service){
		this.service = service;
	}

	private void clearLiveChartData() {
		synchronized (liveChartMap) {
			liveChartMap.clear();
			isFilledSinceClear = false;
			currentSeries = null;
		}
	}

	/*
	 * Blocks the calling thread until the timeout occurs or it has been
	 * filled (liveChartMap) since the last clear() call.
	 *
	 * @return a copy of the liveChartMap.
	 */
	@SuppressWarnings("unchecked")
	private Map waitForLiveChartData() {
		synchronized (liveChartMap) {
			// Wait for data to be filled in liveChartMap.
			long t1 = System.currentTimeMillis();
			try {
				// The loop covers spurious wakeups. The 5000 ms limit is a total budget, e.g.
				// after a wakeup at 3200 ms it waits only 1800 ms more.
				while (!isFilledSinceClear) {
					/*
					 * If we already got the callback, wait indefinitely for the
					 * liveChartMap to be filled.
					 */
					if (receivedCallback) {
						liveChartMap.wait();
					} else {// otherwise, wait for 5 seconds or until the liveChartMap is filled
						long t2 = System.currentTimeMillis();
						long waitedSoFar = t2 - t1;

						// Timed out.
						if (waitedSoFar >= 5000) break;

						liveChartMap.wait(5000-waitedSoFar);
					}
				}
			} catch (Throwable th) {
			}

			/*
			 * Prepare data to return. It is possible that liveChartMap is NOT
			 * filled if the wait timed out, not because the server didn't return
			 * nothing, but the data is delayed.
			 */
			Map map = new HashMap(liveChartMap);

			return map;
		}
	}

	private void notifyComplete() {
		synchronized (liveChartMap) {
			isFilledSinceClear = true;
			liveChartMap.notifyAll();
		}
	}

	/*
	 * RMDS method for getting live chart. This method is synchronized because 
	 * we wants to clear the map in the beginning and return the map after we 
	 * fill data into the map. Otherwise, if there are multiple users using 
	 * this method, data may be miss placed or incorrect. 
	 */
	public synchronized Map getLiveChart(Properties p) throws Exception {
		// Runs before validation, so a rejected request also drops earlier results and the current
		// series.
		clearLiveChartData();
		String symbol = p.getProperty("SYMBOL");
		// Verify symbol
		if (!isValidSymbol(symbol)) {
			throw new Exception("Invalid symbol: " + symbol);
		}
		int type = 0;
		int period = -1;
		// verify period type and map it to the time series period code
		try {
			// A missing or non-numeric PERIOD_TYPE keeps period at -1 and is rejected below. Codes
			// map to service periods 1→0, 2→2, 3→3, 4→4, 5→5.
			type = Integer.parseInt(p.getProperty("PERIOD_TYPE"));
			switch (type){
			case PERIOD_TYPE.DAILY:
				period = 0;
				break;
			case PERIOD_TYPE.WEEKLY:
				period = 2;
				break;
			case PERIOD_TYPE.MONTHLY:
				period = 3;
				break;
			case PERIOD_TYPE.QUARTERLY:
				period = 4;
				break;
			case PERIOD_TYPE.YEARLY:
				period = 5;
				break;
			}
		} catch (NumberFormatException nfe) {}
		if ((period < 0) || !isValidType(type)) {
			throw new Exception("Invalid type: "+type+". Valid values are defined in LiveChartAdapter.PERIOD_TYPE.");	
		}

		// verify newDate/oldDate
		Date newDate = getDate(p.getProperty("NEW_DATE"));
		Date oldDate = getDate (p.getProperty("OLD_DATE"));

		// number of samples
		int numSamples = 0;
		try {
			numSamples = Integer.parseInt(p.getProperty("NUM_SAMPLES"));
		} catch (NumberFormatException nfe) {}

		// get field ids
		String fieldIdsProp = p.getProperty("FIELD_IDS");
		String[]  fieldIds = null;

		if (fieldIdsProp != null) {
			fieldIds = fieldIdsProp.split(",");
		}

		TimeSeriesFidDef[] def = null;
		// verify field ids
		try {
			// With no FIELD_IDS, def stays null. Each id is both fid number and name, e.g. "6,22"
			// gives (6,"6") and (22,"22"); a space around an id fails parsing.
			if (fieldIds != null && fieldIds.length>0) {
				def = new TimeSeriesFidDef[fieldIds.length];
				for (int i=0; i< fieldIds.length; i++) {
					def[i] = new TimeSeriesFidDef(Integer.parseInt(fieldIds[i]), fieldIds[i]);				
				}
			}
		} catch (NumberFormatException nfe) {
			throw new Exception("Invalid fieldIds: "+fieldIdsProp);
		}

		TimeSeries series = null;
		// Holding the lock while requesting stops a callback on another thread from checking
		// currentSeries before it is set.
		synchronized (liveChartMap) {
		// Tried in order: both dates, new date with samples, samples alone. If none applies no
		// request is sent, series stays null and the call waits the full 5 s, returning an empty
		// map.
		if (isValidDate(newDate) && isValidDate(oldDate)) {
			// asks for LiveChart with newDate/oldDate
			series = service.series(this, symbol, period, newDate, oldDate, def);
		} else if (isValidDate(newDate) && isValidSamples(numSamples)){
			// asks for LiveChart with newDate/numSamples
			series = service.series(this, symbol, period, newDate, numSamples, def);
		} else if (isValidSamples(numSamples)){
			// asks for LiveChart with numSamples
			series = service.series(this, symbol, period, numSamples, def);
		}
		currentSeries = series;
		}
		receivedCallback = false;
		// wait for the result and return it.
		return waitForLiveChartData();
	}

	private boolean isValidSamples(int samples) {
		if (samples > 0) return true;
		return false;
	}

	private boolean isValidDate(Date date) {
		boolean rv = false;
		if (date != null) {
			rv = true;
		}
		return rv;
	}

	private boolean isValidSymbol(String symbol) {
		if (symbol != null && symbol.length() > 0) return true;
		return false;
	}

	private boolean isValidType(int type) {
		boolean rv = false;
		if (type == PERIOD_TYPE.DAILY || type == PERIOD_TYPE.WEEKLY || type == PERIOD_TYPE.MONTHLY || type == PERIOD_TYPE.QUARTERLY || type == PERIOD_TYPE.YEARLY){
			rv = true;
		}
		return rv;
	}

	private Date getDate(String dateString){
		if (dateString == null || dateString.length() == 0){
			return null;
		}
		// SimpleDateFormat is lenient by default, so an out-of-range month or day rolls over
		// instead of failing. The date is read back from c with the time fields zeroed.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		Calendar c = Calendar.getInstance();
		sdf.setCalendar(c);
		try {
			sdf.parse(dateString);
			c.set(Calendar.HOUR, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			return c.getTime();
		} catch (ParseException pe){
			return null;
		}
	}

	/*
	 * From TimeSeriesClient interface, the result of each request made to the
	 * service is processed here and then returned to the getLiveChart() method.
	 * Also, it notifies complete of this request at the end.
	 *
	 */
	@SuppressWarnings("unchecked")
	public void processTimeSeriesComplete(TimeSeries series) {
		// Replies for any series other than currentSeries are ignored, so a late reply to an
		// earlier request cannot fill this one's map.
		synchronized (liveChartMap) {
		if (series != currentSeries) return;
		receivedCallback = true;
		Log.notice(getClass().getName(), "processTimeSeriesComplete", series.text());
		Log.notice(getClass().getName(), "processTimeSeriesComplete", series.toString());
		if (series != null && series.complete()){
			if (!series.empty()) {
				// Layout: "Date" plus one entry per field name, each an array of count() strings
				// indexed by sample. An incomplete or empty series still notifies, so the waiter
				// returns an empty map at once.
				liveChartMap.put("Date", new String[series.count()]);

				for (int i=0; i< series.numOfFields(); i++) {
					TimeSeriesFieldVector v = series.vectorByIndex(i);
					liveChartMap.put(v.name(), new String[series.count()]);
				}
				for (int j =0; j<series.count(); j++) {
					TimeSeriesSample sample = series.sampleByIndex(j);

					Date date = sample.date();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
					sdf.setTimeZone(TimeZone.getDefault());
					String dateString = sdf.format(date); 
					String[] dates = (String[]) liveChartMap.get("Date");
					dates[j]=dateString;


					for (int k= 0; k< sample.numOfFields(); k++) {
						TimeSeriesFieldValue v = sample.valueByIndex(k);
						String[] values = (String[]) liveChartMap.get(v.name());
						values[j]=v.toString();
					}
				}
			}
		}
		// set receivedCallback to false because there is no outstanding request.
		receivedCallback = false;
		// notify complete the get
		notifyComplete();
		}
	}

	public void processTimeSeriesError(TimeSeries series) {
		Log.error(getClass().getName(), "processTimeSeriesError", series.text());
		synchronized (liveChartMap) {
		// An error on the current request releases the waiter with whatever the map holds.
		if (series != currentSeries) return;
		notifyComplete();
		}
	}

	public void processTimeSeriesInfo(TimeSeries series) {
		Log.notice(getClass().getName(), "processTimeSeriesInfo", series.text());
	}

}
