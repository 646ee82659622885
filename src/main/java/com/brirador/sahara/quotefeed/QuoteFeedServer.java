/*
 * Runs a line-oriented console over the quote feed. main loads the settings from the root folder,
 * starts logging and connects QuoteManager. It then passes each line of standard input to execute
 * until the input ends or quit is read, and finally stops the manager and exits. execute splits a
 * line into words and dispatches register, unregister, level2 and history; a failure inside a
 * command is logged and printed as an error line and does not end the loop. Quotes of registered
 * symbols are printed by callbacks that QuoteManager invokes, on the same stream as the command
 * replies.
 */
package com.brirador.sahara.quotefeed;

import com.brirador.neuron.gui.charts.ChartParams;
import com.brirador.neuron.gui.charts.HistoricDataSet;
import com.brirador.neuron.gui.charts.HistoricQuery;
import com.brirador.neuron.gui.charts.HistoricQueryFactory;
import com.brirador.neuron.gui.charts.Period;
import com.brirador.neuron.gui.charts.PwHighLowDataset;
import com.brirador.neuron.gui.charts.PwTimeSeries;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.Level2Quote;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteList;
import com.brirador.utils.Level2Provider;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import org.jfree.data.time.Second;

/**
 * The program's start: loads the settings of the root folder, connects the feed's adapter and reads
 * commands from standard input, one a line.
 */
public class QuoteFeedServer {

    /** The bar length of the history command's intraday bars. */
    private static final int INTRADAY_BAR_MINUTES = 5;

    private final PrintStream out;

    public QuoteFeedServer(PrintStream out) {
        this.out = out;
    }

