/* Stand-in for Bloomberg's native libraries NativeWrapper and CitrixWrapper (see README): the work behind
 * their natives (stubs/native/NativeWrapper.c and CitrixWrapper.c), served from the data file bloomberg.txt. */
package stubs.bloomberg;

import com.brirador.sahara.quotefeed.bloomberg.jni.ILevelOneAdapter;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The native API in this process. bloomberg.txt in the folder of the system property stubs.data holds
 * the data (the README gives its format). Each request is answered through the ILevelOneAdapter callbacks
 * during a later listen(), on the thread that calls listen(): at once, or MS milliseconds after a monitor
 * or custom VWAP request for its timed lines. A security that the file does not name, and a user or
 * security that it does not grant, get the API's error codes.
 */
public final class BloombergFeed {

    // codes of the API, as the jni code reads them
    static final int OK = 0, CONNECT_ERROR = 1;                                 // ConnectResponse
    static final int NO_DATA = 0, DATA_RECEIVED = 1, CONNECTION_ERROR = 2;      // ListenResponse
    static final int LOGON_VALIDATED = 0, LOGON_FAILED = -1;                    // ValidateLogonResponse
    static final int NOT_CONNECTED = -1907;                                     // ErrorCodeType.ExitFAILCONNECTION
    static final int DATA_INCOMPLETE = 667;                                     // TimeSeriesReturnCode
    static final int MISSING = -1073741824;                                     // a value the API lacks
    static final int UNKNOWN_SECURITY = -1;                                     // "#N/A Sec"
    static final int NO_TRADES = -5;                                            // "#N/A Trd": no bar or tick in the window
    static final int NO_HISTORY = 100;                                          // "#N/A History": a field without values
    static final int INVALID_UUID = 50000, INVALID_SID_INSTANCE = 600000;       // authorization error types 5, 60
    static final int INVALID_SECURITY = -620000000;                             // entitlement status 62
    static final int RAWTICKS = 256;                                            // TimeSeriesFlags: ticks, not bars
    static final int MARKET_DEPTH = 1;                                          // smart fields of a level-2 monitor

    /** processTick's forms: (type, requestID, monitorID, price, size, t) for a trade, (.., volume) for the
     *  total volume, (.., price) for these types, (.., price, size) for any other. */
    static final int TRADE = 1, VOLUME = 7;
    static final Set<Integer> PRICE_TICKS = Set.of(6, 9, 10, 11, 12, 29, 30, 45, 51, 52, 111, 112, 114, 115, 116,
            117, 123, 124, 125, 150, 151, 152);

    static final String[] HEADER_DOUBLES = {"open", "high", "low", "last", "settle", "bid", "ask", "bidYield",
        "askYield", "upLimit", "downLimit", "openInterest", "lastYesterday", "scale"};
    static final String[] HEADER_INTS = {"lastTime", "exchangeTime", "tickDirection", "bidSize", "askSize",
        "bidCondition", "askCondition", "lastCondition", "marketCondition", "monitorable", "volume", "totalTicks",
        "startTime", "endTime", "realTimePricingSource", "format"};

    private static final Pattern WORD = Pattern.compile("(?:[^\\s\"]+|\"[^\"]*\")+");

    /** One line of the file: its time (ms after the request, or epoch seconds), date, words after the key. */
    private static final class Line {
        long at;
        int date;
        boolean smart;
        List<String> words = new ArrayList<>();
        Map<String, String> values = new LinkedHashMap<>();
    }

    /** A callback due at a time; it runs only while its key (a monitor id or stream id, 0 none) is live. */
    private static final class Event {
        final long due, seq, key;
        final Runnable call;

        Event(long due, long seq, long key, Runnable call) {
            this.due = due;
            this.seq = seq;
            this.key = key;
            this.call = call;
        }
    }

    private static final Object LOCK = new Object();
    private static final PriorityQueue<Event> events = new PriorityQueue<>(
            Comparator.comparingLong((Event e) -> e.due).thenComparingLong(e -> e.seq));
    private static final Set<Long> live = new HashSet<>();
    private static final Map<Long, Long> vwapStreams = new HashMap<>();
    private static long seq;
    private static int nextRequestID = 1, nextMonitorID = 1;
    private static long nextStream = 1;
    private static boolean connected;
    private static ILevelOneAdapter adapter;

