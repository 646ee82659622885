package com.brirador.sahara.quotefeed;

import com.brirador.sahara.quotefeed.level2.AbstractLevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.Level2Quote;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteList;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * The program's start: loads the settings of the root folder, connects the feed's adapter and reads
 * commands from standard input, one a line.
 */
public class QuoteFeedServer {

    private final PrintStream out;

    public QuoteFeedServer(PrintStream out) {
        this.out = out;
    }

    /** Carries out one command line; false on quit. */
    public boolean execute(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "register":
                    for (int i = 1; i < words.length; i++) {
                        QuoteManager.getInstance().register(words[i], t -> out.println(t.getSymbol() + " " + t.getQuote()));
                    }
                    break;
                case "unregister":
                    for (int i = 1; i < words.length; i++) {
                        if (!QuoteManager.getInstance().unregister(words[i])) {
                            out.println("error: " + words[i] + " is not registered");
                        }
                    }
                    break;
                case "level2":
                    level2(words[1]);
                    break;
                case "quit":
                    return false;
                case "":
                    break;
                default:
                    out.println("error: unknown command " + words[0]);
            }
        } catch (Exception e) {
            Log.error("QuoteFeedServer", "execute", e);
            out.println("error: " + words[0] + " failed: " + e);
        }
        return true;
    }

    /** Prints the level-2 book of the symbol, registering it for level 2 when it is not yet. */
    private void level2(String symbol) throws Exception {
        AbstractQuoteAdapter adapter = QuoteManager.getInstance().getAdapter();
        OrderedQuoteBook book = adapter.getLevel2(symbol);
        if (book == null) {
            ILevel2QuoteAdapter level2 = adapter.getLevel2QuoteAdapter();
            if (level2 == null) {
                out.println("error: the feed has no level 2");
                return;
            }
            ((AbstractLevel2QuoteAdapter) level2).register(new String[] {symbol});
            book = level2.getQuoteBook(symbol);
            if (book == null) {
                out.println("error: no level-2 book of " + symbol);
                return;
            }
            Thread.sleep(1000); // the feed's first rows come
        }
        Level2Quote[] bids = rows(book, Level2Quote.BID);
        Level2Quote[] asks = rows(book, Level2Quote.ASK);
        out.println("level2 " + symbol + ": " + bids.length + " bids, " + asks.length + " asks");
        for (Level2Quote q : bids) {
            out.println("BID " + q.getMarketMaker() + " " + q.getPrice() + " " + q.getSize());
        }
        for (Level2Quote q : asks) {
            out.println("ASK " + q.getMarketMaker() + " " + q.getPrice() + " " + q.getSize());
        }
    }

    private static Level2Quote[] rows(OrderedQuoteBook book, int side) {
        synchronized (book) {
            OrderedQuoteList list = side == Level2Quote.BID ? book.getBidList() : book.getAskList();
            list.refreshData();
            return list.toArray();
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.out.println("Usage: java -cp %CLASSPATH% com.brirador.sahara.quotefeed.QuoteFeedServer [root]");
            return;
        }
        String root = args[0];
        PropertyFile.getInstance().init(root + "quotefeed.properties");
        PropertyFile props = PropertyFile.getInstance();
        Log.proplessInit(root + "logs", props.getLogLevel(3), props.isLoggingToStdout());
        QuoteManager.getInstance().connect(props);

        QuoteFeedServer server = new QuoteFeedServer(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && server.execute(line)) {
        }
        QuoteManager.getInstance().stop();
        System.exit(0);
    }
}
