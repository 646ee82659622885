/* Stand-in for Bloomberg's blpapi (see README): the session, which serves the data file blpapi.txt. */
package com.bloomberglp.blpapi;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A session in this process. start() reads blpapi.txt in the folder of the system property stubs.data
 * (the README gives its format) and queues SessionStarted; the caller takes the events with nextEvent.
 * A request is answered at once with one RESPONSE event; a subscription with a SUBSCRIPTION_STATUS event
 * and then a SUBSCRIPTION_DATA event for each "quote" (//blp/mktdata) or "vwap" (//blp/mktvwap) line of
 * its security that holds one of its fields, MS milliseconds after the subscribe call. A security that
 * the file lacks, or that an authorized user is not granted, gets Bloomberg's error shapes instead.
 */
public class Session {

    private static final Pattern WORD = Pattern.compile("(?:[^\\s\"]+|\"[^\"]*\")+");
    private static final List<String> SERVICES = Arrays.asList("//blp/mktdata", "//blp/mktvwap", "//blp/refdata",
            "//blp/apiauth");
    /** The tick elements that come only when the request sets the flag that asks for them. */
    private static final Map<String, String> TICK_OPTIONS = Map.of("conditionCodes", "includeConditionCodes",
            "exchangeCode", "includeExchangeCodes", "brokerBuyCode", "includeBrokerCodes",
            "brokerSellCode", "includeBrokerCodes", "rpsCode", "includeRpsCodes");

    private final SessionOptions options;
    private final BlockingQueue<Event> events = new LinkedBlockingQueue<>();
    private final ScheduledExecutorService dispatcher = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "blpapi stand-in");
        t.setDaemon(true);
        return t;
    });
    /** uuid: the securities granted to it. */
    private final Map<String, List<String>> users = new HashMap<>();
    /** "KIND SECURITY": its lines, each {when, FIELD=VALUE, ...}. */
    private final Map<String, List<String[]>> lines = new HashMap<>();
    private final Set<String> securities = new HashSet<>();
    private final Map<String, Service> services = new HashMap<>();
    private final Map<CorrelationID, List<Future<?>>> subscriptions = Collections.synchronizedMap(new HashMap<>());
    /** The ids of requests whose answer nextEvent has not handed out yet. */
    private final Set<CorrelationID> pending = Collections.synchronizedSet(new HashSet<>());

    public Session(SessionOptions options) {
        // Only maxPendingRequests is ever read from these options; host, port and all other
        // settings are ignored here, while blpapi uses them to reach its server.
        this.options = options;
    }

    /** Reads the data file; false when it can't be read. */
    public boolean start() {
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("stubs.data", "stubs/data"), "blpapi.txt"))) {
                if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                    continue;
                }
                List<String> words = new ArrayList<>();
                for (Matcher m = WORD.matcher(line); m.find();) {
                    words.add(m.group().replace("\"", ""));
                }
                String kind = words.get(0);
                if (kind.equals("user")) {
                    users.put(words.get(1), words.subList(2, words.size()));
                    continue;
                }
                int at = kind.equals("ref") ? 1 : kind.equals("bar") || kind.equals("tick") ? 3 : 2;
                List<String> entry = new ArrayList<>(words.subList(at + 1, words.size()));
                entry.add(0, String.join(" ", words.subList(1, at)));
                lines.computeIfAbsent(kind + " " + words.get(at), k -> new ArrayList<>()).add(entry.toArray(new String[0]));
                securities.add(words.get(at));
            }
        } catch (IOException e) {
            return false;
        }
        post(Event.EventType.SESSION_STATUS, new Message(Element.group("SessionStarted"), null, null));
        return true;
    }

    /**
     * Only cancels the scheduled subscription updates and posts no event, whereas a blpapi session
     * queues SessionTerminated when stopped; events already queued can still be taken with
     * nextEvent.
     */
    public void stop() {
        dispatcher.shutdownNow();
    }

    public boolean openService(String name) {
        if (!SERVICES.contains(name)) {
            return false;
        }
        services.put(name, new Service(name));
        return true;
    }

    public Service getService(String name) {
        return services.get(name);
    }

    public UserHandle createUserHandle() {
        return new UserHandle();
    }

    /** The next event, or a TIMEOUT event when none comes within the time-out. */
    public Event nextEvent(int timeoutMs) throws InterruptedException {
        Event event = events.poll(timeoutMs, TimeUnit.MILLISECONDS);
        if (event == null) {
            return new Event(Event.EventType.TIMEOUT, Collections.emptyList());
        }
        if (event.eventType() == Event.EventType.RESPONSE) {
            for (Message message : event.messages()) {
                pending.remove(message.correlationID());
            }
        }
        return event;
    }

    /** AuthorizationSuccess when a "user" line names the request's uuid, else AuthorizationFailure. */
    public void sendAuthorizationRequest(Request request, UserHandle user, CorrelationID id) {
        reserve(id);
        String uuid = text(request, "uuid");
        List<String> granted = users.get(uuid);
        user.securities = granted != null ? granted : Collections.emptyList();
        Element answer = Element.group(granted != null ? "AuthorizationSuccess" : "AuthorizationFailure");
        if (granted == null) {
            error(answer, "reason", new String[] {"NOT_AUTHORIZED", "NO_AUTH", "uuid " + uuid + " is not granted"}, "message");
        }
        respond(new Message(answer, id, null));
    }

    public void sendRequest(Request request, CorrelationID id) {
        sendRequest(request, null, id);
    }

    public void sendRequest(Request request, UserHandle user, CorrelationID id) {
        reserve(id);
        String operation = request.body.name().toString();
        if (operation.equals("ReferenceDataRequest")) {
            respond(new Message(referenceData(request, user), id, null));
        } else if (operation.equals("HistoricalDataRequest")) {
            List<Message> answer = new ArrayList<>();
            for (String security : values(request, "securities")) {
                answer.add(new Message(history(request, user, security), id, null));
            }
            respondInParts(answer);
        } else if (operation.equals("IntradayBarRequest")) {
            respondInParts(rows(bars(request, user), "barData", "barTickData", id));
        } else if (operation.equals("IntradayTickRequest")) {
            respondInParts(rows(ticks(request, user), "tickData", "tickData", id));
        } else {
            pending.remove(id);
            throw new IllegalArgumentException("no answer for " + operation);
        }
    }

    public void subscribe(SubscriptionList list) {
        subscribe(list, null);
    }

    public void subscribe(SubscriptionList list, UserHandle user) {
        for (Subscription subscription : list.subscriptions) {
            CorrelationID id = subscription.correlationID;
            // An id that is still subscribed is replaced here without error, its pending updates
            // cancelled, whereas blpapi rejects a subscription whose correlation id is already in
            // use with DuplicateCorrelationIDException.
            cancel(Collections.singletonList(id));
            String topic = subscription.topic.split("\\?")[0];
            String kind = topic.startsWith("//blp/mktvwap/") ? "vwap" : "quote";
            String security = topic.replaceFirst("^//blp/mkt(data|vwap)/", "").replaceFirst("^ticker/", "");
            String[] error = refusal(user, security);
            Element status = Element.group(error == null ? "SubscriptionStarted" : "SubscriptionFailure");
            if (error != null) {
                error(status, "reason", error, "description");
            }
            post(Event.EventType.SUBSCRIPTION_STATUS, new Message(status, id, subscription.topic));
            if (error != null) {
                continue;
            }
            List<Future<?>> updates = new ArrayList<>();
            for (String[] line : lines(kind, security)) {
                Element data = Element.group("MarketDataEvents");
                fields(line).forEach((name, value) -> {
                    if (subscription.fields.isEmpty() || subscription.fields.contains(name)) {
                        data.setElement(name, value);
                    }
                });
                if (data.numElements() > 0) {
                    Message message = new Message(data, id, subscription.topic);
                    updates.add(dispatcher.schedule(() -> post(Event.EventType.SUBSCRIPTION_DATA, message),
                            Long.parseLong(line[0]), TimeUnit.MILLISECONDS));
                }
            }
            subscriptions.put(id, updates);
        }
    }

    /** Stops the updates of these subscriptions that have not come yet. */
    public void cancel(List<CorrelationID> ids) {
        for (CorrelationID id : ids) {
            List<Future<?>> updates = subscriptions.remove(id);
            if (updates != null) {
                // cancel(false) stops only updates that have not run yet; messages already posted
                // to the event queue are still handed out by nextEvent, while blpapi delivers
                // nothing more for a subscription once it is cancelled.
                updates.forEach(update -> update.cancel(false));
            }
        }
    }

    private Element referenceData(Request request, UserHandle user) {
        Element answer = Element.group("ReferenceDataResponse");
        Element securityData = answer.add(Element.array("securityData"));
        for (String security : values(request, "securities")) {
            Element data = securityData.appendElement();
            data.setElement("security", security);
            Element fieldData = data.add(Element.group("fieldData"));
            String[] error = refusal(user, security);
            if (error != null) {
                error(data, "securityError", error, "message");
                continue;
            }
            Map<String, String> values = new LinkedHashMap<>();
            lines("ref", security).forEach(line -> values.putAll(fields(line)));
            Element exceptions = null;
            for (String field : values(request, "fields")) {
                if (values.containsKey(field)) {
                    fieldData.setElement(field, values.get(field));
                    continue;
                }
                if (exceptions == null) {
                    exceptions = data.add(Element.array("fieldExceptions"));
                }
                Element exception = exceptions.appendElement();
                exception.setElement("fieldId", field);
                error(exception, "errorInfo", new String[] {"BAD_FLD", "NOT_APPLICABLE_TO_REF_DATA",
                        "Field not applicable to security"}, "message");
            }
        }
        return answer;
    }

    /** The "day" lines of the security from startDate to endDate (yyyyMMdd), the last maxDataPoints. */
    private Element history(Request request, UserHandle user, String security) {
        Element answer = Element.group("HistoricalDataResponse");
        Element data = answer.add(Element.group("securityData"));
        data.setElement("security", security);
        Element fieldData = data.add(Element.array("fieldData"));
        String[] error = refusal(user, security);
        if (error != null) {
            error(data, "securityError", error, "message");
            return answer;
        }
        String start = text(request, "startDate");
        String end = text(request, "endDate");
        TreeMap<LocalDate, String[]> days = new TreeMap<>();
        for (String[] line : lines("day", security)) {
            LocalDate date = LocalDate.now().minusDays(Long.parseLong(line[0]));
            String day = date.format(DateTimeFormatter.BASIC_ISO_DATE);
            if ((start == null || day.compareTo(start) >= 0) && (end == null || day.compareTo(end) <= 0)) {
                days.put(date, line);
            }
        }
        String max = text(request, "maxDataPoints");
        int skip = max == null ? 0 : days.size() - Integer.parseInt(max);
        for (Map.Entry<LocalDate, String[]> day : days.entrySet()) {
            if (skip-- > 0) {
                continue;
            }
            Element row = fieldData.appendElement();
            row.setElement("date", day.getKey().toString());
            Map<String, String> values = fields(day.getValue());
            for (String field : values(request, "fields")) {
                if (values.containsKey(field)) {
                    row.setElement(field, values.get(field));
                }
            }
        }
        return answer;
    }

    private Element bars(Request request, UserHandle user) {
        String security = text(request, "security");
        Element answer = Element.group("IntradayBarResponse");
        String[] error = refusal(user, security);
        if (error != null) {
            error(answer, "responseError", error, "message");
            return answer;
        }
        Element bars = answer.add(Element.group("barData")).add(Element.array("barTickData"));
        for (String[] line : between(request, "bar", security)) {
            Element bar = bars.appendElement();
            bar.setElement("time", time(line));
            fields(line).forEach((name, value) -> bar.setElement(name, value));
        }
        return answer;
    }

    private Element ticks(Request request, UserHandle user) {
        String security = text(request, "security");
        Element answer = Element.group("IntradayTickResponse");
        String[] error = refusal(user, security);
        if (error != null) {
            error(answer, "responseError", error, "message");
            return answer;
        }
        Element ticks = answer.add(Element.group("tickData")).add(Element.array("tickData"));
        List<String> types = values(request, "eventTypes");
        for (String[] line : between(request, "tick", security)) {
            Map<String, String> values = fields(line);
            if (!types.isEmpty() && !types.contains(values.get("type"))) {
                continue;
            }
            Element tick = ticks.appendElement();
            tick.setElement("time", time(line));
            values.forEach((name, value) -> {
                String flag = TICK_OPTIONS.get(name);
                if (flag == null || "true".equals(text(request, flag))) {
                    tick.setElement(name, value);
                }
            });
        }
        return answer;
    }

    /** The bar or tick lines of the security from startDateTime to endDateTime. */
    private List<String[]> between(Request request, String kind, String security) {
        String start = new Datetime(text(request, "startDateTime")).toString();
        String end = new Datetime(text(request, "endDateTime")).toString();
        List<String[]> within = new ArrayList<>();
        for (String[] line : lines(kind, security)) {
            String time = new Datetime(time(line)).toString();
            if (time.compareTo(start) >= 0 && time.compareTo(end) <= 0) {
                within.add(line);
            }
        }
        return within;
    }

    /** The "DAYS HH:MM:SS" of a bar or tick line as a date and time, yyyy-MM-ddTHH:mm:ss. */
    private static String time(String[] line) {
        String[] dayAndTime = line[0].split(" ");
        return LocalDate.now().minusDays(Long.parseLong(dayAndTime[0])) + "T" + dayAndTime[1];
    }

    /** Why the user may not have the security, {category, subcategory, text}, or null when it may. */
    private String[] refusal(UserHandle user, String security) {
        if (!securities.contains(security)) {
            return new String[] {"BAD_SEC", "INVALID_SECURITY", "Unknown/Invalid security " + security};
        }
        if (user != null && user.securities != null && !user.securities.contains(security)) {
            return new String[] {"NOT_AUTHORIZED", "NO_AUTH", "User not entitled to " + security};
        }
        return null;
    }

    private static void error(Element parent, String name, String[] error, String textName) {
        Element element = parent.add(Element.group(name));
        element.setElement("category", error[0]);
        element.setElement("subcategory", error[1]);
        element.setElement(textName, error[2]);
    }

    private List<String[]> lines(String kind, String security) {
        return lines.getOrDefault(kind + " " + security, Collections.emptyList());
    }

    /** The FIELD=VALUE words of a line, in order. */
    private static Map<String, String> fields(String[] line) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (int i = 1; i < line.length; i++) {
            int equals = line[i].indexOf('=');
            fields.put(line[i].substring(0, equals), line[i].substring(equals + 1));
        }
        return fields;
    }

    private static String text(Request request, String name) {
        Element element = request.body.getElement(name);
        return element == null ? null : element.getValueAsString();
    }

    private static List<String> values(Request request, String name) {
        List<String> values = new ArrayList<>();
        Element element = request.body.getElement(name);
        for (int i = 0; element != null && i < element.numValues(); i++) {
            values.add(element.getValueAsElement(i).getValueAsString());
        }
        return values;
    }

    /** Takes the id of a request, refused when it is still pending or too many are. */
    private void reserve(CorrelationID id) {
        if (id == null) {
            return;
        }
        if (pending.size() >= options.maxPendingRequests) {
            throw new RequestQueueOverflowException(pending.size() + " requests pending");
        }
        if (!pending.add(id)) {
            throw new DuplicateCorrelationIDException("a request with id " + id + " is pending");
        }
    }

    private void respond(Message... answer) {
        events.add(new Event(Event.EventType.RESPONSE, Arrays.asList(answer)));
    }

    /** Each message but the last a PARTIAL_RESPONSE, as a large answer comes in parts. */
    private void respondInParts(List<Message> answer) {
        for (int i = 0; i < answer.size() - 1; i++) {
            post(Event.EventType.PARTIAL_RESPONSE, answer.get(i));
        }
        respond(answer.subList(Math.max(answer.size() - 1, 0), answer.size()).toArray(new Message[0]));
    }

    /** An answer of bars or ticks as a message a row (one message when it has fewer than two rows). */
    private static List<Message> rows(Element answer, String group, String array, CorrelationID id) {
        Element rows = answer.hasElement(group) ? answer.getElement(group).getElement(array) : null;
        if (rows == null || rows.numValues() < 2) {
            return Collections.singletonList(new Message(answer, id, null));
        }
        List<Message> parts = new ArrayList<>();
        for (int i = 0; i < rows.numValues(); i++) {
            Element part = Element.group(answer.name().toString());
            part.add(Element.group(group)).add(Element.array(array)).add(rows.getValueAsElement(i));
            parts.add(new Message(part, id, null));
        }
        return parts;
    }

    private void post(Event.EventType type, Message message) {
        events.add(new Event(type, Collections.singletonList(message)));
    }
}
