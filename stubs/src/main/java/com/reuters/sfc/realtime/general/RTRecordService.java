/* Stand-in for the Reuters SFC API (see README): serves records and chains of the data file rmds.txt. */
package com.reuters.sfc.realtime.general;

import com.reuters.sfc.realtime.chains.general.RecordChain;
import com.reuters.sfc.realtime.chains.general.RecordChainClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The real-time service of a session. Lines of rmds.txt that it reads:
 * "field NAME FID TYPE", the field dictionary; "MS RIC FID=VALUE ...", the values of a record
 * (a value with blanks is written in double quotes, where \n is a new line); "chain NAME RIC ...",
 * a chain and its elements. A record is opened by its first subscription: its lines of the smallest MS
 * (the image) come MS milliseconds later as processRecordSync, its lines of each later MS as one
 * processUpdateComplete, to the subscriptions that asked for one of its fields. When its last subscription is dropped the
 * record closes; the next subscription starts it again from the image.
 */
public class RTRecordService {

    static final class Item {
        final String ric;
        final Map<Integer, RTField> image = new LinkedHashMap<>();
        final List<RTRecord> views = new ArrayList<>();
        final List<Future<?>> futures = new ArrayList<>();
        boolean hasData;

        Item(String ric) {
            this.ric = ric;
        }
    }

    private static final class Line {
        final long delay;
        final List<RTField> fields;

        Line(long delay, List<RTField> fields) {
            this.delay = delay;
            this.fields = fields;
        }
    }

    private final String name;
    private final boolean served;
    private final ScheduledExecutorService dispatcher;
    private final Map<String, Integer> fidsByName = new HashMap<>();
    private final Map<String, List<Line>> records = new HashMap<>();
    private final Map<String, List<String>> chains = new HashMap<>();
    private final Map<String, Item> open = new HashMap<>();
    private final List<RTRecordServiceClient> clients = new CopyOnWriteArrayList<>();

    /** Made by the Session, from the lines of rmds.txt (without comments). */
    public RTRecordService(String name, boolean served, List<String> lines, ScheduledExecutorService dispatcher) {
        this.name = name;
        this.served = served;
        this.dispatcher = dispatcher;
        Map<Integer, String> names = new HashMap<>();
        Map<Integer, Integer> types = new HashMap<>();
        for (String line : lines) {
            String[] words = line.split("\\s+");
            try {
                if (words[0].equals("field")) {
                    int fid = Integer.parseInt(words[2]);
                    names.put(fid, words[1]);
                    types.put(fid, Integer.valueOf(words[3]));
                    fidsByName.put(words[1], fid);
                }
            } catch (RuntimeException e) {
                throw new IllegalArgumentException("bad line \"" + line + "\": " + e, e);
            }
        }
        for (String line : lines) {
            try {
                List<String> words = words(line);
                String first = words.get(0);
                if (first.equals("chain")) {
                    chains.put(words.get(1), words.subList(2, words.size()));
                } else if (first.matches("\\d+")) {
                    List<RTField> fields = new ArrayList<>();
                    for (String word : words.subList(2, words.size())) {
                        int fid = Integer.parseInt(word.substring(0, word.indexOf('=')));
                        if (!names.containsKey(fid)) {
                            throw new IllegalArgumentException("FID " + fid + " is not in the field dictionary");
                        }
                        fields.add(RTField.of(fid, names.get(fid), types.get(fid), word.substring(word.indexOf('=') + 1)));
                    }
                    records.computeIfAbsent(words.get(1), k -> new ArrayList<>()).add(new Line(Long.parseLong(first), fields));
                } else if (!first.equals("field") && !first.equals("service") && !first.equals("history")) {
                    throw new IllegalArgumentException("unknown line");
                }
            } catch (RuntimeException e) {
                throw new IllegalArgumentException("bad line \"" + line + "\": " + e, e);
            }
        }
        for (Map.Entry<String, List<Line>> record : records.entrySet()) {
            record.setValue(inTimeOrder(record.getValue()));
        }
    }

    /** The lines sorted by MS, lines of the same MS made one. */
    private static List<Line> inTimeOrder(List<Line> lines) {
        lines.sort((a, b) -> Long.compare(a.delay, b.delay));
        List<Line> merged = new ArrayList<>();
        for (Line line : lines) {
            Line last = merged.isEmpty() ? null : merged.get(merged.size() - 1);
            if (last != null && last.delay == line.delay) {
                last.fields.addAll(line.fields);
            } else {
                merged.add(line);
            }
        }
        return merged;
    }

