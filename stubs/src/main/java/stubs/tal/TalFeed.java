/* Stand-in for TAL's native library TalNativeWrapper (see README): stubs/native/TalNativeWrapper.c hands
 * TalNativeWrapper's natives to this class. */
package stubs.tal;

import com.brirador.sahara.quotefeed.tal.jni.ConversationEventHandler;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The work of TAL's libraries. tal.txt in the folder of the system property stubs.data holds the service
 * that connects reach, the type of each field id, the records of the live tables (LIVEQUOTE, SECURITY,
 * MARKETMAKERS, ...) and the rows of the chart tables (DAILY, INTRADAY, TICKS). A conversation is the id
 * given to connect; it keeps the listener of its connect. Its answers to request, advise, unadvise and
 * execute wait in its queue, an update until its time comes, and come to the listener when the code's own
 * thread calls dequeue with the conversation's id: one message (beginTal4 ... endTal4) a call.
 */
public final class TalFeed {

    private static final int OK = 1, FAILED = 0;
    /** acknowledge codes of execute and of advise/unadvise, and the error of a symbol without data */
    private static final int EXECUTE_ACK = 2, EXECUTE_NACK = 3, OTHER_ACK = 5, OTHER_NACK = 6, BAD_SYMBOL = 17;
    /** item parameters: symbol, watch list, days, interval, start/end date and time, all ticks; row date, time, tick type */
    private static final int SYMBOL = 1003, WATCH_LIST = 9034, DAYS = 9004, INTERVAL = 9005, START_DATE = 9007,
            END_DATE = 9008, START_TIME = 9009, END_TIME = 9010, ALL_TICKS = 9011, DATE = 1016, TIME = 1018,
            TICK_TYPE = 9020;
    /** TAL's price base codes: code, multiplier, divisor */
    private static final int[][] BASE_CODES = {{0x63, 100, 1}, {0x64, 10, 1}, {0x65, 1, 1}, {0x66, 1, 2}, {0x67, 1, 4},
            {0x68, 1, 8}, {0x69, 1, 10}, {0x6A, 1, 16}, {0x6B, 1, 32}, {0x6C, 1, 64}, {0x6D, 1, 100}, {0x6E, 1, 1000},
            {0x6F, 1, 10000}, {0x70, 1, 100000}, {0x71, 1, 128}, {0x72, 1, 256}, {0x73, 1, 320}, {0x74, 1, 40},
            {0x75, 1, 64}, {0x76, 1, 128}, {0x77, 1, 1000000}};
    private static final Pattern FIELD = Pattern.compile("(\\d+)=(\"[^\"]*\"|\\S+)");
    private static final Pattern WATCH = Pattern.compile("\\[(AddWatch|DeleteWatch)\\((.*)\\)\\]");

    /** A line of a live record: MS 0 the record as a request finds it, else an update MS ms after the advise. */
    private static final class Line {
        final long ms;
        final Map<Integer, String> fields;

        Line(long ms, Map<Integer, String> fields) {
            this.ms = ms;
            this.fields = fields;
        }
    }

    /** An item string: TABLE;FID,...;FID=VALUE,... where a value is 'TEXT', {'TEXT',...} or a number. */
    private static final class Item {
        final String text, table;
        final List<Integer> fids = new ArrayList<>();
        final Map<Integer, List<String>> conditions = new HashMap<>();

        Item(String text) {
            this.text = text;
            List<String> parts = split(text, ';');
            table = parts.get(0).trim();
            for (String fid : split(parts.get(1), ',')) {
                fids.add(Integer.valueOf(fid.trim()));
            }
            for (String condition : parts.size() > 2 ? split(parts.get(2), ',') : List.<String>of()) {
                int eq = condition.indexOf('=');
                String value = condition.substring(eq + 1).trim();
                List<String> values = new ArrayList<>();
                for (String v : value.startsWith("{") ? split(value.substring(1, value.length() - 1), ',') : List.of(value)) {
                    values.add(v.trim().replaceAll("^'|'$", ""));
                }
                conditions.put(Integer.valueOf(condition.substring(0, eq).trim()), values);
            }
        }

        String get(int fid) {
            List<String> values = conditions.get(fid);
            return values == null ? null : values.get(0);
        }

