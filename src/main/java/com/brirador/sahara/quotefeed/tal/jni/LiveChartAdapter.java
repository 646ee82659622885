/*
 * Runs live chart quote queries over a native conversation and turns the replies into lists of
 * OHLC bars. A public query is turned into an IntradayQuery or DailyQuery string, put on an
 * RQueue, and the calling thread waits on that query object until its run method has stored a
 * field-ID-to-array map. getLiveChart tags each request string with a unique ID and waits on
 * LiveChartListener, which gathers the reply arrays and hands them back under that ID. For
 * intraday queries, a Timer task re-queries the latest intervals at each interval and uses a
 * RecentDateSet to pass on only bars it has not yet delivered.
 */
package com.brirador.sahara.quotefeed.tal.jni;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.query.DataType;
import com.brirador.sahara.quotefeed.query.InvalidQueryException;
import com.brirador.sahara.quotefeed.query.OHLC;
import com.brirador.sahara.quotefeed.query.QueryResultListener;
import com.brirador.sahara.quotefeed.query.QuerySupport;
import com.brirador.sahara.quotefeed.query.QueryType;
import com.brirador.sahara.quotefeed.query.SelectFields;
import com.brirador.sahara.quotefeed.query.WhereFields;
import com.brirador.utils.Log;
import com.brirador.utils.QuoteProvider;
import com.brirador.utils.RQueue;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class LiveChartAdapter {
    /**
     * SimpleDateFormat is not thread-safe, so these shared instances are only used through parse
     * and format, which lock the formatter. This pattern matches the "MM/dd/yyyy" date strings
     * that LiveChartListener builds.
     */
    private static final DateFormat RESULT_DATE_FORMATTER = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * Parses a result date and time joined with no separator, such as "03/07/" plus the year plus
     * "09:35:05", as processQuery builds it from the 1016 and 1018 arrays.
     */
    private static final DateFormat RESULT_DATE_TIME_FORMATTER = new SimpleDateFormat("MM/dd/yyyyHH:mm:ss");
    private static final DateFormat INPUT_DATE_FORMATTER = new SimpleDateFormat("yyyy/MM/dd");
    private static final DateFormat INPUT_TIME_FORMATTER = new SimpleDateFormat("HH:mm");

    public static final int CONVERSATION_INDEX = 3;
    public static final int TALCONV_OK = 1;

    private ITalNativeWrapper talNativeWrapper;
    private LiveChartConversation liveChartConversation;
    private LiveChartListener liveChartListener;
    private Timer timer;
    private Map listenerToOHLCTaskMap;
    private RQueue queue;

    private String machine;
    private String taSrv = "TA_SRV";
    private String liveChart = "LIVECHART";

    /**
     * Lock for uniqueID, so that concurrent getLiveChart calls never share a request ID.
     */
    private Object uniqueIDMonitor = new Object();
    private int uniqueID;

    final class LiveChartConversation implements Conversation {
        private boolean isTerminated;

        /**
         * Starts out terminated, so getLiveChart returns null until connect succeeds.
         */
        public LiveChartConversation() {
            isTerminated = true;
        }

        @Override
        public synchronized void connect() {
            // Marks the conversation terminated before the attempt, so a failed reconnect never
            // leaves it marked live; only a nonzero native result clears the flag. The literal 3
            // has the same value as CONVERSATION_INDEX.
            isTerminated = true;
            if (talNativeWrapper.connect(machine, taSrv, liveChart, liveChartListener, 3) != 0)
                isTerminated = false;
        }

        @Override
        public synchronized boolean isTerminated() {
            return isTerminated;
        }

        public synchronized void setTerminated(boolean isTerminated) {
            this.isTerminated = isTerminated;
        }

        @Override
        public int getConversationIndex() {
            return CONVERSATION_INDEX;
        }
    }

    /**
     * Keeps at most maxSize distinct dates, newest first, so that overlapping re-queries can drop
     * bars that were already delivered.
     */
    private class RecentDateSet {
        private int maxSize;
        private List list = new ArrayList();

        public RecentDateSet(int maxSize) {
            this.maxSize = maxSize;
        }

        /**
         * Returns false only for a date already held. A date newer than some held date is put in
         * front of it and the oldest ones are trimmed. For example, with maxSize 2 and [10:15,
         * 10:10], adding 10:20 gives [10:20, 10:15]. A date older than every held one still
         * returns true, but it is kept only while there is room.
         */
        public synchronized boolean add(Date date) {
            for (int i = 0; i < list.size(); i++) {
                Date d = (Date) list.get(i);

                if (d.equals(date))
                    return false;

                if (d.before(date)) {
                    list.add(i, date);

                    while (list.size() > maxSize)
                        list.remove(list.size() - 1);

                    return true;
                }
            }

            if (list.size() < maxSize)
                list.add(list.size(), date);

            return true;
        }
    }

    private class OHLCTask extends TimerTask {
        private QueryResultListener listener;
        private String symbol;
        private int intervalMinutes;
        private boolean volume;
        private RecentDateSet dateSet;

        public OHLCTask(QueryResultListener listener, String symbol, int intervalMinutes, boolean volume, RecentDateSet dateSet) {
            this.listener = listener;
            this.symbol = symbol;
            this.intervalMinutes = intervalMinutes;
            this.volume = volume;
            this.dateSet = dateSet;
        }

        @Override
        public void run() {
            // re-query the last four intervals of today
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MINUTE, -4 * intervalMinutes);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            // Builds HH:mm by hand, with zero padding, to match the query time format, e.g. hour 9
            // and minute 5 give "09:05".
            String startTime = (hour < 10 ? "0" : "") + hour + ":" + (minute < 10 ? "0" : "") + minute;

            List ohlcs = executeQuery(symbol, intervalMinutes, null, startTime, null, null, volume, dateSet);

            if (ohlcs != null)
                listener.processData(ohlcs, false, false);
        }
    }

    private class Query implements Runnable {
        Properties queryProperties;
        private Map result;

        public Query() {
            queryProperties = new Properties();
        }

        /**
         * Run by the RQueue. A failed fetch leaves result null, and the notifyAll releases the
         * thread blocked in processQuery either way.
         */
        @Override
        public void run() {
            try {
                result = QuoteProvider.getLiveChart(queryProperties);
            } catch (Exception e) {
            }

            synchronized (this) {
                notifyAll();
            }
        }

        public Map getResult() {
            return result;
        }
    }

    private class IntradayQuery extends Query {
        /**
         * A null argument means today for the dates and the whole day (00:00 to 23:59) for the
         * times. The query string lists the wanted field IDs, then field=value conditions with the
         * values in single quotes.
         */
        public IntradayQuery(String symbol, int intervalMinutes, String startDate, String startTime, String endDate, String endTime, boolean volume) {
            super();

            String today = format(INPUT_DATE_FORMATTER, new Date());

            if (startDate == null)
                startDate = today;

            if (endDate == null)
                endDate = today;

            if (startTime == null)
                startTime = "00:00";

            if (endTime == null)
                endTime = "23:59";

            StringBuffer sb = new StringBuffer();
            sb.append("INTRADAY;");
            sb.append("1016,1018,1012,1013,1019,1070");
            // The volume field is requested only when asked for. processQuery uses it only if its
            // array has one entry for every date.
            if (volume)
                sb.append(",1032");

            sb.append(";1003=").append("'").append(symbol).append("'");
            sb.append(",9005=").append(intervalMinutes);
            sb.append(",9007=").append("'").append(startDate).append("'");
            sb.append(",9009=").append("'").append(startTime).append("'");
            sb.append(",9008=").append("'").append(endDate).append("'");
            sb.append(",9010=").append("'").append(endTime).append("'");

            queryProperties.put("query", sb.toString());
        }
    }

    private class DailyQuery extends Query {
        /**
         * There is no time field or interval condition here, so the reply has no 1018 array and
         * processQuery parses dates only.
         */
        public DailyQuery(String symbol, String startDate, String endDate, boolean volume) {
            super();

            StringBuffer sb = new StringBuffer();
            sb.append("DAILY;");
            sb.append("1016,1012,1013,1019,1070");
            if (volume)
                sb.append(",1032");

            sb.append(";1003=").append("'").append(symbol).append("'");
            sb.append(",9007=").append("'").append(startDate).append("'");
            sb.append(",9008=").append("'").append(endDate).append("'");

            queryProperties.put("query", sb.toString());
        }
    }

    public LiveChartAdapter() {
        talNativeWrapper = TalNativeWrapper.getInstance();

        liveChartConversation = new LiveChartConversation();

        liveChartListener = new LiveChartListener(this, liveChartConversation);

        timer = new Timer();

        listenerToOHLCTaskMap = Collections.synchronizedMap(new HashMap());

        queue = new RQueue();
    }

    public void connect(Properties props) {
        // Defaults to "$TA_SRV$" when the property is absent; the value is trimmed.
        machine = getProperty(props, "LiveChartServer", "$TA_SRV$");
        queue.start();
        ConnectionManager.getInstance().addConversation(liveChartConversation);
    }

    /**
     * Blocks the caller until the queued query has run.
     */
    public List executeQuery(String symbol, int intervalMinutes, String startDate, String startTime, String endDate, String endTime, boolean volume, RecentDateSet dateSet) {
        return processQuery(new IntradayQuery(symbol, intervalMinutes, startDate, startTime, endDate, endTime, volume), dateSet);
    }

    public List executeQuery(String symbol, String startDate, String endDate, boolean volume, RecentDateSet dateSet) {
        return processQuery(new DailyQuery(symbol, startDate, endDate, volume), dateSet);
    }

    private List processQuery(Query query, RecentDateSet dateSet) {
        // The lock is held from enqueue until wait releases it, so Query.run cannot notify before
        // this thread is waiting.
        synchronized (query) {
            queue.enqueue(query);

            try {
                query.wait();
            } catch (InterruptedException e) {
            }
        }

        Map result = query.getResult();
        ArrayList ohlcs = new ArrayList();

        if (result != null) {
            // No dates array means an empty reply, so an empty list is returned. The other price
            // arrays are indexed by the same positions as the dates, so they must be at least as
            // long.
            String dates[] = (String[]) result.get("1016");

            if (dates != null) {
                String times[] = (String[]) result.get("1018");
                double highs[] = (double[]) result.get("1012");
                double lows[] = (double[]) result.get("1013");
                double opens[] = (double[]) result.get("1019");
                double closes[] = (double[]) result.get("1070");
                int volumes[] = (int[]) result.get("1032");

                for (int i = 0; i < dates.length; i++) {
                    OHLC ohlc = new OHLC();

                    try {
                        String date = dates[i];

                        // Daily replies have no times array, so only the date is parsed.
                        if (times == null || times[i] == null) {
                            ohlc.setDate(parse(RESULT_DATE_FORMATTER, date));
                        } else {
                            ohlc.setDate(parse(RESULT_DATE_TIME_FORMATTER, date + times[i]));
                        }
                    } catch (ParseException e) {
                    }

                    ohlc.setHigh(highs[i]);
                    ohlc.setLow(lows[i]);
                    ohlc.setOpen(opens[i]);
                    ohlc.setClose(closes[i]);

                    if (volumes != null && volumes.length == dates.length)
                        ohlc.setVolume(volumes[i]);

                    // A bar whose date could not be parsed has a null date and is always kept.
                    // With a dateSet, a bar whose date is already held is skipped.
                    if (dateSet == null || ohlc.getDate() == null || dateSet.add(ohlc.getDate()))
                        ohlcs.add(ohlc);
                }
            }
        }

        return ohlcs;
    }

    private static Date parse(DateFormat formatter, String text) throws ParseException {
        synchronized (formatter) {
            return formatter.parse(text);
        }
    }

    private static String format(DateFormat formatter, Date date) {
        synchronized (formatter) {
            return formatter.format(date);
        }
    }

    private String getProperty(Properties properties, String key, String defaultValue) {
        // A missing key falls back to defaultValue; surrounding whitespace is removed from either
        // result.
        String value = properties.getProperty(key, defaultValue);

        if (value != null)
            value = value.trim();

        return value;
    }

    /*
     Sends the query tagged with a unique request id and waits for the
     matching live chart data.
     */
    public Map getLiveChart(Properties properties) throws Exception {
        if (liveChartConversation.isTerminated())
            return null;

        String requestID = getNextUniqueID();
        // The ID is appended last, because LiveChartListener.beginTal4 reads it from the text
        // after the last ",9039=".
        String query = properties.getProperty("query") + ",9039=" + requestID;

        // Returns null at once if the native request is not accepted, so the caller does not wait
        // for the timeout.
        if (talNativeWrapper.request(CONVERSATION_INDEX, query) != TALCONV_OK)
            return null;

        return liveChartListener.waitForLiveChartData(requestID);
    }

    private String getNextUniqueID() {
        String s;

        synchronized (uniqueIDMonitor) {
            // Post-increment under the lock gives "0", "1", "2", ... in call order.
            s = Integer.toString(uniqueID++);
        }

        return s;
    }

    public Set getQuerySupport() {
        // The caller gets a read-only view of the three supported kinds.
        Set supportSet = Collections.synchronizedSet(new HashSet());

        supportSet.add(QuerySupport.HISTORIC_DAILY);
        supportSet.add(QuerySupport.HISTORIC_INTRADAY);
        supportSet.add(QuerySupport.STREAMING_INTRADAY);

        return Collections.unmodifiableSet(supportSet);
    }

    public void executeQuery(DataType dataType, QueryType queryType, List selectFields, Map whereFields, QueryResultListener queryResultListener) throws Exception {
        Security security = (Security) whereFields.get(WhereFields.SECURITY);
        String symbol = security == null ? null : security.getTickerSymbol("TAL");
        Date startDate = (Date) whereFields.get(WhereFields.START_DATE_TIME);
        Date endDate = (Date) whereFields.get(WhereFields.END_DATE_TIME);
        // Volume is fetched only when the select list asks for it.
        boolean volume = selectFields.contains(SelectFields.VOLUME);

        if (security == null)
            throw new InvalidQueryException("Security not specified.");

        if (startDate == null)
            throw new InvalidQueryException("Start of interval not specified.");

        // Daily queries default the end to now. The DAILY path passes no dateSet, so every
        // returned bar is delivered once.
        if (dataType == DataType.DAILY) {
            if (endDate == null)
                endDate = new Date();

            String start = format(INPUT_DATE_FORMATTER, startDate);
            String end = format(INPUT_DATE_FORMATTER, endDate);

            queryResultListener.processData(executeQuery(symbol, start, end, volume, null), true, false);
        } else if (dataType == DataType.INTRADAY) {
            Integer minutes = (Integer) whereFields.get(WhereFields.INTERVAL_MINUTES);
            // Holds the five newest bar dates, one more than the four intervals each OHLCTask
            // re-queries.
            RecentDateSet dateSet = new RecentDateSet(5);
            String startDateStr = startDate == null ? null : format(INPUT_DATE_FORMATTER, startDate);
            String endDateStr = endDate == null ? null : format(INPUT_DATE_FORMATTER, endDate);
            String startTimeStr = format(INPUT_TIME_FORMATTER, startDate);
            String endTimeStr = endDate == null ? null : format(INPUT_TIME_FORMATTER, endDate);

            // INTERVAL_MINUTES must be present in whereFields here. The first processData argument
            // is true for this initial result and false for later timer updates.
            queryResultListener.processData(executeQuery(symbol, minutes.intValue(), startDateStr, startTimeStr, endDateStr, endTimeStr, volume, dateSet), true, false);

            OHLCTask task = new OHLCTask(queryResultListener, symbol, minutes.intValue(), volume, dateSet);
            listenerToOHLCTaskMap.put(queryResultListener, task);
            // The first run is immediate, then one runs each interval, e.g. 5 minutes gives a
            // 300000 ms period.
            timer.schedule(task, 0L, minutes.intValue() * 60000L);
        } else
            throw new InvalidQueryException("DataType.RECORD unsupported.");
    }

    public void unregister(QueryResultListener queryResultListener) throws Exception {
        // Removing the entry before cancelling stops later updates for this listener; a listener
        // with no task is ignored.
        OHLCTask task = (OHLCTask) listenerToOHLCTaskMap.remove(queryResultListener);

        if (task != null)
            task.cancel();
    }

    private void delay(int seconds) {
        // Interruption and other errors during the sleep are ignored.
        try {
            Thread.sleep(seconds * 1000l);
        } catch (Throwable t) {
        }
    }

    private void logException(Throwable t) {
        Log.error("LiveChartAdapter", "logException", t);
    }
}
