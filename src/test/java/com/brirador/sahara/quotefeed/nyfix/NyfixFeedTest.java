/*
 * Connects QuoteManager from the feed's properties and checks how quote, trade and market-maker
 * messages fill quotes and books. Tests register a symbol, compare successive Quote.toString
 * snapshots, which list only the fields set so far, and unregister the symbol at the end. Book
 * tests print level-2 output through QuoteFeedServer.
 */
package com.brirador.sahara.quotefeed.nyfix;

import com.brirador.sahara.quotefeed.QuoteFeedServer;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.utils.properties.PropertyFile;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

public class NyfixFeedTest {

    @BeforeClass
    public static void connect() throws Exception {
        PropertyFile.getInstance().init("src/test/resources/nyfix/quotefeed.properties");
        QuoteManager.getInstance().connect(PropertyFile.getInstance());
    }

    @Test
    public void quoteAndTradeMessagesFillTheQuote() throws Exception {
        BlockingQueue<String> updates = new LinkedBlockingQueue<>();
        QuoteManager.getInstance().register("IBM", t -> updates.add(t.getQuote().toString()));
        // The first message sets only last, dayHigh and dayLow.
        assertEquals("last=140.5 dayHigh=141.2 dayLow=140.3", updates.poll(5, TimeUnit.SECONDS));
        // equity sizes come in lots of 100
        assertEquals("last=140.5 dayHigh=141.2 dayLow=140.3 bid=140.95 ask=141.05 bidSize=300 askSize=500"
                + " bidExchange=NYSE askExchange=NYSE", updates.poll(5, TimeUnit.SECONDS));
        // A trade adds lastSize, volume and lastExchange; volume is 200 after the single 200-share
        // trade.
        assertEquals("last=141.0 dayHigh=141.2 dayLow=140.3 bid=140.95 ask=141.05 bidSize=300 askSize=500"
                + " bidExchange=NYSE askExchange=NYSE lastSize=200 volume=200 lastExchange=PACIFIC",
                updates.poll(5, TimeUnit.SECONDS));
        // other security types in shares
        assertEquals("last=141.0 dayHigh=141.2 dayLow=140.3 bid=140.9 ask=141.1 bidSize=300 askSize=700"
                + " bidExchange=PACIFIC askExchange=PACIFIC lastSize=200 volume=200 lastExchange=PACIFIC",
                updates.poll(5, TimeUnit.SECONDS));
        QuoteManager.getInstance().unregister("IBM");
    }

    @Test
    public void compositeQuotesAndTradesAreNamedByTheirBidAskAndTradeExchanges() throws Exception {
        // EA "=" is the composite: the exchanges are BE/AE (quote) and TE (trade)
        BlockingQueue<String> updates = new LinkedBlockingQueue<>();
        QuoteManager.getInstance().register("ORCL", t -> updates.add(t.getQuote().toString()));
        assertEquals("bid=120.1 ask=120.2 bidSize=200 askSize=300 bidExchange=NASDAQ askExchange=PACIFIC",
                updates.poll(5, TimeUnit.SECONDS));
        // Only the prefix is checked, up to and including the space after BOSTON; the rest of the
        // snapshot may vary.
        String trade = updates.poll(5, TimeUnit.SECONDS);
        assertNotNull(trade);
        assertTrue(trade, trade.startsWith("bid=120.1 ask=120.2 bidSize=200 askSize=300 bidExchange=NASDAQ"
                + " askExchange=PACIFIC last=120.15 lastSize=100 volume=100 lastExchange=BOSTON "));
        QuoteManager.getInstance().unregister("ORCL");
    }

    @Test
    public void marketMakersLandInTheBookInPriceOrderAndACancelLeavesIt() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        QuoteFeedServer server = new QuoteFeedServer(new PrintStream(out, true));
        server.execute("level2 IBM");
        // Three makers per side, bids from the highest price down and asks from the lowest up.
        assertEquals("level2 IBM: 3 bids, 3 asks\n"
                + "BID ARCA 140.95 300\nBID NYSE 140.9 100\nBID BOSX 140.85 500\n"
                + "ASK ARCA 141.05 400\nASK NYSE 141.1 200\nASK BOSX 141.2 600\n", out.toString());
        // Waits past the cancel message in the data before asking for the book again.
        Thread.sleep(1200);
        // Clears the captured output so the second answer is read alone.
        out.reset();
        server.execute("level2 IBM");
        // BOSX's bid is gone after the cancel, leaving two bids, while the asks still number
        // three.
        assertTrue(out.toString(), out.toString().startsWith("level2 IBM: 2 bids, 3 asks\nBID ARCA 140.95 300\nBID NYSE 140.9 100\nASK"));
    }

    @Test
    public void afterUnregisterEachMessageIsHeardOnce() throws Exception {
        BlockingQueue<String> first = new LinkedBlockingQueue<>();
        QuoteManager.getInstance().register("MSFT", t -> first.add(t.getQuote().toString()));
        assertNotNull(first.poll(5, TimeUnit.SECONDS));
        QuoteManager.getInstance().unregister("MSFT");
        BlockingQueue<String> second = new LinkedBlockingQueue<>();
        QuoteManager.getInstance().register("MSFT", t -> second.add(t.getQuote().toString()));
        // MSFT's three messages (0, 400 and 800 ms after the listener is made), then none: a listener that
        // unregister left would repeat the two later ones
        String last = null;
        // Keeps the third snapshot, which must be MSFT's final quote.
        for (int i = 0; i < 3; i++) {
            assertNotNull(last = second.poll(5, TimeUnit.SECONDS));
        }
        assertTrue(last, last.startsWith("bid=415.2 ask=415.3 "));
        // Nothing further arrives within one second after the three messages.
        assertNull(second.poll(1, TimeUnit.SECONDS));
        // The first listener received nothing after the one snapshot polled above it, so
        // unregister removed it.
        assertTrue(first.isEmpty());
        QuoteManager.getInstance().unregister("MSFT");
    }
}
