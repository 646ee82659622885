/*
 * Tests the TAL quote feed against test data. connect() runs once for the class: it loads the test
 * properties, connects the shared QuoteManager singleton and keeps its adapter. The tests then
 * drive the feed through QuoteManager registrations, through text commands run by run(), through a
 * direct executeQuery call, and through a second JVM running LevelTwoServer over a socket. Data
 * that arrives over time is awaited on queues or with sleeps and deadlines rather than checked at
 * once. The last two tests call ConversationEventHandler and WatchListManager directly.
 */
package com.brirador.sahara.quotefeed.tal.jni;

import com.brirador.sahara.quotefeed.QuoteFeedServer;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.query.DataType;
import com.brirador.sahara.quotefeed.query.OHLC;
import com.brirador.sahara.quotefeed.query.QueryType;
import com.brirador.sahara.quotefeed.query.SelectFields;
import com.brirador.sahara.quotefeed.query.WhereFields;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

public class TalFeedTest {

    /**
     * Set once in connect() and shared by every test; the cast fails there if the manager's
     * adapter is not a LevelOneAdapter.
     */
    static LevelOneAdapter adapter;

    @BeforeClass
    public static void connect() throws Exception {
        // The property file must be initialised before connect(), which reads its settings from
        // this same PropertyFile instance.
        PropertyFile.getInstance().init("src/test/resources/tal/quotefeed.properties");
        QuoteManager.getInstance().connect(PropertyFile.getInstance());
        adapter = (LevelOneAdapter) QuoteManager.getInstance().getAdapter();
    }

