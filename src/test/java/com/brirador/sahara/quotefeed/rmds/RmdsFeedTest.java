/*
 * Tests the RMDS feed through the QuoteManager after connecting with the rmds test properties. It
 * covers level-one updates and the Reg SHO restriction through an IBM listener, and the MSFT
 * market-maker book and daily history through QuoteFeedServer commands. Live charts and
 * time-and-sales snapshots and streaming are reached through the LevelOneAdapter kept from setup.
 * A last test checks how ReutersFIDMapper translates between field names and FIDs for different
 * securities.
 */
package com.brirador.sahara.quotefeed.rmds;

import com.brirador.neuron.gui.charts.QueryException;
import com.brirador.sahara.quotefeed.QuoteFeedServer;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.fidmap.ReutersFIDMapper;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;
import com.portware.rules.RegShoRuleManager;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

public class RmdsFeedTest {

    /**
     * Set in connect from the QuoteManager's adapter; the cast fails there if the feed gives
     * another type.
     */
    static LevelOneAdapter adapter;

    @BeforeClass
    public static void connect() throws Exception {
        PropertyFile.getInstance().init("src/test/resources/rmds/quotefeed.properties");
        QuoteManager.getInstance().connect(PropertyFile.getInstance());
        adapter = (LevelOneAdapter) QuoteManager.getInstance().getAdapter();
    }

    static String run(String command) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new QuoteFeedServer(new PrintStream(out, true)).execute(command);
        return out.toString();
    }

    @Test
    public void quotesAreFilledAndTheRegShoStatusFollowsFid1044() throws Exception {
        BlockingQueue<String> updates = new LinkedBlockingQueue<>();
        // Each update is written as last, bid size, volume and the Reg SHO restriction read at
        // that moment, e.g. "141.0 300 12000 null".
        QuoteManager.getInstance().register("IBM", t -> updates.add(t.getQuote().getLast() + " " + t.getQuote().getAsText("bidSize")
                + " " + t.getQuote().getVolume() + " " + RegShoRuleManager.getRestriction("IBM")));
        // sizes by market N:100, volume as it comes
        assertEquals("141.0 300 12000 null", updates.poll(5, TimeUnit.SECONDS));
        String update;
        // Skips updates whose last is still 141.0; the loop ends at the first other price, or at
        // null after a five-second wait.
        do {
            update = updates.poll(5, TimeUnit.SECONDS);
        } while (update != null && update.startsWith("141.0 "));
        // When last moves to 141.1, the restriction must read ACTIVATED, where the first update
        // saw null.
        assertEquals("141.1 300 12000 " + RegShoRuleManager.ACTIVATED, update);
    }

    @Test
    public void marketMakerChainFillsTheBook() throws Exception {
        File logs = Files.createTempDirectory("rmds-logs").toFile();
        // Sends error-level logging to a new temporary folder, whose quotefeed.log is then
        // searched for the chain client's name.
        Log.proplessInit(logs.getPath(), Log.ERROR, false);
        assertEquals("level2 MSFT: 3 bids, 3 asks\n"
                + "BID MSCO 415.2 600\nBID GSCO 415.15 300\nBID JPMS 415.05 500\n"
                + "ASK MSCO 415.25 600\nASK GSCO 415.3 800\nASK JPMS 415.35 100\n", run("level2 MSFT"));
        // the chain's element without MKT_MKR_ID is skipped quietly
        assertFalse(new String(Files.readAllBytes(new File(logs, "quotefeed.log").toPath())).contains("ChainTickerRecordClient"));
    }

    @Test
    public void dailyHistoryAndLiveChartComeFromTheTimeSeries() throws Exception {
        // register prints nothing when it succeeds, which the empty result checks.
        assertTrue(run("register IBM").isEmpty());
        String history = run("history IBM daily 7");
        assertTrue(history, history.startsWith("history IBM daily: 2 bars"));
        assertTrue(history, history.endsWith(" 140.0 142.0 140.0 141.5 4000000\n"));
        // a series without samples fails the query
        assertTrue(run("register MSFT").isEmpty());
        // The error text names the QueryException class, so the prefix is compared up to and
        // including that name.
        assertTrue(run("history MSFT daily 7").startsWith("error: history failed: " + QueryException.class.getName()));

        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd");
        // The live-chart query is a Properties object of strings: symbol IBM.N, period type 1, a
        // seven-day window as yyyy.MM.dd dates, and FID 70.
        Properties query = new Properties();
        query.setProperty("SYMBOL", "IBM.N");
        query.setProperty("PERIOD_TYPE", "1");
        query.setProperty("NEW_DATE", day.format(new Date()));
        query.setProperty("OLD_DATE", day.format(new Date(System.currentTimeMillis() - 7 * 86400000L)));
        query.setProperty("FIELD_IDS", "70");
        Map chart = adapter.getLiveChart(query);
        // The answer maps column names to arrays; the length of the Date column is the number of
        // rows, two here.
        assertEquals(2, ((String[]) chart.get("Date")).length);
    }

    @Test
    public void timeAndSalesFollowTheNextPage() throws Exception {
        Properties request = new Properties();
        // This key and value select a time-and-sales answer for the security in
        // TimeAndSales_Security, limited by NoOfQuotes to four.
        request.setProperty("TimeAndSalesKey", "TimeAndSalesValue");
        request.put("TimeAndSales_Security", SecurityMaster.getInstance().getSecurity("IBM"));
        request.setProperty("NoOfQuotes", "4");
        Map quotes = adapter.getLiveChart(request);
        assertEquals(4, quotes.size());
        // The map is keyed by Integer position; only entry 1 is checked, by its time of day.
        assertEquals("12:36:31", new SimpleDateFormat("HH:mm:ss").format(((TimeAndSalesQuote) quotes.get(1)).time_));

        BlockingQueue<TimeAndSalesQuote> streamed = new LinkedBlockingQueue<>();
        request.setProperty("NoOfQuotes", "4");
        // Each streamed quote reaches the queue through the callback; the first must have the
        // price 140.45.
        adapter.registerTSQuotes(request, streamed::add);
        assertEquals(140.45, streamed.poll(5, TimeUnit.SECONDS).price_, 1e-9);
    }

    @Test
    public void fieldsMapToFidsBySecurityGroup() {
        ReutersFIDMapper mapper = new ReutersFIDMapper();
        SecurityMaster master = SecurityMaster.getInstance();
        // For IBM, ShortName becomes FID 3 while "22" passes through unchanged; for ESZ6 the same
        // name becomes 1044, so the mapping depends on the security.
        assertArrayEquals(new String[] {"3", "22"}, mapper.getProviderFIDs(master.getSecurity("IBM"), new String[] {"ShortName", "22"}));
        assertArrayEquals(new String[] {"1044"}, mapper.getProviderFIDs(master.getSecurity("ESZ6"), new String[] {"ShortName"}));
        assertEquals("ShortName", mapper.getPortwareFID(master.getSecurity("IBM"), "3"));
        // The reverse lookup gives the name for a mapped FID, and the FID text itself for one that
        // has no name.
        assertEquals("1044", mapper.getPortwareFID(master.getSecurity("IBM"), "1044"));
    }
}
