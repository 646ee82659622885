/*
 * Loads the Activ test settings and connects QuoteManager once, for all tests. The tests then
 * check quote updates delivered to register callbacks, the level-2 book that the QuoteFeedServer
 * command prints, and how BaseMessage parses raw field text. init has to run before connect,
 * because connect is handed the loaded PropertyFile.
 */
package com.brirador.sahara.quotefeed.activ;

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

public class ActivFeedTest {

    @BeforeClass
    public static void connect() throws Exception {
        PropertyFile.getInstance().init("src/test/resources/activ/quotefeed.properties");
        QuoteManager.getInstance().connect(PropertyFile.getInstance());
    }

    @Test
    public void quotesOfARegisteredSymbolComeFromTheLibrary() throws Exception {
        assertTrue(QuoteManager.getInstance().getAdapter().isAlive());
        // Each poll waits up to five seconds, so a missing update fails the assertion with null
        // instead of hanging.
        BlockingQueue<String> updates = new LinkedBlockingQueue<>();
        QuoteManager.getInstance().register("IBM", t -> updates.add(t.getQuote().getLast() + " " + t.getQuote().getVolume()
                + " " + t.getQuote().getPriorClose()));
        // Two IBM updates arrive in order: last goes from 141.0 to 141.1 and volume rises by 200,
        // while prior close stays 140.1.
        assertEquals("141.0 1200000 140.1", updates.poll(5, TimeUnit.SECONDS));
        assertEquals("141.1 1200200 140.1", updates.poll(5, TimeUnit.SECONDS));
        // IBM is unregistered before ORACLE is registered, because both callbacks feed the same
        // queue.
        QuoteManager.getInstance().unregister("IBM");
        // securities.txt: ORACLE activ=ORCL
        QuoteManager.getInstance().register("ORACLE", t -> updates.add(t.getSymbol() + " " + t.getQuote().getLast()));
        // The update reports the symbol as registered, ORACLE, with its last price.
        assertEquals("ORACLE 150.25", updates.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void askConditionIsReadFromTheAskConditionField() throws Exception {
        BlockingQueue<String> updates = new LinkedBlockingQueue<>();
        QuoteManager.getInstance().register("MSFT", t -> updates.add(t.getQuote().getAsText("2") + " " + t.getQuote().getAsText("7")));
        assertEquals("B A", updates.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void levelTwoRecordsFillTheBook() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new QuoteFeedServer(new PrintStream(out, true)).execute("level2 IBM");
        // Bids are listed highest first and asks lowest first, so 140.96 comes before 140.94 and
        // 141.06 before 141.07.
        assertEquals("level2 IBM: 2 bids, 2 asks\nBID MSCO 140.96 10\nBID GSCO 140.94 5\n"
                + "ASK GSCO 141.06 3\nASK MSCO 141.07 8\n", out.toString());
    }

    @Test
    public void fieldValuesAreReadAsTheirRulesSay() {
        BaseMessage message = new BaseMessage("IBM.");
        // Only the price ahead of the <Q> suffix is read, giving 140.95.
        message.setField(ActivMessage.FID_BID, "140.95<Q>");
        // The fractional text "1200 1/2" reads as 1200 + 0.5 = 1200.5.
        message.setField(52, "1200 1/2");
        // An empty trade size reads as 0, and the ask, which is never set, also reads as 0.
        message.setField(ActivMessage.FID_TRADE_SIZE, "");
        assertEquals(140.95, message.getBid(), 1e-9);
        assertEquals(1200.5, message.getCumulativeVolume(), 1e-9);
        assertEquals(0, message.getTradeSize());
        assertEquals(0, message.getAsk(), 1e-9);
    }
}