    /**
     * Builds a fresh QuoteFeedServer per command and returns all of its printed output. The
     * autoflushing stream decodes the captured bytes with the platform charset.
     */
    static String run(String command) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new QuoteFeedServer(new PrintStream(out, true)).execute(command);
        return out.toString();
    }

    @Test
    public void registeredQuoteIsDecodedFromTheWatchList() throws Exception {
        BlockingQueue<String> updates = new LinkedBlockingQueue<>();
        QuoteManager.getInstance().register("IBM", t -> updates.add(t.getQuote().getLast() + " " + t.getQuote().getVolume()));
        String update = updates.poll(10, TimeUnit.SECONDS);
        // Polls until the final quote arrives; the only earlier update allowed is the image "141.0
        // 1200000". A 5 or 10 second timeout yields null, which ends the loop and fails the
        // assertEquals below.
        while (update != null && !update.equals("141.125 1200800")) {
            assertTrue(update, update.equals("141.0 1200000"));
            update = updates.poll(5, TimeUnit.SECONDS);
        }
        assertEquals("141.125 1200800", update);
        // Reached only when the assertions pass, so a failed run leaves IBM registered on the
        // shared manager.
        QuoteManager.getInstance().unregister("IBM");
    }

    @Test
    public void levelTwoBookIsOrderedAndAMarketMakerLeaves() throws Exception {
        assertEquals("level2 IBM: 3 bids, 3 asks\n"
                + "BID MSCO 140.99 500\nBID GSCO 140.95 300\nBID NITE 140.9 100\n"
                + "ASK NITE 141.01 300\nASK GSCO 141.05 500\nASK MSCO 141.1 200\n", run("level2 IBM"));
        // After the pause the book must lose one bid and one ask, and GSCO 140.95 must lead the
        // bids in place of MSCO.
        Thread.sleep(1500);
        assertTrue(run("level2 IBM").startsWith("level2 IBM: 2 bids, 2 asks\nBID GSCO 140.95 300\n"));
    }

    @Test
    public void levelTwoServerBooksTakeTalsLists() throws Exception {
        // the server in a process of its own, as its main starts it, serving a free port
        File root = Files.createTempDirectory("tal-server").toFile();
        // Port 0 makes the system pick a free port; closing the socket at once frees it for the
        // child process to bind.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        Files.write(new File(root, "level2.properties").toPath(), ("QUOTEFEED_HOST=localhost\nSERVER_PORT=" + port + "\n").getBytes());
        // The child JVM reuses this JVM's java.home and classpath, loads native code from
        // target/native, and reads activ.txt from the stubs.data folder. Its output goes to
        // server.out in the temp folder.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.library.path=target/native",
                "-Dstubs.data=src/test/resources/stubs-data", "-cp", System.getProperty("java.class.path"),
                LevelTwoServer.class.getName(), root.getPath() + "/").redirectErrorStream(true)
                .redirectOutput(new File(root, "server.out")).start();
        try {
            Socket socket = null;
            // Retries the connection every 200 ms; an IOException before the 10 s deadline just
            // retries, after it the assertion fails. The update clause also sleeps once more after
            // a successful connect.
            for (long end = System.currentTimeMillis() + 10000; socket == null; Thread.sleep(200)) {
                try {
                    socket = new Socket("127.0.0.1", port);
                } catch (IOException e) {
                    assertTrue("the server does not answer", System.currentTimeMillis() < end);
                }
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
            out.println("register XOM");
            assertEquals("ok XOM", in.readLine());
            // two NYS market makers bid 110.50: TAL's list keeps one quote a price level of a source
            List<String> book = new ArrayList<>();
            // Each pass clears the rows and re-reads one full book up to its "end" line. Passes
            // repeat until at least three rows show up or 10 s pass.
            for (long end = System.currentTimeMillis() + 10000; book.size() < 3 && System.currentTimeMillis() < end; Thread.sleep(200)) {
                book.clear();
                out.println("book XOM");
                for (String row = in.readLine(); !row.equals("end"); row = in.readLine()) {
                    book.add(row);
                }
            }
            assertEquals(Arrays.asList("BID SPEC 110.5 300", "ASK MLCO 110.6 100", "ASK SPEC 110.7 100"), book);
            socket.close();
        } finally {
            // In finally, so the child process is stopped even when an assertion above fails.
            server.destroy();
        }
    }

    @Test
    public void historyPrintsDailyAndIntradayBarsAndTrades() {
        assertEquals("history IBM daily: 2 bars (time open high low close volume)\n"
                + "2024/05/30 00:00:00 138.1 139.0 137.5 138.5 2000000\n"
                + "2024/05/31 00:00:00 138.5 140.0 138.0 139.5 3000000\n", run("history IBM daily 5"));
        // Checks only the header and the first intraday bar.
        assertTrue(run("history IBM intraday 1").startsWith("history IBM intraday: 1 bars (time open high low close volume)\n"
                + "2024/05/31 09:30:00 138.5 138.9 138.3 138.35 45000\n"));
        // the count is of the trades, not of the empty entries between the days
        assertEquals("history IBM trade: 3 trades (time price volume)\n2024/05/30 15:59:00 138.4 100\n"
                + "2024/05/31 09:30:00 138.5 200\n2024/05/31 09:30:05 138.55 300\n", run("history IBM trade 2"));
    }

    @Test
    public void executeQueryDeliversTheDailyBarsBetweenItsDates() throws Exception {
        // The callback ignores the complete and more flags and queues each delivered list; only
        // the first one is checked.
        BlockingQueue<List> rows = new LinkedBlockingQueue<>();
        Map where = new HashMap();
        where.put(WhereFields.SECURITY, SecurityMaster.getInstance().getSecurity("IBM"));
        where.put(WhereFields.START_DATE_TIME, new SimpleDateFormat("yyyy/MM/dd").parse("2024/05/31"));
        where.put(WhereFields.END_DATE_TIME, new SimpleDateFormat("yyyy/MM/dd").parse("2024/06/01"));
        // Only the later daily bar of the history test (close 139.5, volume 3000000) falls in this
        // one-day window. The bar still carries its close although only VOLUME is selected.
        adapter.executeQuery(DataType.DAILY, QueryType.HISTORIC, Arrays.asList(SelectFields.VOLUME), where,
                (list, complete, more) -> rows.add(list));
        List daily = rows.poll(10, TimeUnit.SECONDS);
        assertEquals(1, daily.size());
        OHLC bar = (OHLC) daily.get(0);
        assertEquals(139.5, bar.getClose(), 1e-9);
        assertEquals(3000000, bar.getVolume());
    }

    @Test
    public void pricesAreDecodedByTheirBaseCode() {
        // By these expectations, 14112500 is divided by 1000, 1129 by 8 (141.125), and 14 is
        // multiplied by 100.
        assertEquals(14112.5, ConversationEventHandler.convertPrice(14112500, 0x6E), 1e-9);
        assertEquals(141.125, ConversationEventHandler.convertPrice(1129, 0x68), 1e-9);
        assertEquals(1400, ConversationEventHandler.convertPrice(14, 0x63), 1e-9);
    }

    @Test
    public void watchListsHoldAtMostTheirNumberOfSymbols() {
        List<String> added = new java.util.ArrayList<>();
        // The listener records each addition as id=sorted symbols; the TreeSet makes the text
        // stable, though only the ids are compared.
        WatchListManager manager = new WatchListManager(2, "L", new HashSet(Arrays.asList("1006")), new WatchListListener() {
            public void addToWatchList(String id, Set symbols) { added.add(id + "=" + new java.util.TreeSet(symbols)); }
            public void deleteFromWatchList(String id, Set symbols) { }
            public void request(Set fids, Set symbols) { }
            public void advise(String id, Set fids) { }
        });
        manager.add("IBM");
        manager.add("MSFT");
        manager.add("ORCL");
        manager.add("IBM");
        // Three additions for four add() calls: the repeated IBM adds nothing. IBM and MSFT share
        // a list, and ORCL, the third symbol, goes to a new list because the first argument is 2.
        assertEquals(3, added.size());
        assertNotEquals(added.get(0).split("=")[0], added.get(2).split("=")[0]);
        assertEquals(added.get(0).split("=")[0], added.get(1).split("=")[0]);
    }
}
