/*
 * Runs the JNI adapter end to end against the feed configured in the test properties. Class setup
 * connects QuoteManager and registers an IBM listener that queues "last displayName" strings. The
 * feed tests cover the level-1 quote and the level-2 book, daily history, a streamed VWAP query,
 * and authorization and entitlement requests. Another feed test checks that a level-2 monitor does
 * not stop another symbol's level-1 updates. The last two tests drive a RegisterQueue they build
 * themselves, with no connection, to check how registrations are batched, ordered and replayed.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.QuoteFeedServer;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.query.DataType;
import com.brirador.sahara.quotefeed.query.QueryType;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

public class BloombergJniFeedTest {

    /**
     * Set once in class setup; the cast throws ClassCastException if the properties select any
     * other adapter class.
     */
    static LevelOneAdapter adapter;
    /**
     * Filled by the IBM listener and drained by tests; it is shared, so a test may find lines left
     * from earlier updates.
     */
    static final BlockingQueue<String> updates = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void connect() throws Exception {
        PropertyFile.getInstance().init("src/test/resources/bloomberg/quotefeed.properties");
        QuoteManager.getInstance().connect(PropertyFile.getInstance());
        adapter = (LevelOneAdapter) QuoteManager.getInstance().getAdapter();
        // Each update is formatted as "last displayName", for example "140.9 INTL BUSINESS
        // MACHINES CORP".
        QuoteManager.getInstance().register("IBM", t -> updates.add(t.getQuote().getLast() + " " + t.getQuote().getDisplayName()));
    }

    /**
     * Runs one console command on a fresh QuoteFeedServer writing to memory and returns its
     * printed output.
     */
    static String run(String command) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new QuoteFeedServer(new PrintStream(out, true)).execute(command);
        return out.toString();
    }

    @Test
    public void headerAndTicksFillTheQuoteAndSmartFieldsTheBook() throws Exception {
        String update;
        // The do-while polls at least once and stops at the first update whose last is 140.9, or
        // at null after ten quiet seconds.
        do {
            update = updates.poll(10, TimeUnit.SECONDS);
        } while (update != null && !update.startsWith("140.9 "));
        assertEquals("140.9 INTL BUSINESS MACHINES CORP", update);
        // five levels a side, those without data empty
        String book = run("level2 IBM");
        // Only the first two levels a side carry data here, so the check uses startsWith and
        // contains and leaves the empty levels' lines unchecked.
        assertTrue(book, book.startsWith("level2 IBM: 5 bids, 5 asks\nBID BestBid1 140.95 400\nBID BestBid2 140.9 600\n"));
        assertTrue(book, book.contains("ASK BestAsk1 141.05 100\nASK BestAsk2 141.1 300\n"));

        // MSFT's prior close (5242) comes as the text "#N/A Fld": it stays unset, its name (1106) still comes
        BlockingQueue<String> msft = new LinkedBlockingQueue<>();
        QuoteManager.getInstance().register("MSFT", t -> msft.add(t.getQuote().getPriorClose() + " " + t.getQuote().getDisplayName()));
        do {
            update = msft.poll(10, TimeUnit.SECONDS);
        } while (update != null && !update.endsWith(" MICROSOFT CORP"));
        // An unset prior close reads as 0.0, while the display name still arrives in the same
        // update.
        assertEquals("0.0 MICROSOFT CORP", update);
    }

    @Test
    public void historyAndCustomVwapAnswer() throws Exception {
        // Same daily check as the level-one feed: two bars, and the last line ends with the final
        // bar's numbers.
        String daily = run("history IBM daily 5");
        assertTrue(daily, daily.startsWith("history IBM daily: 2 bars"));
        assertTrue(daily, daily.endsWith(" 138.5 140.0 138.0 139.5 4000000\n"));

        BlockingQueue<List> rows = new LinkedBlockingQueue<>();
        Map where = new HashMap();
        where.put(VWAPFields.SECURITY, SecurityMaster.getInstance().getSecurity("IBM"));
        where.put(VWAPFields.VWAP_START_TIME, "09:30");
        // The field list limits the stream to the one VWAP field, and the start time is given as
        // "09:30".
        adapter.executeQuery(DataType.INTRADAY, QueryType.STREAMING, Arrays.asList(VWAPFields.BLOOMBERG_VWAP), where,
                (list, complete, more) -> rows.add(list));
        assertEquals(Arrays.asList(140.75), rows.poll(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(140.76), rows.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void authorizationAndEntitlementsAreGrantedOrRefused() throws Exception {
        // User 21456789 is granted and user 99 refused; every request here passes the same
        // trailing 5000.
        assertTrue(adapter.requestAuthorization(21456789, 8011, 1, 8012, 1, 5000).isUserAuthorized());
        assertFalse(adapter.requestAuthorization(99, 8011, 1, 8012, 1, 5000).isUserAuthorized());
        // The granted user's entitlements come back as {14005, 14006}, in that order.
        assertArrayEquals(new int[] {14005, 14006}, adapter.requestUserEntitlements(21456789, 8011, 1, 8012, 1, 5000).getEntitlements());
        assertFalse(adapter.requestUserEntitlements(99, 8011, 1, 8012, 1, 5000).isRequestSuccessful());
        SecurityEntitlementsResponse securities = adapter.requestSecurityEntitlements(
                new Security[] {SecurityMaster.getInstance().getSecurity("IBM")}, 5000);
        // One result per requested security; IBM alone yields {14005}.
        assertArrayEquals(new int[] {14005}, securities.getSecurityEntitlements()[0].getEntitlements());
        // a refused security answers at once, several securities answer whole
        long start = System.currentTimeMillis();
        assertFalse(adapter.requestSecurityEntitlements(new Security[] {SecurityMaster.getInstance().getSecurity("XYZ")}, 5000)
                .getSecurityEntitlements()[0].isRequestSuccessful());
        // The refusal must come back within two seconds, well inside the 5000 passed to the
        // request.
        assertTrue(System.currentTimeMillis() - start < 2000);
        // Results are positional and follow the input array, so index 0 is IBM, 1 is MSFT and 2 is
        // XYZ.
        SecurityEntitlements[] several = adapter.requestSecurityEntitlements(new Security[] {
                SecurityMaster.getInstance().getSecurity("IBM"), SecurityMaster.getInstance().getSecurity("MSFT"),
                SecurityMaster.getInstance().getSecurity("XYZ")}, 5000).getSecurityEntitlements();
        // A refused XYZ in the same request leaves IBM's and MSFT's answers intact.
        assertArrayEquals(new int[] {14005}, several[0].getEntitlements());
        assertArrayEquals(new int[] {14006}, several[1].getEntitlements());
        assertFalse(several[2].isRequestSuccessful());
    }

    @Test
    public void theBookOfOneSymbolLeavesTheQuotesOfAnotherFlowing() throws Exception {
        // T's level-1 monitor and U's level-2 monitor have keys of the same hash code
        BlockingQueue<String> t = new LinkedBlockingQueue<>();
        QuoteManager.getInstance().register("T", ticker -> t.add(ticker.getQuote().getLast() + ""));
        // U gets a do-nothing listener only so that its book can be requested below.
        QuoteManager.getInstance().register("U", ticker -> { });
        String book = run("level2 U");
        assertTrue(book, book.contains("BID BestBid1 22.95 100"));
        String update;
        // T reaching 17.1 after U's book was opened shows that T's level-1 updates still flow.
        do {
            update = t.poll(5, TimeUnit.SECONDS);
        } while (update != null && !update.equals("17.1"));
        assertEquals("17.1", update);
    }

    @Test
    public void anUnregisteredSecurityStaysOffAtAReconnectionAndComesBackWhenRegisteredAgain() {
        // Used on its own, with no feed, so the order of dequeued elements can be checked exactly.
        RegisterQueue queue = new RegisterQueue();
        com.brirador.sahara.quotefeed.Ticker ticker = new com.brirador.sahara.quotefeed.Ticker(new Security("T"));
        // Two registrations with the same 730 and the same field list merge into one element
        // holding both securities.
        queue.register("A", 730, ticker, new int[] {1});
        queue.register("B", 730, ticker, new int[] {1});
        assertEquals(2, queue.dequeue().getSecurities().length);
        // The unregistration is queued as an element of its own, with the UNREGISTER action.
        queue.unregister("B", 730);
        assertEquals(RegisterQueue.Action.UNREGISTER, queue.dequeue().getAction());
        // reregisterAll queues a registration only for what is still registered, which is A alone
        // because B was unregistered.
        queue.reregisterAll();
        assertArrayEquals(new String[] {"A"}, queue.dequeue().getSecurities());
        // Unregistering and registering A again yields two elements in call order, UNREGISTER then
        // REGISTER, and dequeue returns null once the queue is empty.
        queue.unregister("A", 730);
        queue.register("A", 730, ticker, new int[] {1});
        assertEquals(RegisterQueue.Action.UNREGISTER, queue.dequeue().getAction());
        RegisterQueue.Element again = queue.dequeue();
        assertEquals(RegisterQueue.Action.REGISTER, again.getAction());
        assertArrayEquals(new String[] {"A"}, again.getSecurities());
        assertNull(queue.dequeue());
    }

    @Test
    public void registrationsGoOutTenASecurityListOfTheSameFields() {
        RegisterQueue queue = new RegisterQueue();
        com.brirador.sahara.quotefeed.Ticker ticker = new com.brirador.sahara.quotefeed.Ticker(new Security("T"));
        // Twelve securities share 730 and fields {1, 2}; OTHER differs in fields and BAD in the
        // number.
        for (int i = 0; i < 12; i++) {
            queue.register("S" + i, 730, ticker, new int[] {1, 2});
        }
        queue.register("OTHER", 730, ticker, new int[] {3});
        queue.register("BAD", 100, ticker, new int[] {1, 2});
        // The three elements hold 13 securities in all, so one of the fourteen registrations
        // yields no element.
        int[] sizes = new int[3];
        for (int i = 0; i < 3; i++) {
            RegisterQueue.Element element = queue.dequeue();
            sizes[i] = element.getSecurities().length;
        }
        // Sorted because the test checks the batch sizes and not the order they come out in.
        Arrays.sort(sizes);
        assertArrayEquals(new int[] {1, 2, 10}, sizes);
        assertNull(queue.dequeue());
    }
}
