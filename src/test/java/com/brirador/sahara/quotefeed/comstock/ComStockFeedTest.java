/*
 * Tests the ComStock feed against a separate server process that replays a data file. Setup starts
 * that process, reads the port it listens on from its first output line and points the
 * QuoteManager there before connecting. The tests then check decoded MSFT level-one updates
 * through a listener and the IBM book through a QuoteFeedServer level2 command. They also talk to
 * a ComStockLevel2Server over a socket with its line protocol of book, register and unregister.
 * The server process is destroyed after all tests have run.
 */
package com.brirador.sahara.quotefeed.comstock;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.QuoteFeedServer;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.comstock.level2.ComStockLevel2Server;
import com.brirador.utils.properties.PropertyFile;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

public class ComStockFeedTest {

    /**
     * Holds the child process so stopTheServer can destroy it once all tests have finished.
     */
    static Process server;

    @BeforeClass
    public static void connectToTheServerStandIn() throws Exception {
        // Starts the server class in a child JVM from target/classes with the port argument 0 and
        // the data file; the port it actually uses is read from its output.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes",
                "com.comstock.server.ComStockServer", "0", "src/test/resources/stubs-data/comstock.txt").start();
        String first = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        PropertyFile.getInstance().init("src/test/resources/comstock/quotefeed.properties");
        // Set after init, so it overrides any QUOTEFEED_PORT in the properties file.
        PropertyFile.getInstance().setProperty("QUOTEFEED_PORT", first.replaceAll(".*127.0.0.1:(\\d+).*", "$1"));
        QuoteManager.getInstance().connect(PropertyFile.getInstance());
    }

    @AfterClass
    public static void stopTheServer() {
        server.destroy();
    }

    /** The quote's fields as they are when it fires. */
    static Map<String, String> fields(Quote quote) {
        // Reads the six fields as text while the listener runs, keyed by field name, so the test
        // inspects the values of each update separately.
        Map<String, String> map = new HashMap<>();
        for (String name : new String[] {"last", "bid", "bidSize", "lastSize", "volume", "lastExchange"}) {
            map.put(name, quote.getAsText(name));
        }
        return map;
    }

    @Test
    public void updatesAreDecodedIntoTheQuote() throws Exception {
        // The connector must report a live connection before any update is awaited.
        assertTrue(ComStockConnector.getInstance().isAlive());
        BlockingQueue<Map<String, String>> updates = new LinkedBlockingQueue<>();
        // Each update queues one snapshot; the three polls below take them in arrival order, each
        // waiting up to five seconds.
        QuoteManager.getInstance().register("MSFT", t -> updates.add(fields(t.getQuote())));
        // precision 2, sizes in lots of 100, plain volume in lots of 100, the exchange id's participant
        Map<String, String> q = updates.poll(5, TimeUnit.SECONDS);
        assertEquals(415.20, Double.parseDouble(q.get("last")), 1e-9);
        assertEquals(415.15, Double.parseDouble(q.get("bid")), 1e-9);
        assertEquals("300", q.get("bidSize"));
        assertEquals("200", q.get("lastSize"));
        assertEquals("2100000", q.get("volume"));
        assertEquals("NAS REG", q.get("lastExchange"));
        // precision 3, "+" size in units of 10000, "-" volume as it is, participant p's exchange
        q = updates.poll(5, TimeUnit.SECONDS);
        assertEquals(415.25, Double.parseDouble(q.get("last")), 1e-9);
        assertEquals("30000", q.get("lastSize"));
        assertEquals("2100500", q.get("volume"));
        assertEquals("PSE", q.get("lastExchange"));
        // no precision of its own: the default 2, not the last message's 3
        assertEquals(415.30, Double.parseDouble(updates.poll(5, TimeUnit.SECONDS).get("last")), 1e-9);
        // Ends the MSFT registration made above.
        QuoteManager.getInstance().unregister("MSFT");
    }

    @Test
    public void depthRecordsFillTheBookInPriceOrder() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Bids are expected from the highest price down and asks from the lowest up, each line
        // giving the market maker, price and size.
        new QuoteFeedServer(new PrintStream(out, true)).execute("level2 IBM");
        assertEquals("level2 IBM: 3 bids, 3 asks\n"
                + "BID MLCO 140.99 1000\nBID GSCO 140.95 300\nBID NITE 140.9 200\n"
                + "ASK NITE 141.01 100\nASK GSCO 141.05 500\nASK MLCO 141.1 400\n", out.toString());
    }

    @Test
    public void levelTwoServerAnswersBook() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once yields a free port number to give to the
        // level-2 server.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Properties props = new Properties();
        // A copy of the loaded properties with its own SERVER_PORT, so the shared PropertyFile
        // keeps its values.
        props.putAll(PropertyFile.getInstance());
        props.setProperty("SERVER_PORT", String.valueOf(port));
        // startUp runs on a daemon thread, so it cannot keep the JVM alive after the tests.
        Thread thread = new Thread(() -> new ComStockLevel2Server().startUp(props));
        thread.setDaemon(true);
        thread.start();
        Socket socket = null;
        // Retries up to 50 times, 100 ms apart (about five seconds), until the server accepts; if
        // it never does, socket stays null and the reads below fail.
        for (int i = 0; i < 50 && socket == null; i++) {
            try {
                socket = new Socket("127.0.0.1", port);
            } catch (java.io.IOException e) {
                Thread.sleep(100);
            }
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
        // Asking for the book of a symbol that has not been registered gets a single error line.
        out.println("book ORCL");
        assertEquals("error: ORCL is not registered", in.readLine());
        out.println("register ORCL");
        assertEquals("ok ORCL", in.readLine());
        // Gives the new registration a second to fill the book before it is asked for.
        Thread.sleep(1000);
        // The book comes back as one line per level, bids then asks, and ends with "end".
        out.println("book ORCL");
        assertEquals("BID GSCO 119.95 300", in.readLine());
        assertEquals("BID MLCO 119.9 100", in.readLine());
        assertEquals("ASK GSCO 120.05 500", in.readLine());
        assertEquals("ASK MLCO 120.1 200", in.readLine());
        assertEquals("end", in.readLine());
        // a second registration keeps the book and its updates when the first one goes
        out.println("register ORCL");
        assertEquals("ok ORCL", in.readLine());
        out.println("unregister ORCL");
        assertEquals("ok ORCL", in.readLine());
        Thread.sleep(2000);
        out.println("book ORCL");
        assertEquals("BID GSCO 119.99 400", in.readLine());
        socket.close();
    }
}