    /** "KIND KEY" (KEY a security or a user's UUID): its lines; the settings lines by kind. */
    private static Map<String, List<Line>> lines;
    private static final Map<String, List<String>> settings = new HashMap<>();
    private static final Set<String> securities = new HashSet<>();

    private BloombergFeed() {
    }

    /** The lines of a kind ("ref", "quote", "user", ...) and key (a security or a UUID). */
    private static List<Line> lines(String kind, String key) {
        read();
        return lines.getOrDefault(kind + " " + key, List.of());
    }

    /** The words after the kind of a settings line ("client", "server", "citrix", "na", "page"), or null. */
    private static List<String> setting(String kind) {
        read();
        return settings.get(kind);
    }

    private static boolean known(String security) {
        read();
        return securities.contains(security);
    }

    private static void read() {
        synchronized (LOCK) {
            if (lines != null) {
                return;
            }
            Map<String, List<Line>> read = new HashMap<>();
            List<String> text;
            try {
                text = Files.readAllLines(Paths.get(System.getProperty("stubs.data", "stubs/data"), "bloomberg.txt"));
            } catch (IOException e) {
                throw new UncheckedIOException("bloomberg.txt", e);
            }
            for (String row : text) {
                if (row.trim().isEmpty() || row.trim().startsWith("#")) {
                    continue;
                }
                List<String> words = new ArrayList<>();
                for (Matcher m = WORD.matcher(row); m.find();) {
                    words.add(m.group().replace("\"", ""));
                }
                String kind = words.get(0);
                if (kind.matches("client|server|citrix|na|page")) {
                    settings.put(kind, words.subList(1, words.size()));
                    continue;
                }
                Line line = new Line();
                int key = 1;
                if (kind.matches("quote|smart|depth|vwap")) {
                    line.at = Long.parseLong(words.get(1));
                    line.smart = kind.equals("smart");
                    key = 2;
                } else if (kind.matches("day|bar|tick")) {
                    LocalDate day = LocalDate.now().minusDays(Long.parseLong(words.get(1)));
                    line.date = day.getYear() * 10000 + day.getMonthValue() * 100 + day.getDayOfMonth();
                    if (!kind.equals("day")) {
                        line.at = day.atTime(LocalTime.parse(words.get(2))).toEpochSecond(ZoneOffset.UTC);
                        key = 3;
                    } else {
                        key = 2;
                    }
                }
                for (String word : words.subList(key + 1, words.size())) {
                    int eq = word.indexOf('=');
                    if (eq > 0) {
                        line.values.put(word.substring(0, eq), word.substring(eq + 1));
                    }
                    line.words.add(word);
                }
                // a level-1 monitor's quote and smart lines stay in file order
                read.computeIfAbsent((line.smart ? "quote" : kind) + " " + words.get(key), k -> new ArrayList<>()).add(line);
                if (!kind.matches("user|entitlements")) {
                    securities.add(words.get(key));
                }
            }
            lines = read;
        }
    }

    private static double number(String value) {
        return value == null ? MISSING : Double.parseDouble(value);
    }

    private static int whole(String value) {
        return value == null ? MISSING : Integer.parseInt(value);
    }

    private static String word(List<String> words, int i) {
        return i < words.size() ? words.get(i) : null;
    }

    /** Queues a callback, ms after now, live while key is. */
    private static void post(long ms, long key, Runnable call) {
        synchronized (LOCK) {
            events.add(new Event(System.currentTimeMillis() + ms, seq++, key, call));
        }
    }

    private static int requestID() {
        synchronized (LOCK) {
            return connected ? nextRequestID++ : NOT_CONNECTED;
        }
    }

    static int setLevelOneListener(ILevelOneAdapter listener) {
        adapter = listener;
        return OK;
    }

    /** Client mode: the Bloomberg client on this port. */
    static int connect(int port) {
        List<String> client = setting("client");
        return open(client != null && client.get(0).equals(Integer.toString(port)));
    }