    /** Carries out one command line; false on quit. */
    public boolean execute(String line) {
        // Trimming matters: a blank line becomes a single empty word, which the "" case handles,
        // and without it leading spaces would produce an empty first word.
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "register":
                    for (int i = 1; i < words.length; i++) {
                        // A symbol that is already registered is skipped rather than registered
                        // again with another printing callback.
                        if (QuoteManager.getInstance().isRegistered(words[i])) {
                            continue;
                        }
                        QuoteManager.getInstance().register(words[i], new Consumer<Ticker>() {
                            @Override
                            public void accept(Ticker t) {
                                // Each update prints the ticker's symbol, followed by its quote in
                                // text form.
                                out.println(t.getSymbol() + " " + t.getQuote());
                            }
                        });
                    }
                    break;
                case "unregister":
                    for (int i = 1; i < words.length; i++) {
                        // unregister returns false for a symbol it does not hold; each such word
                        // is reported and the remaining words are still processed.
                        if (!QuoteManager.getInstance().unregister(words[i])) {
                            out.println("error: " + words[i] + " is not registered");
                        }
                    }
                    break;
                case "level2":
                    // A missing argument throws ArrayIndexOutOfBoundsException, and a non-numeric
                    // day count in history throws NumberFormatException; the catch below turns
                    // either into an error line.
                    level2(words[1]);
                    break;
                case "history":
                    history(words[1], words[2], Integer.parseInt(words[3]));
                    break;
                case "quit":
                    return false;
                case "":
                    break;
                default:
                    out.println("error: unknown command " + words[0]);
            }
        } catch (Exception e) {
            // Any exception, bad arguments included, ends only this command: it is logged and
            // echoed, and true is still returned so the read loop goes on.
            Log.error("QuoteFeedServer", "execute", e);
            out.println("error: " + words[0] + " failed: " + e);
        }
        return true;
    }

    /** Prints the level-2 book of the symbol, registering it for level 2 when it is not yet. */
    private void level2(String symbol) throws Exception {
        // An adapter may return null or throw here; null is reported just below, and a throw
        // reaches execute's catch.
        ILevel2QuoteAdapter level2 = QuoteManager.getInstance().getAdapter().getLevel2QuoteAdapter();
        if (level2 == null) {
            out.println("error: the feed has no level 2");
            return;
        }
        // When register reports true, the code waits one second so the book can fill before it is
        // read; otherwise the book is read at once.
        if (Level2Provider.register(symbol)) {
            Thread.sleep(1000); // the feed's first rows come
        }
        OrderedQuoteBook book = level2.getQuoteBook(symbol);
        if (book == null) {
            out.println("error: no level-2 book of " + symbol);
            return;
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

    /** Prints the feed's daily or intraday bars, or trades, of the last days up to today. */
    private void history(String symbol, String kind, int days) throws Exception {
        // For a feed with no history the base adapter throws, and execute's catch reports it.
        HistoricQueryFactory factory = QuoteManager.getInstance().getAdapter().getHistoricQueryFactory();
        Date now = new Date();
        // from and to are today at 00:00 and 23:59, with seconds and milliseconds left at the
        // current time; they give the hours of each day, while the span of days comes from now and
        // days.
        Calendar from = Calendar.getInstance();
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        Calendar to = Calendar.getInstance();
        to.set(Calendar.HOUR_OF_DAY, 23);
        to.set(Calendar.MINUTE, 59);
        HistoricQuery query;
        if (kind.equals("daily")) {
            query = factory.createDailyQuery(new ChartParams(symbol, Period.DAILY, now, days, from.getTime(), to.getTime(), 0, false, true));
        } else if (kind.equals("intraday")) {
            // Intraday asks for TRADES with five-minute bars, whereas the daily and trade queries
            // pass a bar interval of 0.
            query = factory.createIntradayQuery(new ChartParams(symbol, Period.TRADES, now, days, from.getTime(), to.getTime(),
                    INTRADAY_BAR_MINUTES, false, true));
        } else if (kind.equals("trade")) {
            query = factory.createTradeQuery(new ChartParams(symbol, Period.TRADES, now, days, from.getTime(), to.getTime(), 0, false, true));
        } else {
            out.println("error: history SYM daily|intraday|trade DAYS");
            return;
        }
        // A factory may return null for a kind it does not offer.
        if (query == null) {
            out.println("error: the feed has no " + kind + " history");
            return;
        }
        // VOLUME is asked for so the dataset can build volumes; when getTradeVolumes still returns
        // null, each row simply has no volume.
        query.addField("VOLUME");
        HistoricDataSet data = query.execute();
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        PwTimeSeries volumes = data.getTradeVolumes();
        PwHighLowDataset bars = data.getHighLowData();
        // A dataset with bars prints them as rows of time, open, high, low and close; when there
        // are no bars, it is read as a series of trade prices instead.
        if (bars != null) {
            out.println("history " + symbol + " " + kind + ": " + bars.getItemCount(0) + " bars (time open high low close volume)");
            for (int i = 0; i < bars.getItemCount(0); i++) {
                Date time = bars.getXDate(0, i);
                // The bar's own time is the key of the volume lookup, so a volume prints only when
                // the volume series holds a value in exactly that second.
                out.println(format.format(time) + " " + bars.getOpenValue(0, i) + " " + bars.getHighValue(0, i) + " "
                        + bars.getLowValue(0, i) + " " + bars.getCloseValue(0, i) + volume(volumes, time));
            }
        } else {
            PwTimeSeries prices = data.getTradePrices();
            List<String> trades = new ArrayList<String>();
            for (int i = 0; i < prices.getItemCount(); i++) {
                // Items with a null value carry no trade, so they are left out of both the list
                // and the count.
                if (prices.getValue(i) != null) {
                    Date time = prices.getTimePeriod(i).getStart();
                    trades.add(format.format(time) + " " + prices.getValue(i) + volume(volumes, time));
                }
            }
            // The header comes after the rows are collected because its count excludes the null
            // items.
            out.println("history " + symbol + " " + kind + ": " + trades.size() + " trades (time price volume)");
            for (String trade : trades) {
                out.println(trade);
            }
        }
    }

    private static String volume(PwTimeSeries volumes, Date time) {
        // new Second(time) truncates to the whole second in the default time zone, so 10:30:15.400
        // looks up the item of 10:30:15.
        Number volume = volumes == null ? null : volumes.getValue(new Second(time));
        // Returns a leading space followed by the whole volume, or "" when there is no series or
        // no value in that second.
        return volume == null ? "" : " " + volume.longValue();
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
        // root is a plain prefix and needs its own trailing separator: "conf/" yields
        // conf/quotefeed.properties and conf/logs.
        String root = args[0];
        PropertyFile.getInstance().init(root + "quotefeed.properties");
        PropertyFile props = PropertyFile.getInstance();
        Log.proplessInit(root + "logs", props.getLogLevel(3), props.isLoggingToStdout());
        // The settings must be loaded before connect, because QuoteManager creates and connects
        // the adapter from them.
        QuoteManager.getInstance().connect(props);

        QuoteFeedServer server = new QuoteFeedServer(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        // Reading stops at the end of input or when execute returns false for quit; in both cases
        // the feed is stopped afterwards.
        while ((line = in.readLine()) != null && server.execute(line)) {
        }
        QuoteManager.getInstance().stop();
        // System.exit ends the process even when non-daemon threads, such as those of the feed,
        // are still running.
        System.exit(0);
    }
}
