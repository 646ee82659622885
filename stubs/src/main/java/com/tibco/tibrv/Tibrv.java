/* Stand-in for Tibco Rendezvous (see README): serves the data file named there. */
package com.tibco.tibrv;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Rendezvous in this process. open reads tibrv.txt in the folder of the system property stubs.data:
 * "MS SUBJECT FIELD=VALUE ..." lines, each one message on SUBJECT (no wildcards) that a listener whose
 * subject matches receives MS milliseconds after it is created. A value in double quotes, or one that
 * is not a plain number, is a string; 12 is an int (a long when too big); 12.5 is a double.
 */
public final class Tibrv {

    /** One line of the data file. */
    static final class Line {
        final long offset;
        final String subject;
        final Map<String, Object> fields;

        Line(long offset, String subject, Map<String, Object> fields) {
            this.offset = offset;
            this.subject = subject;
            this.fields = fields;
        }
    }

    private static List<Line> lines;
    private static ScheduledExecutorService timer;

    private Tibrv() {
    }

    /** Opens Rendezvous (the code asks for 2, the native implementation) and reads the data file. */
    public static synchronized void open(int implementation) throws TibrvException {
        if (timer != null) {
            return;
        }
        lines = read(Paths.get(System.getProperty("stubs.data", "stubs/data"), "tibrv.txt"));
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "Tibrv");
            t.setDaemon(true);
            return t;
        });
    }

    /** Closes Rendezvous: messages that have not come yet don't come. */
    public static synchronized void close() {
        if (timer != null) {
            timer.shutdownNow();
            timer = null;
            lines = null;
        }
    }

    static synchronized boolean isOpen() {
        return timer != null;
    }

    static synchronized ScheduledExecutorService timer() throws TibrvException {
        if (timer == null) {
            throw new TibrvException("Tibrv is not open");
        }
        return timer;
    }

    static synchronized List<Line> lines() throws TibrvException {
        timer();
        return lines;
    }

    private static List<Line> read(Path file) throws TibrvException {
        List<String> text;
        try {
            text = Files.readAllLines(file);
        } catch (IOException e) {
            throw new TibrvException("cannot read " + file + ": " + e);
        }
        List<Line> result = new ArrayList<>();
        for (int n = 0; n < text.size(); n++) {
            String[] words = text.get(n).trim().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            String where = file + ":" + (n + 1) + ": ";
            if (words.length < 2 || !words[0].matches("\\d+")) {
                throw new TibrvException(where + "expected MS SUBJECT FIELD=VALUE ...");
            }
            if (!TibrvListener.isValidSubject(words[1]) || words[1].contains("*")) {
                throw new TibrvException(where + "bad subject " + words[1]);
            }
            Map<String, Object> fields = new LinkedHashMap<>();
            for (int i = 2; i < words.length; i++) {
                int eq = words[i].indexOf('=');
                if (eq <= 0) {
                    throw new TibrvException(where + "expected FIELD=VALUE, not " + words[i]);
                }
                fields.put(words[i].substring(0, eq), value(words[i].substring(eq + 1)));
            }
            result.add(new Line(Long.parseLong(words[0]), words[1], Collections.unmodifiableMap(fields)));
        }
        return result;
    }

    private static Object value(String text) {
        if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
            return text.substring(1, text.length() - 1);
        }
        if (text.matches("-?\\d+")) {
            long l = Long.parseLong(text);
            return l == (int) l ? (Object) Integer.valueOf((int) l) : (Object) Long.valueOf(l);
        }
        if (text.matches("-?(\\d+\\.\\d*|\\.\\d+)")) {
            return Double.valueOf(text);
        }
        return text;
    }
}