        List<String> symbols() {
            return conditions.getOrDefault(SYMBOL, List.of());
        }

        /** Whether the fields meet the conditions on fields (parameters such as 9004 are no fields). */
        boolean selects(Map<Integer, String> fields) {
            for (Map.Entry<Integer, List<String>> c : conditions.entrySet()) {
                if (c.getKey() != SYMBOL && types.containsKey(c.getKey()) && !c.getValue().contains(fields.get(c.getKey()))) {
                    return false;
                }
            }
            return true;
        }

        /** The fields that the item asks for, in its order. */
        Map<Integer, String> pick(Map<Integer, String> fields) {
            Map<Integer, String> picked = new LinkedHashMap<>();
            for (int fid : fids) {
                if (fields.containsKey(fid)) {
                    picked.put(fid, fields.get(fid));
                }
            }
            return picked;
        }
    }

    private static final class Subscription {
        boolean cancelled;
    }

    /** A message: due at its time, dropped when its subscription is cancelled first. */
    private static final class Message implements Comparable<Message> {
        final long due, order = sequence++;
        final Subscription subscription;
        final Runnable atDelivery;
        final Consumer<ConversationEventHandler> send;

        Message(long due, Subscription subscription, Runnable atDelivery, Consumer<ConversationEventHandler> send) {
            this.due = due;
            this.subscription = subscription;
            this.atDelivery = atDelivery;
            this.send = send;
        }

        public int compareTo(Message m) {
            return due != m.due ? Long.compare(due, m.due) : Long.compare(order, m.order);
        }
    }

    private static final class Conversation {
        ConversationEventHandler listener;
        final PriorityQueue<Message> queue = new PriorityQueue<>();
        /** by "TABLE SYMBOL" and record key: the records as the updates sent so far left them */
        final Map<String, Map<String, Map<Integer, String>>> images = new HashMap<>();
        final Map<String, Set<String>> watchLists = new HashMap<>();
        final Map<String, Item> watchListAdvises = new HashMap<>();
        final Map<String, Subscription> subscriptions = new HashMap<>();

        void send(long due, Subscription subscription, Runnable atDelivery, Consumer<ConversationEventHandler> send) {
            queue.add(new Message(due, subscription, atDelivery, send));
        }
    }

    private static long sequence;
    private static String problem = "not initialized";
    private static String service;
    private static final Map<Integer, String> types = new HashMap<>(), roles = new HashMap<>();
    private static final Map<String, List<Line>> lines = new HashMap<>();
    private static final Map<String, List<Map<Integer, String>>> rows = new HashMap<>();
    private static final Set<String> chartTables = new HashSet<>();
    private static final Map<Integer, Conversation> conversations = new HashMap<>();

    private TalFeed() {
    }