    /** Server mode: the Bloomberg server at host and port; the user is checked by validateLogon. */
    static int connect(String host, int port, int uuid, int sid, int sidInst, int terminalSid, int terminalSidInst) {
        List<String> server = setting("server");
        return open(server != null && server.get(0).equals(host) && Integer.toString(port).equals(word(server, 1)));
    }

    private static int open(boolean found) {
        synchronized (LOCK) {
            connected = found;
            return found ? OK : CONNECT_ERROR;
        }
    }

    static int disconnect() {
        synchronized (LOCK) {
            connected = false;
            events.clear();
            live.clear();
            vwapStreams.clear();
            return OK;
        }
    }

    /** The callbacks that are due, on this thread: DATA_RECEIVED, or NO_DATA when none is. */
    static int listen() {
        List<Event> due = new ArrayList<>();
        synchronized (LOCK) {
            if (!connected) {
                return CONNECTION_ERROR;
            }
            long now = System.currentTimeMillis();
            while (!events.isEmpty() && events.peek().due <= now) {
                due.add(events.poll());
            }
        }
        for (Event event : due) {
            synchronized (LOCK) {
                if (event.key != 0 && !live.contains(event.key)) {
                    continue;
                }
            }
            try {
                event.call.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return due.isEmpty() ? NO_DATA : DATA_RECEIVED;
    }

    /** The user line that grants these five numbers, or null. */
    private static Line user(int uuid, int sid, int sidInst, int terminalSid, int terminalSidInst) {
        String ids = sid + " " + sidInst + " " + terminalSid + " " + terminalSidInst;
        for (Line line : lines("user", Integer.toString(uuid))) {
            if (String.join(" ", line.words.subList(0, Math.min(4, line.words.size()))).equals(ids)) {
                return line;
            }
        }
        return null;
    }

    /** 0 for a granted user, else the error code for a UUID that the file lacks or whose SIDs differ. */
    private static int refusal(int uuid, Line user) {
        return user != null ? OK : lines("user", Integer.toString(uuid)).isEmpty() ? INVALID_UUID : INVALID_SID_INSTANCE;
    }

    static int validateLogon(int uuid, int sid, int sidInst, int terminalSid, int terminalSidInst, String localHost) {
        int id = requestID();
        if (id < 0) {
            return id;
        }
        boolean granted = user(uuid, sid, sidInst, terminalSid, terminalSidInst) != null;
        post(0, 0, () -> adapter.processValidateLogon(id, granted ? LOGON_VALIDATED : LOGON_FAILED));
        return id;
    }

    /** processFields per security, the values in the order of fids. */
    static int requestData(String[] secs, int[] types, int[] fids) {
        int id = requestID();
        if (id < 0) {
            return id;
        }
        int[] fields = fids.clone();
        List<String> na = setting("na");
        for (int i = 0; i < secs.length; i++) {
            int index = i;
            if (!known(secs[i])) {
                post(0, 0, () -> adapter.processStatus(id, UNKNOWN_SECURITY));
                continue;
            }
            List<Line> ref = lines("ref", secs[i]);
            String[] values = new String[fields.length];
            for (int f = 0; f < fields.length; f++) {
                String value = ref.isEmpty() ? null : ref.get(0).values.get(Integer.toString(fields[f]));
                values[f] = value != null ? value : na == null ? null : String.join(" ", na);
            }
            post(0, 0, () -> adapter.processFields(id, index, values));
        }
        return id;
    }

    /** processHeader per security, from its header line. */
    static int requestHeader(String[] secs, int[] types) {
        int id = requestID();
        if (id < 0) {
            return id;
        }
        for (int i = 0; i < secs.length; i++) {
            int index = i;
            String security = secs[i];
            if (!known(security)) {
                post(0, 0, () -> adapter.processStatus(id, UNKNOWN_SECURITY));
                continue;
            }
            List<Line> header = lines("header", security);
            Map<String, String> h = header.isEmpty() ? Map.of() : header.get(0).values;
            double[] d = new double[HEADER_DOUBLES.length];
            int[] n = new int[HEADER_INTS.length];
            for (int k = 0; k < d.length; k++) {
                d[k] = number(h.get(HEADER_DOUBLES[k]));
            }
            for (int k = 0; k < n.length; k++) {
                n[k] = whole(h.get(HEADER_INTS[k]));
            }
            String key = h.getOrDefault("securityKey", security);
            int date = whole(h.get("date"));
            post(0, 0, () -> adapter.processHeader(id, index, d[0], d[1], d[2], d[3], d[4], d[5], d[6], d[7], d[8],
                    d[9], d[10], d[11], d[12], d[13], n[0], n[1], n[2], n[3], n[4], n[5], n[6], n[7], n[8], n[9],
                    n[10], n[11], n[12], n[13], n[14], n[15], key, date));
        }
        return id;
    }

    /** processMonitorIDs, then the quote and smart lines (level 1) or depth lines (level 2) of each security. */
    static int monitor(String[] secs, int[] types, boolean levelTwo) {
        int id = requestID();
        if (id < 0) {
            return id;
        }
        int[] monitorIDs = new int[secs.length];
        synchronized (LOCK) {
            for (int i = 0; i < secs.length; i++) {
                monitorIDs[i] = nextMonitorID++;
                live.add((long) monitorIDs[i]);
            }
        }
        post(0, 0, () -> adapter.processMonitorIDs(id, monitorIDs));
        for (int i = 0; i < secs.length; i++) {
            int monitorID = monitorIDs[i];
            if (!known(secs[i])) {
                post(0, 0, () -> adapter.processStatus(id, UNKNOWN_SECURITY));
                continue;
            }
            for (Line line : lines(levelTwo ? "depth" : "quote", secs[i])) {
                if (levelTwo || line.smart) {
                    post(line.at, monitorID, () -> smartFields(id, monitorID, levelTwo ? MARKET_DEPTH : 0, line));
                } else {
                    post(line.at, monitorID, () -> tick(id, monitorID, line.words));
                }
            }
        }
        return id;
    }

    private static void tick(int id, int monitorID, List<String> words) {
        int type = Integer.parseInt(words.get(0));
        if (type == TRADE) {
            adapter.processTick(type, id, monitorID, number(word(words, 1)), whole(word(words, 2)), whole(word(words, 3)));
        } else if (type == VOLUME) {
            adapter.processTick(type, id, monitorID, whole(word(words, 1)));
        } else if (PRICE_TICKS.contains(type)) {
            adapter.processTick(type, id, monitorID, number(word(words, 1)));
        } else {
            adapter.processTick(type, id, monitorID, number(word(words, 1)), whole(word(words, 2)));
        }
    }

    /** A value with a decimal point goes as a double, a whole number as an int, else as a string. */
    private static void smartFields(int id, int monitorID, int marketDepth, Line line) {
        adapter.processSmartFieldsBegin(id, monitorID, marketDepth);
        for (Map.Entry<String, String> field : line.values.entrySet()) {
            int fid = Integer.parseInt(field.getKey());
            String value = field.getValue();
            if (value.matches("-?\\d+")) {
                adapter.processSmartField(fid, Integer.parseInt(value));
            } else if (value.matches("-?\\d*\\.\\d+")) {
                adapter.processSmartField(fid, Double.parseDouble(value));
            } else {
                adapter.processSmartField(fid, value);
            }
        }
        adapter.processSmartFieldsEnd();
    }

    /** Stops the callbacks of these monitors. */
    static int stopMonitoring(int[] monitorIDs, boolean levelTwo) {
        synchronized (LOCK) {
            for (int monitorID : monitorIDs) {
                live.remove((long) monitorID);
            }
            events.removeIf(e -> e.key != 0 && !live.contains(e.key));
            return OK;
        }
    }

    /** processHistory per security and field, in request order, from the day lines between the dates. */
    static int requestHistory(String[] secs, int[] types, int startDate, int endDate, int[] fids, int periodicity) {
        int id = requestID();
        if (id < 0) {
            return id;
        }
        int[] fields = fids.clone();
        for (int s = 0; s < secs.length; s++) {
            int index = s;
            if (!known(secs[s])) {
                post(0, 0, () -> adapter.processHistory(id, OK, UNKNOWN_SECURITY, OK, index, secs.length, 0,
                        fields.length, null, null));
                continue;
            }
            List<Line> days = new ArrayList<>(lines("day", secs[s]));
            days.removeIf(day -> day.date < startDate || day.date > endDate);
            days.sort(Comparator.comparingInt(day -> day.date));
            for (int f = 0; f < fields.length; f++) {
                String fid = Integer.toString(fields[f]);
                List<Line> found = new ArrayList<>(days);
                found.removeIf(day -> !day.values.containsKey(fid));
                long[] dates = found.isEmpty() ? null : new long[found.size()];
                double[] values = found.isEmpty() ? null : new double[found.size()];
                for (int i = 0; i < found.size(); i++) {
                    int d = found.get(i).date;
                    dates[i] = LocalDate.of(d / 10000, d / 100 % 100, d % 100).atStartOfDay(ZoneId.systemDefault())
                            .toInstant().toEpochMilli();
                    values[i] = Double.parseDouble(found.get(i).values.get(fid));
                }
                int fieldIndex = f;
                int status = found.isEmpty() ? NO_HISTORY : OK;
                post(0, 0, () -> adapter.processHistory(id, OK, OK, status, index, secs.length, fieldIndex,
                        fields.length, dates, values));
            }
        }
        return id;
    }

    /**
     * Ticks (flags with RAWTICKS) or bars between the epoch seconds start and end, at most "page" of them at
     * a time: a longer answer ends with DATA_INCOMPLETE and the code asks again for the rest.
     */
    static int requestTimeSeries(String security, int type, int daysBack, int flags, int start, int end,
            int barSize, int field) {
        int id = requestID();
        if (id < 0) {
            return id;
        }
        if (!known(security)) {
            post(0, 0, () -> adapter.processTimeSeriesTick(UNKNOWN_SECURITY, id, UNKNOWN_SECURITY, MISSING, 0, 1,
                    MISSING, MISSING, MISSING, MISSING, MISSING, MISSING));
            return id;
        }
        boolean ticks = (flags & RAWTICKS) != 0;
        List<Line> found = new ArrayList<>(lines(ticks ? "tick" : "bar", security));
        found.removeIf(line -> line.at < start || line.at > end);
        found.sort(Comparator.comparingLong(line -> line.at));
        if (found.isEmpty()) {
            post(0, 0, () -> adapter.processTimeSeriesTick(NO_TRADES, id, NO_TRADES, MISSING, 0, 1, MISSING,
                    MISSING, MISSING, MISSING, MISSING, MISSING));
            return id;
        }
        List<String> page = setting("page");
        int count = page == null ? found.size() : Math.min(found.size(), Integer.parseInt(page.get(0)));
        while (count < found.size() && found.get(count).at == found.get(count - 1).at) {
            count++;  // the next answer starts after the last time of this one
        }
        int returnCode = count < found.size() ? DATA_INCOMPLETE : OK;
        List<Object[]> calls = new ArrayList<>();  // {type, line, value}
        for (Line line : found.subList(0, count)) {
            if (ticks) {
                calls.add(new Object[] {Integer.parseInt(line.words.get(0)), line, null});
            } else {
                for (Map.Entry<String, String> value : line.values.entrySet()) {
                    calls.add(new Object[] {Integer.parseInt(value.getKey()), line, value.getValue()});
                }
            }
        }
        for (int i = 0; i < calls.size(); i++) {
            int index = i, total = calls.size(), tickType = (Integer) calls.get(i)[0];
            Line line = (Line) calls.get(i)[1];
            double value = number((String) calls.get(i)[2]);
            double price = ticks ? number(word(line.words, 1)) : MISSING;
            int size = ticks ? whole(word(line.words, 2)) : MISSING;
            post(0, 0, () -> adapter.processTimeSeriesTick(returnCode, id, OK, tickType, index, total, line.date,
                    (int) line.at, value, MISSING, price, size));
        }
        return id;
    }

    /** processVWAPRegistrationResponse, then the vwap lines of the security for this VWAP type. */
    static int monitorCustomVWAP(int vwapType, String security, int securityType, int count, int[] fids,
            String[] values) {
        int id = requestID();
        if (id < 0) {
            return id;
        }
        if (!known(security)) {
            post(0, 0, () -> adapter.processStatus(id, UNKNOWN_SECURITY));
            return id;
        }
        long stream, handle;
        synchronized (LOCK) {
            stream = nextStream++;
            handle = nextStream++;
            live.add(stream);
            vwapStreams.put(handle, stream);
        }
        post(0, 0, () -> adapter.processVWAPRegistrationResponse(id, handle, stream));
        String fid = Integer.toString(vwapType);
        for (Line line : lines("vwap", security)) {
            String value = line.values.get(fid);
            if (value == null) {
                continue;
            }
            if (value.contains(".")) {
                post(line.at, stream, () -> adapter.processVWAPPriceTick(stream, vwapType, Double.parseDouble(value)));
            } else {
                post(line.at, stream, () -> adapter.processVWAPNumericTick(stream, vwapType, Long.parseLong(value)));
            }
        }
        return id;
    }

    static int stopMonitoringCustomVWAP(long handle) {
        synchronized (LOCK) {
            Long stream = vwapStreams.remove(handle);
            if (stream != null) {
                live.remove(stream);
                events.removeIf(e -> e.key == stream);
            }
            return OK;
        }
    }

    /** Authorized (no failure info) when a user line grants the five numbers; else an error code. */
    static int requestAuthorization(int uuid, int sid, int sidInst, int terminalSid, int terminalSidInst) {
        int id = requestID();
        if (id < 0) {
            return id;
        }
        int code = refusal(uuid, user(uuid, sid, sidInst, terminalSid, terminalSidInst));
        post(0, 0, () -> adapter.processAuthorizationResponse(id, code, code == OK ? 1 : 0, 0));
        return id;
    }

    /** The entitlement ids of the user line that grants the five numbers; else an error code. */
    static int requestUserEntitlements(int uuid, int sid, int sidInst, int terminalSid, int terminalSidInst) {
        int id = requestID();
        if (id < 0) {
            return id;
        }
        Line user = user(uuid, sid, sidInst, terminalSid, terminalSidInst);
        int code = refusal(uuid, user);
        List<String> ids = user == null ? List.of() : user.words.subList(4, user.words.size());
        post(0, 0, () -> adapter.processUserEntitlementsResponse(id, code, ids.size()));
        for (int i = 0; i < ids.size(); i++) {
            int index = i, entitlement = Integer.parseInt(ids.get(i));
            post(0, 0, () -> adapter.processUserEntitlement(id, code, ids.size(), index, entitlement));
        }
        return id;
    }

    /** Per security: its entitlement ids from its entitlements line, or INVALID_SECURITY without one. */
    static int requestSecurityEntitlements(String[] secs, int[] types) {
        int id = requestID();
        if (id < 0) {
            return id;
        }
        List<Runnable> entitlements = new ArrayList<>();
        for (int s = 0; s < secs.length; s++) {
            int index = s;
            List<Line> granted = lines("entitlements", secs[s]);
            List<String> ids = granted.isEmpty() ? List.of() : granted.get(0).words;
            int status = granted.isEmpty() ? INVALID_SECURITY : OK;
            post(0, 0, () -> adapter.processSecurityEntitlementsResponse(id, OK, secs.length, index, status, ids.size()));
            for (int i = 0; i < ids.size(); i++) {
                int entitlementIndex = i, entitlement = Integer.parseInt(ids.get(i));
                entitlements.add(() -> adapter.processSecurityEntitlement(id, index, ids.size(), entitlementIndex,
                        entitlement));
            }
        }
        for (Runnable entitlement : entitlements) {
            post(0, 0, entitlement);  // after every response: the code wakes its caller at a last entitlement
        }
        return id;
    }

    /** CitrixWrapper: the client address of the citrix line, or null without one. */
    static String getCitrixClientAddress() {
        List<String> citrix = setting("citrix");
        return citrix == null ? null : citrix.get(0);
    }
}
