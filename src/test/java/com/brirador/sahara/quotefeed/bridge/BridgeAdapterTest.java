/*
 * Tests the bridge adapter through the QuoteManager singleton. settings builds the Properties that
 * name the adapter class, host, user and password. Each feed test connects, registers listeners
 * that queue Quote.toString snapshots or tickers, checks the updates, and unregisters the symbol
 * at the end. The last test builds an adapter by itself with a refused password and waits for it
 * to stop.
 */
package com.brirador.sahara.quotefeed.bridge;

import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.Ticker;
import org.junit.Test;

import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

public class BridgeAdapterTest {

    /**
     * Only the password varies: "secret" is accepted, and "wrong" is refused, as the last test
     * shows.
     */
    static Properties settings(String password) {
        Properties props = new Properties();
        props.setProperty("QUOTE_ADAPTER", BridgeAdapter.class.getName());
        props.setProperty("QuoteServer_HOST", "localhost");
        props.setProperty("QuoteServer_USERID", "tester");
        props.setProperty("QuoteServer_PASSWD", password);
        return props;
    }

    @Test
    public void registeredQuoteIsFilledFromTheFeedAndFired() throws Exception {
        QuoteManager.getInstance().connect(settings("secret"));
        BlockingQueue<String> updates = new LinkedBlockingQueue<>();
        QuoteManager.getInstance().register("IBM", t -> updates.add(t.getQuote().toString()));
        // The first update carries the full quote.
        assertEquals("priorClose=140.1 last=141.0 bid=140.95 ask=141.05 bidSize=300 askSize=500 volume=1200000",
                updates.poll(5, TimeUnit.SECONDS));
        // The second update changes only last (141.0 to 141.25) and volume (1200000 to 1200400);
        // the other fields carry over.
        assertEquals("priorClose=140.1 last=141.25 bid=140.95 ask=141.05 bidSize=300 askSize=500 volume=1200400",
                updates.poll(5, TimeUnit.SECONDS));
        QuoteManager.getInstance().unregister("IBM");
    }

    @Test
    public void aSecondListenerOfARegisteredSymbolIsToldToo() throws Exception {
        QuoteManager.getInstance().connect(settings("secret"));
        BlockingQueue<String> first = new LinkedBlockingQueue<>();
        BlockingQueue<String> second = new LinkedBlockingQueue<>();
        QuoteManager.getInstance().register("IBM", t -> first.add(t.getQuote().toString()));
        // A second register on the same symbol adds a listener, and both queues must receive an
        // update.
        QuoteManager.getInstance().register("IBM", t -> second.add(t.getQuote().toString()));
        assertNotNull(first.poll(5, TimeUnit.SECONDS));
        assertNotNull(second.poll(5, TimeUnit.SECONDS));
        QuoteManager.getInstance().unregister("IBM");
    }

    @Test
    public void unregisterStopsTheUpdates() throws Exception {
        QuoteManager.getInstance().connect(settings("secret"));
        BlockingQueue<Ticker> updates = new LinkedBlockingQueue<>();
        // register returns the Ticker, kept here so its Security can be passed to the adapter's
        // unregister below.
        Ticker ticker = QuoteManager.getInstance().register("MSFT", updates::add);
        assertEquals(415.20, updates.poll(5, TimeUnit.SECONDS).getQuote().getLast(), 1e-9);
        // the adapter's unregister, the ticker kept: QuoteManager's would drop the ticker and hide the feed's updates;
        // the data has MSFT updates 400 and 800 ms after the request
        QuoteManager.getInstance().getAdapter().unregister(ticker.getSecurity());
        // Null within 1200 ms means neither of the two later updates was delivered.
        assertNull(updates.poll(1200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void refusedLoginStopsTheAdapter() throws Exception {
        BridgeAdapter adapter = new BridgeAdapter();
        // connect returns before the refusal takes effect, so the test waits for the adapter to
        // stop.
        adapter.connect(settings("wrong"));
        long end = System.currentTimeMillis() + 5000;
        // Checks isAlive every 20 ms until a five-second deadline, so a live adapter fails the
        // assertion below instead of hanging the test.
        while (adapter.isAlive() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse(adapter.isAlive());
    }
}
