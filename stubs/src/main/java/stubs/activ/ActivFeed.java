/* Stand-in for Activ's native library activfeed (see README): stubs/native/activfeed.c hands
 * QuoteServerNativeManager's natives to this class. */
package stubs.activ;

import com.brirador.sahara.quotefeed.activ.BaseMessage;
import com.brirador.sahara.quotefeed.activ.QuoteServerListener;
import com.brirador.sahara.quotefeed.activ.UpdateMessage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The work of the library activfeed. activfeed.txt in the folder of the system property stubs.data holds
 * "gateway HOST:PORT" lines, the servers that a connection reaches, "user ID PASSWORD" lines, the logins
 * they accept, and "MS LEVEL SYMBOL base|EVENT FID=VALUE ..." lines, the records: a level-1 subscription
 * of SYMBOL, or a level-2 subscription of a pattern ("IBM.*") that matches it, gets each of its lines MS
 * ms after the subscription, a BaseMessage (base) or an UpdateMessage of event type EVENT, with the given
 * level. Messages and status codes (QuoteServerListener) come on the library's own thread.
 */
public final class ActivFeed {

    private static final int LATE_TRADE = 6, TRADE_CORRECTION = 4, TRADE_CANCEL = 5;

    private static final ScheduledExecutorService dispatcher = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "activfeed");
        t.setDaemon(true);
        return t;
    });

    /** One line of a record: its offset, event type (-1 the base message) and fields. */
    private static final class Line {
        final long ms;
        final int event;
        final String[][] fields;

        Line(long ms, int event, String[][] fields) {
            this.ms = ms;
            this.event = event;
            this.fields = fields;
        }
    }

    private static final Set<String> gateways = new HashSet<>();
    private static final Map<String, String> users = new LinkedHashMap<>();
    private static final Map<Integer, Map<String, List<Line>>> records = new LinkedHashMap<>();
    /** level-1 symbol or level-2 pattern, by level, with its pending deliveries */
    private static final Map<Integer, Map<String, List<Future<?>>>> subscriptions = new LinkedHashMap<>();
    private static volatile QuoteServerListener listener;
    private static volatile long filter;
    private static boolean connected;

    private ActivFeed() {
    }

    public static void setQuoteServerListener(QuoteServerListener l) {
        listener = l;
    }

    /** Bits 0x1 drop late trades, 0x2 trade corrections, 0x4 trade cancels. */
    public static void setFilterOnServer(long mask) {
        filter = mask;
    }

    public static synchronized void initiateConnection(String url, String port, String user, String password) {
        if (connected) {
            post(QuoteServerListener.JNI_ALREADY_CONNECTED, url + ":" + port);
            return;
        }
        Path file = Paths.get(System.getProperty("stubs.data", "stubs/data"), "activfeed.txt");
        try {
            load(file);
        } catch (IOException | RuntimeException e) {
            post(QuoteServerListener.JNI_CONNECTION_FAILED, "cannot read " + file + ": " + e);
            return;
        }
        if (!gateways.contains(url + ":" + port)) {
            post(QuoteServerListener.JNI_CONNECTION_FAILED, "no server at " + url + ":" + port);
        } else if (password == null || !password.equals(users.get(user))) {
            post(QuoteServerListener.JNI_CONNECTION_FAILED, "login refused for " + user);
        } else {
            connected = true;
            subscriptions.put(1, new LinkedHashMap<>());
            subscriptions.put(2, new LinkedHashMap<>());
            post(QuoteServerListener.JNI_CONNECTION_SUC, url + ":" + port);
        }
    }

    public static synchronized boolean connectionEstablished() {
        return connected;
    }

    public static synchronized void disconnect() {
        if (!connected) {
            return;
        }
        for (Map<String, List<Future<?>>> level : subscriptions.values()) {
            for (List<Future<?>> futures : level.values()) {
                cancel(futures);
            }
        }
        subscriptions.clear();
        connected = false;
        post(QuoteServerListener.JNI_DISCONNECT_SUC, "");
    }

    public static synchronized void subscribe(String[] symbols) {
        for (String symbol : symbols) {
            if (!connected) {
                post(QuoteServerListener.JNI_SUBSCRIBE_FAILED, symbol);
            } else if (subscriptions.get(1).containsKey(symbol)) {
                post(QuoteServerListener.JNI_SUBSCRIBE_HAS_INSUB, symbol);
            } else if (!records.get(1).containsKey(symbol)) {
                post(QuoteServerListener.JNI_INVALIDSYMBOL, symbol);
            } else {
                post(QuoteServerListener.JNI_SUBSCRIBE_SUC, symbol);
                List<Future<?>> futures = new ArrayList<>();
                schedule(futures, symbol, 1);
                subscriptions.get(1).put(symbol, futures);
            }
        }
    }

    public static synchronized void unsubscribe(String[] symbols) {
        for (String symbol : symbols) {
            List<Future<?>> futures = connected ? subscriptions.get(1).remove(symbol) : null;
            if (futures == null) {
                post(QuoteServerListener.JNI_UNSUBSCRIBE_NOT_INSUB, symbol);
            } else {
                cancel(futures);
                post(QuoteServerListener.JNI_UNSUBSCRIBE_SUC, symbol);
            }
        }
    }

    /** Subscribes the level-2 records whose symbols ("IBM.Q:GSCO") match the pattern ("IBM.*"). */
    public static synchronized void subscribeLevel2(String pattern) {
        if (!connected || subscriptions.get(2).containsKey(pattern)) {
            post(QuoteServerListener.JNI_SUBSCRIBE_FAILED_LEVEL2, pattern);
            return;
        }
        List<String> symbols = new ArrayList<>();
        for (String symbol : records.get(2).keySet()) {
            if (matches(pattern, symbol)) {
                symbols.add(symbol);
            }
        }
        if (symbols.isEmpty()) {
            post(QuoteServerListener.JNI_INVALIDSYMBOL_LEVEL2, pattern);
            return;
        }
        post(QuoteServerListener.JNI_SUBSCRIBE_SUC_LEVEL2, pattern);
        List<Future<?>> futures = new ArrayList<>();
        for (String symbol : symbols) {
            post(QuoteServerListener.JNI_SUBSCRIBE_SUC_MARKET_MAKER_LEVEL2, symbol);
            schedule(futures, symbol, 2);
        }
        subscriptions.get(2).put(pattern, futures);
    }

    /** Ends the level-2 subscriptions whose pattern is, or matches, the argument ("IBM.*" or "IBM.Q"). */
    public static synchronized void unsubscribeLevel2(String symbol) {
        List<String> patterns = new ArrayList<>();
        if (connected) {
            for (String pattern : subscriptions.get(2).keySet()) {
                if (matches(pattern, symbol)) {
                    patterns.add(pattern);
                }
            }
        }
        if (patterns.isEmpty()) {
            post(QuoteServerListener.JNI_UNSUBSCRIBE_NOT_INSUB_LEVEL2, symbol);
        }
        for (String pattern : patterns) {
            cancel(subscriptions.get(2).remove(pattern));
            post(QuoteServerListener.JNI_UNSUBSCRIBE_SUC_LEVEL2, pattern);
        }
    }

    private static boolean matches(String pattern, String symbol) {
        StringBuilder regex = new StringBuilder();
        for (String part : pattern.split("\\*", -1)) {
            regex.append(regex.length() == 0 ? "" : ".*").append(Pattern.quote(part));
        }
        return symbol.matches(regex.toString());
    }

    private static void schedule(List<Future<?>> futures, String symbol, int level) {
        for (Line line : records.get(level).get(symbol)) {
            futures.add(dispatcher.schedule(() -> deliver(symbol, line, level), line.ms, TimeUnit.MILLISECONDS));
        }
    }

    private static void cancel(List<Future<?>> futures) {
        for (Future<?> future : futures) {
            future.cancel(false);
        }
    }

    private static boolean filtered(int event) {
        long mask = filter;
        return event == LATE_TRADE && (mask & 0x1) != 0 || event == TRADE_CORRECTION && (mask & 0x2) != 0
                || event == TRADE_CANCEL && (mask & 0x4) != 0;
    }

    private static void deliver(String symbol, Line line, int level) {
        QuoteServerListener l = listener;
        if (l == null || line.event >= 0 && filtered(line.event)) {
            return;
        }
        BaseMessage msg = line.event < 0 ? new BaseMessage(symbol) : new UpdateMessage(symbol, line.event);
        for (String[] field : line.fields) {
            msg.setField(Integer.parseInt(field[0]), field[1]);
        }
        try {
            if (line.event < 0) {
                l.onBaseMessage(msg, level);
            } else {
                l.onUpdateMessage((UpdateMessage) msg, level);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private static void post(int code, String msg) {
        dispatcher.execute(() -> {
            QuoteServerListener l = listener;
            if (l != null) {
                try {
                    l.onServerMessage(code, msg);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static final Pattern WORD = Pattern.compile("(?:[^\\s\"]|\"[^\"]*\")+");

    private static void load(Path file) throws IOException {
        gateways.clear();
        users.clear();
        records.clear();
        records.put(1, new LinkedHashMap<>());
        records.put(2, new LinkedHashMap<>());
        for (String text : Files.readAllLines(file)) {
            List<String> words = new ArrayList<>();
            Matcher m = WORD.matcher(text);
            while (m.find()) {
                words.add(m.group());
            }
            if (words.isEmpty() || words.get(0).startsWith("#")) {
                continue;
            }
            if (words.get(0).equals("gateway")) {
                gateways.add(words.get(1));
            } else if (words.get(0).equals("user")) {
                users.put(words.get(1), words.get(2));
            } else {
                String[][] fields = new String[words.size() - 4][];
                for (int i = 4; i < words.size(); i++) {
                    String word = words.get(i);
                    int eq = word.indexOf('=');
                    fields[i - 4] = new String[] {word.substring(0, eq), word.substring(eq + 1).replace("\"", "")};
                }
                int event = words.get(3).equals("base") ? -1 : Integer.parseInt(words.get(3));
                Map<String, List<Line>> level = records.get(Integer.parseInt(words.get(1)));
                if (level == null) {
                    throw new IllegalArgumentException("level " + words.get(1) + " in: " + text);
                }
                level.computeIfAbsent(words.get(2), k -> new ArrayList<>())
                        .add(new Line(Long.parseLong(words.get(0)), event, fields));
            }
        }
    }
}