    /** The words of a line; a part in double quotes may hold blanks, \n (new line) and \" (quote). */
    private static List<String> words(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted) {
                if (c == '\\' && i + 1 < line.length()) {
                    char next = line.charAt(++i);
                    word.append(next == 'n' ? '\n' : next);
                } else if (c == '"') {
                    quoted = false;
                } else {
                    word.append(c);
                }
            } else if (Character.isWhitespace(c)) {
                if (word != null) {
                    words.add(word.toString());
                    word = null;
                }
            } else {
                if (word == null) {
                    word = new StringBuilder();
                }
                if (c == '"') {
                    quoted = true;
                } else {
                    word.append(c);
                }
            }
        }
        if (quoted) {
            throw new IllegalArgumentException("no closing quote: " + line);
        }
        if (word != null) {
            words.add(word.toString());
        }
        return words;
    }

    public void addClient(RTRecordServiceClient client) {
        clients.add(client);
        if (active()) {
            later(() -> {
                if (clients.contains(client)) {
                    client.processServiceSync(this);
                }
            }, 0);
        }
    }

    public void dropClient(RTRecordServiceClient client) {
        clients.remove(client);
    }

    public boolean active() {
        return served && !dispatcher.isShutdown();
    }

    public String text() {
        if (!served) {
            return name + ": not a service of rmds.txt";
        }
        return name + (active() ? ": serving rmds.txt" : ": session released");
    }

    /** Subscribes the record RIC for the given FIDs (all when null). */
    public RTRecord rtRecord(String ric, int[] fids, RTRecordClient client) {
        Set<Integer> wanted = null;
        if (fids != null) {
            wanted = new HashSet<>();
            for (int fid : fids) {
                wanted.add(fid);
            }
        }
        return subscribe(ric, wanted, client);
    }

    /** Subscribes the record RIC for the fields of the given names (all when null). */
    public RTRecord rtRecord(String ric, String[] fieldNames, RTRecordClient client) {
        Set<Integer> wanted = null;
        if (fieldNames != null) {
            wanted = new HashSet<>();
            for (String fieldName : fieldNames) {
                Integer fid = fidsByName.get(fieldName);
                if (fid != null) {
                    wanted.add(fid);
                }
            }
        }
        return subscribe(ric, wanted, client);
    }

    /** Subscribes the record RIC with all its fields. */
    public RTRecord rtRecord(String ric, RTRecordClient client) {
        return subscribe(ric, null, client);
    }

    /** Asks for the chain NAME; its elements come with processChainComplete. */
    public RecordChain recordChain(String chainName, RecordChainClient client) {
        List<String> elements = active() ? chains.get(chainName) : null;
        String text = !active() ? text() : elements == null ? chainName + ": not in rmds.txt" : chainName + ": chain of rmds.txt";
        return new RecordChain(chainName, elements, text, client, dispatcher);
    }

    private synchronized RTRecord subscribe(String ric, Set<Integer> fids, RTRecordClient client) {
        List<Line> lines = records.get(ric);
        if (!active() || lines == null) {
            return new RTRecord(this, ric, null, fids, client, !active() ? text() : ric + ": not in rmds.txt");
        }
        Item item = open.get(ric);
        if (item == null) {
            Item opened = new Item(ric);
            open.put(ric, opened);
            for (int i = 0; i < lines.size(); i++) {
                Line line = lines.get(i);
                boolean image = i == 0;
                Future<?> future = later(() -> deliver(opened, line, image), line.delay);
                if (future != null) {
                    opened.futures.add(future);
                }
            }
            item = opened;
        }
        RTRecord record = new RTRecord(this, ric, item, fids, client, ric + ": record of rmds.txt");
        item.views.add(record);
        return record;
    }

    private void deliver(Item item, Line line, boolean image) {
        List<RTRecord> views;
        synchronized (this) {
            if (open.get(item.ric) != item) {
                return;
            }
            for (RTField field : line.fields) {
                item.image.put(field.fid(), field);
            }
            item.hasData = true;
            views = new ArrayList<>(item.views);
            for (RTRecord view : views) {
                List<RTField> updated = new ArrayList<>();
                for (RTField field : line.fields) {
                    if (view.wants(field.fid())) {
                        updated.add(field);
                    }
                }
                view.updated = updated;
            }
        }
        for (RTRecord view : views) {
            RTRecordClient client;
            synchronized (this) {
                client = view.client;
            }
            if (client == null) {
                continue;
            }
            if (image) {
                client.processRecordSync(view);
            } else if (!view.updated.isEmpty()) {
                client.processUpdateComplete(view);
            }
        }
    }

    synchronized void drop(RTRecord record, Item item, RTRecordClient client) {
        if (client == null || record.client != client) {
            return;
        }
        record.client = null;
        if (item != null && item.views.remove(record) && item.views.isEmpty()) {
            for (Future<?> future : item.futures) {
                future.cancel(false);
            }
            open.remove(item.ric, item);
        }
    }

    Integer fidOf(String fieldName) {
        return fidsByName.get(fieldName);
    }

    private Future<?> later(Runnable task, long delay) {
        try {
            return dispatcher.schedule(task, delay, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException e) {
            return null;
        }
    }
}
