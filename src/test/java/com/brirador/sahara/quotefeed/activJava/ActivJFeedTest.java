/*
 * Loads the ActivJ test settings and connects QuoteManager once, for all tests. The tests then
 * check quotes that carry a company sector and level-2 books built from market-maker records and
 * their updates. They also check option chains given as OSI symbols with their quotes, sector
 * lookup by code, and which FID list a table-bound FID joins.
 */
package com.brirador.sahara.quotefeed.activJava;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.QuoteFeedServer;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.utils.properties.PropertyFile;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

public class ActivJFeedTest {

    @BeforeClass
    public static void connect() throws Exception {
        PropertyFile.getInstance().init("src/test/resources/activj/quotefeed.properties");
        QuoteManager.getInstance().connect(PropertyFile.getInstance());
        Thread.sleep(1000); // the gateway logs in after connect returns; subscriptions before are dropped
    }

    @Test
    public void quotesComeWithTheCompanysNameAndSector() throws Exception {
        BlockingQueue<Quote> updates = new LinkedBlockingQueue<>();
        QuoteManager.getInstance().register("IBM", t -> updates.add(t.getQuote()));
        Quote quote = updates.poll(5, TimeUnit.SECONDS);
        long end = System.currentTimeMillis() + 5000;
        while (quote.getLast() != 141.1 && System.currentTimeMillis() < end) {
            updates.poll(1, TimeUnit.SECONDS);
        }
        assertEquals(141.1, quote.getLast(), 1e-9);
        assertEquals(1200200, quote.getVolume());
        assertEquals("Technology", quote.getAsText("sector"));
        QuoteManager.getInstance().unregister("IBM");
    }

    @Test
    public void marketMakerRecordsFillTheBookAndAnUpdateMovesItsRow() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // execute prints the book into the buffer, so out holds the whole answer when execute
        // returns.
        new QuoteFeedServer(new PrintStream(out, true)).execute("level2 IBM");
        // GSCO's image, then its update at 300 ms
        assertEquals("level2 IBM: 2 bids, 2 asks\nBID GSCO 140.97 7\nBID MSCO 140.96 10\n"
                + "ASK GSCO 141.04 2\nASK MSCO 141.07 8\n", out.toString());
    }

    @Test
    public void anUpdateOfAMarketMakerNamedByItsExchangeMovesItsRow() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // One market maker gives one row a side, and the row is labelled with the exchange name
        // because the record has no MarketMakerId.
        new QuoteFeedServer(new PrintStream(out, true)).execute("level2 MSFT");
        // MSFT.Q has no MarketMakerId: its exchange Q reads NASDAQ, in its image and in its update at 300 ms
        assertEquals("level2 MSFT: 1 bids, 1 asks\nBID NASDAQ 415.15 3\nASK NASDAQ 415.25 1\n", out.toString());
    }

    @Test
    public void optionChainGivesTheOptionsAndTheirQuotes() throws Exception {
        // Each option's text is cut at " osi=" and the results are put in a TreeSet, so the check
        // ignores the OSI detail and the order the set returns.
        Set options = QuoteManager.getInstance().getAdapter().getOptionsByUnderlying("IBM", "Composite");
        Set<String> described = new TreeSet<>();
        for (Object option : options) {
            described.add(option.toString().replaceAll(" osi=.*", ""));
        }
        // the feed's symbols IBM/27A15/135.O and IBM/27M15/140.O read as OSI symbols
        assertEquals("[IBM   270115C00135000.O IBM CALL 135.0 2027/01/15 AMERICAN, IBM   270115P00140000.O IBM PUT 140.0 2027/01/15 AMERICAN]",
                described.toString());

        BlockingQueue<String> quotes = new LinkedBlockingQueue<>();
        // The chain callback gets each option's symbol and quote. Two quotes are polled into a
        // TreeSet, so their arrival order does not matter.
        QuoteManager.getInstance().registerOptionChain("IBM", "Composite",
                (symbol, quote) -> quotes.add(symbol + " " + quote.getAsText("bid") + " " + quote.getAsText("OpenInterest")));
        Set<String> received = new TreeSet<>();
        received.add(quotes.poll(5, TimeUnit.SECONDS));
        received.add(quotes.poll(5, TimeUnit.SECONDS));
        assertEquals("[IBM   270115C00135000.O 7.6 5120, IBM   270115P00140000.O 2.95 7120]", received.toString());
    }

    @Test
    public void sectorsComeFromTheCodeFileAndTheApplicationProperties() {
        // Codes map to sector names, and an unknown code such as 1000 gives an empty string, not
        // null.
        assertEquals("Technology", ActivSectorCodeMapper.getSector("3570"));
        assertEquals("Software", ActivSectorCodeMapper.getSector("7372"));
        assertEquals("", ActivSectorCodeMapper.getSector("1000"));
    }

    @Test
    public void aFidForATableGoesToThatTableOnly() {
        ActivFIDManager manager = ActivFIDManager.getInstance();
        // A FID given with a table, as 9311/106, becomes valid for lookups but stays out of the
        // LEVEL_ONE list it was added under.
        manager.addFid("9311/106", ActivFIDManager.FID_LISTINGS.LEVEL_ONE);
        assertTrue(manager.isValidFid(9311));
        assertFalse(manager.getListOfFIDs(ActivFIDManager.FID_LISTINGS.LEVEL_ONE).contains(9311));
    }
}
