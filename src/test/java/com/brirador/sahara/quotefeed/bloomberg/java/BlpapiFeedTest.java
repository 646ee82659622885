/*
 * Runs the blpapi quote feed end to end. A one-time setup loads the blpapi test properties,
 * connects the QuoteManager, keeps its adapter and registers an IBM listener that writes each
 * quote update as text to a shared queue. The tests read level-one data from that queue and
 * level-two and history data from QuoteFeedServer commands captured by run. They also call
 * executeQuery for ticks, bars, daily history, reference data and VWAP, collecting each answer in
 * a Rows listener. Every wait is a poll with a five-second limit, so a missing answer turns up as
 * null instead of a hang.
 */
package com.brirador.sahara.quotefeed.bloomberg.java;

import com.brirador.sahara.quotefeed.QuoteFeedServer;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.bloomberg.jni.VWAPFields;
import com.brirador.sahara.quotefeed.query.DataType;
import com.brirador.sahara.quotefeed.query.QueryError;
import com.brirador.sahara.quotefeed.query.QueryResultListener;
import com.brirador.sahara.quotefeed.query.QueryType;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;
import com.portware.rules.RegShoRuleManager;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

public class BlpapiFeedTest {

    /**
     * Set once in connect and shared by all tests; the cast fails there if the configured feed
     * gives some other adapter type.
     */
    static LevelOneAdapter adapter;
    /**
     * Filled by the IBM listener registered in connect and shared across tests, so it may still
     * hold older updates; that is why the first test skips lines until the one it expects.
     */
    static final BlockingQueue<String> updates = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void connect() throws Exception {
        PropertyFile.getInstance().init("src/test/resources/blpapi/quotefeed.properties");
        QuoteManager.getInstance().connect(PropertyFile.getInstance());
        adapter = (LevelOneAdapter) QuoteManager.getInstance().getAdapter();
        Thread.sleep(1000); // the session opens its services
        // Registered only after the pause, and each update is written as last, day high and volume
        // separated by spaces, e.g. "141.0 141.2 1200000".
        QuoteManager.getInstance().register("IBM", t -> updates.add(t.getQuote().getLast() + " " + t.getQuote().getDayHigh()
                + " " + t.getQuote().getVolume()));
    }