    /** Reads tal.txt; 0 when it cannot (connects then fail and tell the listener why). */
    public static synchronized int initialize() {
        types.clear();
        roles.clear();
        lines.clear();
        rows.clear();
        chartTables.clear();
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("stubs.data", "stubs/data"), "tal.txt"))) {
                String[] words = line.trim().split("\\s+");
                if (words[0].isEmpty() || words[0].startsWith("#")) {
                    continue;
                }
                if (words[0].equals("service")) {
                    service = words[1];
                } else if (words[0].equals("field")) {
                    types.put(Integer.valueOf(words[1]), words[2]);
                    if (words.length > 3) {
                        roles.put(Integer.valueOf(words[1]), words[3]);
                    }
                } else if (words[0].matches("\\d+")) {
                    lines.computeIfAbsent(words[1] + " " + words[2], k -> new ArrayList<>())
                            .add(new Line(Long.parseLong(words[0]), fields(words[2], line)));
                } else {
                    chartTables.add(words[0]);
                    rows.computeIfAbsent(words[0] + " " + words[1], k -> new ArrayList<>()).add(fields(words[1], line));
                }
            }
            problem = null;
            return OK;
        } catch (IOException | RuntimeException e) {
            problem = "TAL stand-in: cannot read tal.txt: " + e;
            return FAILED;
        }
    }

    /** The symbol as field 1003, then the FID=VALUE words of the line. */
    private static Map<Integer, String> fields(String symbol, String line) {
        Map<Integer, String> fields = new LinkedHashMap<>();
        fields.put(SYMBOL, symbol);
        Matcher m = FIELD.matcher(line);
        while (m.find()) {
            int fid = Integer.parseInt(m.group(1));
            if (!types.containsKey(fid)) {
                throw new IllegalArgumentException("field " + fid + " has no type: " + line);
            }
            fields.put(fid, m.group(2).replaceAll("^\"|\"$", ""));
        }
        return fields;
    }

    /** 1 when serviceType is the file's service; the conversation then answers through the listener. */
    public static synchronized int connect(String service, String serviceType, String addressList, Object listener, int id) {
        ConversationEventHandler handler = (ConversationEventHandler) listener;
        if (problem != null || TalFeed.service == null || !TalFeed.service.equals(serviceType)) {
            handler.print(problem != null ? problem : "TAL stand-in: no service " + serviceType);
            return FAILED;
        }
        Conversation c = conversations.get(id);
        if (c == null || c.listener != null) {
            conversations.put(id, c = new Conversation());
        }
        c.listener = handler;
        return OK;
    }

    /** Delivers the conversation's next due message; 0 when there is none. */
    public static int dequeue(int id) {
        Message m;
        ConversationEventHandler listener;
        synchronized (TalFeed.class) {
            Conversation c = conversations.get(id);
            if (c == null || c.listener == null) {
                return 0;
            }
            long now = System.currentTimeMillis();
            do {
                m = c.queue.peek();
                if (m == null || m.due > now) {
                    return 0;
                }
                c.queue.poll();
            } while (m.subscription != null && m.subscription.cancelled);
            if (m.atDelivery != null) {
                m.atDelivery.run();
            }
            listener = c.listener;
        }
        m.send.accept(listener);
        return 1;
    }

    /**
     * Answers the item: the records of its symbols that meet its conditions, with the fields it asks for,
     * or, for a chart table, one record of arrays.
     */
    public static synchronized int request(int id, String text) {
        Conversation c = conversation(id);
        Item item = parse(text);
        if (c == null || item == null) {
            return FAILED;
        }
        if (chartTables.contains(item.table)) {
            List<Map<Integer, String>> all = rows.get(item.table + " " + item.get(SYMBOL));
            List<Map<Integer, String>> selected = all == null ? null : combine(item, select(item, all));
            c.send(System.currentTimeMillis(), null, null,
                    selected == null ? l -> error(l, text) : l -> sendArrays(l, text, item, selected));
            return OK;
        }
        List<Map<Integer, String>> records = new ArrayList<>();
        for (String symbol : item.symbols()) {
            for (Map<Integer, String> record : image(c, item.table, symbol).values()) {
                if (item.selects(record)) {
                    records.add(item.pick(record));
                }
            }
        }
        c.send(System.currentTimeMillis(), null, null, records.isEmpty() ? l -> error(l, text) : l -> send(l, text, records));
        return OK;
    }

    /** Sends the updates of the item's symbols, or of the symbols of its watch list (9034). */
    public static synchronized int advise(int id, String text) {
        Conversation c = conversation(id);
        Item item = parse(text);
        if (c == null || item == null) {
            return FAILED;
        }
        String list = item.get(WATCH_LIST);
        if (list != null) {
            c.watchListAdvises.put(list, item);
            for (String symbol : c.watchLists.getOrDefault(list, Set.of())) {
                subscribe(c, "watch " + list + " " + symbol, item, symbol);
            }
        } else {
            for (String symbol : item.symbols()) {
                subscribe(c, text + " " + symbol, item, symbol);
            }
        }
        c.send(System.currentTimeMillis(), null, null, l -> l.acknowledge(OTHER_ACK));
        return OK;
    }

    /** Stops what the same item string advised for its symbols (the code does not unadvise watch lists). */
    public static synchronized int unadvise(int id, String text) {
        Conversation c = conversation(id);
        Item item = parse(text);
        if (c == null || item == null) {
            return FAILED;
        }
        boolean found = false;
        for (String symbol : item.symbols()) {
            found |= cancel(c, text + " " + symbol);
        }
        int ack = found ? OTHER_ACK : OTHER_NACK;
        c.send(System.currentTimeMillis(), null, null, l -> l.acknowledge(ack));
        return OK;
    }

    /** [AddWatch(TABLE,LIST,'S1',...)] and [DeleteWatch(...)]: the symbols of an advised list get its updates. */
    public static synchronized int execute(int id, String text) {
        Conversation c = conversation(id);
        if (c == null) {
            return FAILED;
        }
        Matcher m = WATCH.matcher(text.trim());
        List<String> args = m.matches() ? split(m.group(2), ',') : List.of();
        if (args.size() < 2) {
            c.send(System.currentTimeMillis(), null, null, l -> l.acknowledge(EXECUTE_NACK));
            return FAILED;
        }
        String list = args.get(1).trim();
        Set<String> symbols = c.watchLists.computeIfAbsent(list, k -> new LinkedHashSet<>());
        Item advise = c.watchListAdvises.get(list);
        for (String arg : args.subList(2, args.size())) {
            String symbol = arg.trim().replaceAll("^'|'$", "");
            String key = "watch " + list + " " + symbol;
            if (m.group(1).equals("AddWatch")) {
                if (symbols.add(symbol) && advise != null) {
                    subscribe(c, key, advise, symbol);
                }
            } else if (symbols.remove(symbol)) {
                cancel(c, key);
            }
        }
        c.send(System.currentTimeMillis(), null, null, l -> l.acknowledge(EXECUTE_ACK));
        return OK;
    }

    public static synchronized int disconnect(int id) {
        return conversations.remove(id) != null ? OK : FAILED;
    }

    public static synchronized int shutdown() {
        conversations.clear();
        return OK;
    }

    /**
     * The conversation of the id; one that is not connected yet keeps what it is asked until its connect.
     * Null when the data file is not read.
     */
    private static Conversation conversation(int id) {
        return problem != null ? null : conversations.computeIfAbsent(id, k -> new Conversation());
    }

    private static Item parse(String text) {
        try {
            return new Item(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The records of TABLE SYMBOL by key: its MS 0 lines, with the updates sent since. */
    private static Map<String, Map<Integer, String>> image(Conversation c, String table, String symbol) {
        return c.images.computeIfAbsent(table + " " + symbol, k -> {
            Map<String, Map<Integer, String>> image = new LinkedHashMap<>();
            for (Line line : lines.getOrDefault(k, List.of())) {
                if (line.ms == 0) {
                    image.put(key(line.fields), new LinkedHashMap<>(line.fields));
                }
            }
            return image;
        });
    }

    /** The values of the line's key fields (field ... key), which tell apart the records of a symbol. */
    private static String key(Map<Integer, String> fields) {
        StringBuilder key = new StringBuilder();
        for (Map.Entry<Integer, String> e : fields.entrySet()) {
            if ("key".equals(roles.get(e.getKey()))) {
                key.append(e.getValue()).append(' ');
            }
        }
        return key.toString();
    }

    /** Queues the symbol's update lines that meet the item, each MS ms from now, with the item's fields. */
    private static void subscribe(Conversation c, String key, Item item, String symbol) {
        cancel(c, key);
        Subscription subscription = new Subscription();
        c.subscriptions.put(key, subscription);
        long start = System.currentTimeMillis();
        for (Line line : lines.getOrDefault(item.table + " " + symbol, List.of())) {
            Map<Integer, String> fields = item.pick(line.fields);
            if (line.ms > 0 && item.selects(line.fields) && fields.size() > 1) {
                c.send(start + line.ms, subscription,
                        () -> image(c, item.table, symbol).computeIfAbsent(key(line.fields), k -> new LinkedHashMap<>())
                                .putAll(line.fields),
                        l -> send(l, item.text, List.of(fields)));
            }
        }
    }

    private static boolean cancel(Conversation c, String key) {
        Subscription subscription = c.subscriptions.remove(key);
        if (subscription != null) {
            subscription.cancelled = true;
        }
        return subscription != null;
    }

    /** The rows from 9007 to 9008, 9009 to 9010 (HH:mm), of the last 9004 dates; ticks (9020) other than trades with 9011=1 only. */
    private static List<Map<Integer, String>> select(Item item, List<Map<Integer, String>> all) {
        String startDate = item.get(START_DATE), endDate = item.get(END_DATE);
        String startTime = item.get(START_TIME), endTime = item.get(END_TIME);
        List<Map<Integer, String>> selected = new ArrayList<>();
        for (Map<Integer, String> row : all) {
            LocalDate date = date(row.get(DATE));
            String time = row.containsKey(TIME) ? row.get(TIME).substring(0, 5) : null;
            if ((startDate == null || !date.isBefore(date(startDate))) && (endDate == null || !date.isAfter(date(endDate)))
                    && (time == null || startTime == null || time.compareTo(startTime) >= 0)
                    && (time == null || endTime == null || time.compareTo(endTime) <= 0)
                    && ("1".equals(item.get(ALL_TICKS)) || !row.containsKey(TICK_TYPE) || row.get(TICK_TYPE).equals("0"))) {
                selected.add(row);
            }
        }
        if (item.get(DAYS) != null) {
            List<String> dates = new ArrayList<>(new LinkedHashSet<>(selected.stream().map(r -> r.get(DATE)).toList()));
            Set<String> last = new HashSet<>(dates.subList(Math.max(0, dates.size() - Integer.parseInt(item.get(DAYS))), dates.size()));
            selected.removeIf(r -> !last.contains(r.get(DATE)));
        }
        return selected;
    }

    /**
     * Rows combined into longer bars by 9005: minutes for rows with a time, else 1 weeks and 2 months. A
     * field combines by its role (first, last, max, min, sum); a field without one keeps the first row's.
     */
    private static List<Map<Integer, String>> combine(Item item, List<Map<Integer, String>> selected) {
        int interval = item.get(INTERVAL) == null ? 0 : Integer.parseInt(item.get(INTERVAL));
        Map<String, List<Map<Integer, String>>> bars = new LinkedHashMap<>();
        for (Map<Integer, String> row : selected) {
            LocalDate date = date(row.get(DATE));
            String bar;
            if (row.containsKey(TIME)) {
                bar = interval > 0 ? row.get(DATE) + " " + seconds(row.get(TIME)) / 60 / interval : null;
            } else {
                bar = interval == 1 ? date.get(IsoFields.WEEK_BASED_YEAR) + "W" + date.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
                        : interval == 2 ? date.getYear() + "M" + date.getMonthValue() : null;
            }
            if (bar == null) {
                return selected;
            }
            bars.computeIfAbsent(bar, k -> new ArrayList<>()).add(row);
        }
        List<Map<Integer, String>> combined = new ArrayList<>();
        for (List<Map<Integer, String>> bar : bars.values()) {
            Map<Integer, String> row = new LinkedHashMap<>(bar.get(0));
            for (Map<Integer, String> next : bar.subList(1, bar.size())) {
                for (Map.Entry<Integer, String> e : next.entrySet()) {
                    String role = roles.getOrDefault(e.getKey(), "first");
                    if (role.equals("last")) {
                        row.put(e.getKey(), e.getValue());
                    } else if (role.equals("max") || role.equals("min") || role.equals("sum")) {
                        BigDecimal a = new BigDecimal(row.get(e.getKey())), b = new BigDecimal(e.getValue());
                        row.put(e.getKey(), (role.equals("max") ? a.max(b) : role.equals("min") ? a.min(b) : a.add(b)).toPlainString());
                    }
                }
            }
            combined.add(row);
        }
        return combined;
    }

    /** beginTal4, per record beginRecord, its fields and endRecord, then endTal4. */
    private static void send(ConversationEventHandler l, String item, List<Map<Integer, String>> records) {
        l.beginTal4(records.size(), item);
        for (int r = 0; r < records.size(); r++) {
            l.beginRecord(r, records.get(r).size());
            int index = 0;
            for (Map.Entry<Integer, String> field : records.get(r).entrySet()) {
                sendField(l, index++, field.getKey(), field.getValue());
            }
            l.endRecord();
        }
        l.endTal4();
    }

    private static void sendField(ConversationEventHandler l, int index, int fid, String value) {
        switch (types.getOrDefault(fid, "string")) {
            case "price":
                BigDecimal price = new BigDecimal(value);
                l.processPrice(index, fid, price.unscaledValue().intValueExact(), baseCode(price.scale()));
                break;
            case "long":
                l.processLong(index, fid, Long.parseLong(value));
                break;
            case "int":
                l.processInt(index, fid, Integer.parseInt(value));
                break;
            case "double":
                l.processDouble(index, fid, Double.parseDouble(value));
                break;
            case "date":
                LocalDate date = date(value);
                l.processDate(index, fid, date.getDayOfMonth(), date.getMonthValue(), date.getYear());
                break;
            case "time":
                l.processTime(index, fid, seconds(value) / 60, seconds(value) % 60);
                break;
            default:
                l.processString(index, fid, value);
        }
    }

    /** One record: an array a field that the item asks for (and that the rows hold), rows in file order. */
    private static void sendArrays(ConversationEventHandler l, String text, Item item, List<Map<Integer, String>> selected) {
        List<Integer> fids = new ArrayList<>();
        for (int fid : item.fids) {
            if (fid != SYMBOL && types.containsKey(fid) && selected.stream().allMatch(r -> r.containsKey(fid))) {
                fids.add(fid);
            }
        }
        l.beginTal4(1, text);
        l.beginRecord(0, fids.size());
        for (int index = 0; index < fids.size(); index++) {
            int fid = fids.get(index), n = selected.size();
            List<String> values = selected.stream().map(r -> r.get(fid)).toList();
            switch (types.get(fid)) {
                case "price":
                    int scale = values.stream().mapToInt(v -> Math.max(0, new BigDecimal(v).scale())).max().orElse(0);
                    int[] mantissas = values.stream().mapToInt(v -> new BigDecimal(v).setScale(scale).unscaledValue().intValueExact()).toArray();
                    l.processPriceArray(index, fid, mantissas, baseCode(scale));
                    break;
                case "long":
                    l.processLongArray(index, fid, values.stream().mapToLong(Long::parseLong).toArray());
                    break;
                case "int":
                    l.processIntArray(index, fid, values.stream().mapToInt(Integer::parseInt).toArray());
                    break;
                case "double":
                    l.processDoubleArray(index, fid, values.stream().mapToDouble(Double::parseDouble).toArray());
                    break;
                case "date":
                    int[] days = new int[n], months = new int[n], years = new int[n];
                    for (int i = 0; i < n; i++) {
                        LocalDate date = date(values.get(i));
                        days[i] = date.getDayOfMonth();
                        months[i] = date.getMonthValue();
                        years[i] = date.getYear();
                    }
                    l.processDateArray(index, fid, days, months, years);
                    break;
                case "time":
                    l.processTimeArray(index, fid, values.stream().mapToInt(v -> seconds(v) / 60).toArray(),
                            values.stream().mapToInt(v -> seconds(v) % 60).toArray());
                    break;
                default:
                    l.processStringArray(index, fid, values.toArray(new String[0]));
            }
        }
        l.endRecord();
        l.endTal4();
    }

    /** No data for the item's symbol: beginTal4 with no records, error 17, endTal4. */
    private static void error(ConversationEventHandler l, String item) {
        l.beginTal4(0, item);
        l.processError(BAD_SYMBOL);
        l.endTal4();
    }

    /** The base code of a price with this many decimals: multiplier 1, divisor 10^decimals. */
    private static int baseCode(int decimals) {
        int divisor = BigDecimal.TEN.pow(Math.max(0, decimals)).intValueExact();
        for (int[] code : BASE_CODES) {
            if (code[1] == 1 && code[2] == divisor) {
                return code[0];
            }
        }
        throw new IllegalArgumentException("no base code for " + decimals + " decimals");
    }

    /** yyyy/MM/dd */
    private static LocalDate date(String text) {
        return LocalDate.parse(text.replace('/', '-'));
    }

    /** HH:mm:ss (or HH:mm) as seconds of the day */
    private static int seconds(String text) {
        String[] parts = text.split(":");
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60
                + (parts.length > 2 ? Integer.parseInt(parts[2]) : 0);
    }

    /** Splits at sep outside quotes and braces. */
    private static List<String> split(String text, char sep) {
        List<String> parts = new ArrayList<>();
        int depth = 0, start = 0;
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '\'') {
                quoted = !quoted;
            } else if (!quoted && ch == '{') {
                depth++;
            } else if (!quoted && ch == '}') {
                depth--;
            } else if (!quoted && depth == 0 && ch == sep) {
                parts.add(text.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(text.substring(start));
        return Collections.unmodifiableList(parts);
    }
}