    /**
     * Runs one QuoteFeedServer command against a fresh in-memory stream and returns everything the
     * command printed, so a test can compare the output whole or by its start and end.
     */
    static String run(String command) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new QuoteFeedServer(new PrintStream(out, true)).execute(command);
        return out.toString();
    }

    /** Collects the rows and errors of a query. */
    static class Rows implements QueryResultListener {
        /**
         * Data rows and QueryError objects share one queue in arrival order, so a test that
         * expects a row gets the error instead and its cast fails.
         */
        final BlockingQueue<Object> rows = new LinkedBlockingQueue<>();

        /**
         * The complete and more flags are ignored: each batch is queued as it arrives, so an
         * answer that comes in parts simply accumulates.
         */
        public void processData(List data, boolean complete, boolean more) {
            rows.addAll(data);
        }

        public void handleError(QueryError error) {
            rows.add(error);
        }

        /**
         * Returns null after five seconds without a row; the callers cast it and then fail with a
         * NullPointerException on the getter.
         */
        Object next() throws InterruptedException {
            return rows.poll(5, TimeUnit.SECONDS);
        }
    }

    @Test
    public void quotesAreInterpretedAndTheBookFilled() throws Exception {
        String update = updates.poll(5, TimeUnit.SECONDS);
        // Drops updates until last and day high read 141.0 and 141.2; on a five-second time-out
        // update becomes null and the assertion below reports it.
        while (update != null && !update.startsWith("141.0 141.2")) {
            update = updates.poll(5, TimeUnit.SECONDS);
        }
        assertEquals("141.0 141.2 1200000", update);
        // the reference data's short-sale code A: the Reg SHO restriction is on
        assertEquals(RegShoRuleManager.ACTIVATED, RegShoRuleManager.getRestriction("IBM"));
        // The book prints as a header with the bid and ask counts, then one line per level with
        // side, market maker, price and size, bids before asks.
        assertEquals("level2 IBM: 2 bids, 2 asks\nBID BestBid1 140.95 400\nBID BestBid2 140.9 600\n"
                + "ASK BestAsk1 141.05 100\nASK BestAsk2 141.1 300\n", run("level2 IBM"));
    }

    @Test
    public void historyPrintsDailyAndIntradayBars() {
        // Only the bar count and the end of the output are checked, so the leading part of each
        // bar line is never compared.
        String daily = run("history IBM daily 5");
        assertTrue(daily, daily.startsWith("history IBM daily: 2 bars"));
        assertTrue(daily, daily.endsWith(" 138.5 140.0 138.0 139.5 4000000\n"));
        assertTrue(run("history IBM intraday 1").startsWith("history IBM intraday: 2 bars"));
    }

    @Test
    public void executeQueryGivesTicksBarsHistoryAndReferenceData() throws Exception {
        // Both the tick and the bar windows span all of today, from 000000 to 235959 on the
        // yyyyMMdd date.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // A raw map passed to both the tick and the bar query.
        Map where = new HashMap();
        where.put("security", SecurityMaster.getInstance().getSecurity("IBM"));
        where.put("eventTypes", Arrays.asList("TRADE"));
        where.put("eventType", "TRADE");
        where.put("startDateTime", today + "000000");
        where.put("endDateTime", today + "235959");
        where.put("interval", 30);
        Rows ticks = new Rows();
        adapter.executeQuery(DataType.INTRADAY, QueryType.TICK, null, where, ticks);
        // Only the first row of each answer is checked: the first trade's value and the first
        // bar's volume.
        assertEquals(140.50, ((Tick) ticks.next()).getValue(), 1e-9);
        Rows bars = new Rows();
        adapter.executeQuery(DataType.INTRADAY, QueryType.BAR, null, where, bars);
        assertEquals(310000, ((Bars) bars.next()).getVolume());

        Map daily = new HashMap();
        // IBM's rows come in a partial response, before MSFT's
        daily.put("securities", Arrays.asList(SecurityMaster.getInstance().getSecurity("IBM"), SecurityMaster.getInstance().getSecurity("MSFT")));
        daily.put("fields", Arrays.asList("PX_LAST"));
        // The start date is five days of 86,400,000 ms before now, formatted as yyyyMMdd, and the
        // end date is today.
        daily.put("startDate", new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 5 * 86400000L)));
        daily.put("endDate", today);
        Rows history = new Rows();
        adapter.executeQuery(DataType.DAILY, QueryType.HISTORIC, null, daily, history);
        // The first row taken must be IBM's, which is the first security listed.
        assertEquals(138.5, ((HistoricData) history.next()).getClose(), 1e-9);

        Map record = new HashMap();
        record.put("security", SecurityMaster.getInstance().getSecurity("IBM"));
        record.put("fields", Arrays.asList("CRNCY"));
        Rows reference = new Rows();
        // A RECORD query with a field list; its first row is checked as the field name followed by
        // its value.
        adapter.executeQuery(DataType.RECORD, QueryType.HISTORIC, null, record, reference);
        BloombergFieldQueryData field = (BloombergFieldQueryData) reference.next();
        assertEquals("CRNCY USD", field.getFieldName() + " " + field.getValue());
    }

    @Test
    public void vwapStreamsAndAnUnknownSecurityIsEmptied() throws Exception {
        Map where = new HashMap();
        where.put(VWAPFields.SECURITY, SecurityMaster.getInstance().getSecurity("IBM"));
        Rows vwap = new Rows();
        // A STREAMING query keyed by VWAPFields.SECURITY; the loop expects VWAP rows with the
        // values 140.75 and then 140.76, in that order.
        adapter.executeQuery(DataType.INTRADAY, QueryType.STREAMING, null, where, vwap);
        for (String value : new String[] {"140.75", "140.76"}) {
            BloombergFieldQueryData row = (BloombergFieldQueryData) vwap.next();
            assertEquals("VWAP " + value, row.getFieldName() + " " + row.getValue());
        }
        // Drops the listener once both rows have been read.
        adapter.unregister(vwap);

        // an unknown security is unregistered and its quote emptied
        BlockingQueue<String> invalid = new LinkedBlockingQueue<>();
        // The listener records whether the quote still lists tickSize among its fields, followed
        // by its last price as text; "true " means the field is listed and last prints as an empty
        // string.
        QuoteManager.getInstance().register("XYZ", t -> invalid.add(Arrays.asList(t.getQuote().getAllFields()).contains("tickSize")
                + " " + t.getQuote().getAsText("last")));
        assertEquals("true ", invalid.poll(5, TimeUnit.SECONDS));
    }
}
