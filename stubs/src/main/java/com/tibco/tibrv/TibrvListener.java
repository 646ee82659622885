/* Stand-in for Tibco Rendezvous (see README): serves the data file named there. */
package com.tibco.tibrv;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Listens on a subject: each message of the data file whose subject matches ('*' stands for one
 * element) is put on the queue MS milliseconds after the listener is created; the queue's dispatcher
 * then calls callback.onMsg(listener, msg).
 */
public class TibrvListener {

    private final List<Future<?>> pending = new ArrayList<>();
    private volatile boolean destroyed;

    public TibrvListener(TibrvQueue queue, TibrvMsgCallback callback, TibrvTransport transport, String subject,
            Object closure) throws TibrvException {
        if (queue == null || callback == null || transport == null) {
            throw new TibrvException("TibrvListener " + subject + ": no queue, callback or transport");
        }
        if (!isValidSubject(subject)) {
            throw new TibrvException("TibrvListener: bad subject " + subject);
        }
        if (queue.isDestroyed() || !transport.isValid()) {
            throw new TibrvException("TibrvListener " + subject + ": queue or transport destroyed");
        }
        ScheduledExecutorService timer = Tibrv.timer();
        String[] pattern = subject.split("\\.");
        synchronized (pending) {
            for (Tibrv.Line line : Tibrv.lines()) {
                if (matches(pattern, line.subject.split("\\."))) {
                    Runnable deliver = () -> {
                        if (!destroyed && transport.isValid()) {
                            try {
                                callback.onMsg(this, new TibrvMsg(line.subject, line.fields));
                            } catch (RuntimeException e) {
                                // a callback that throws does not stop the dispatcher
                                StackTraceElement[] at = e.getStackTrace();
                                System.err.println("TibrvListener " + subject + ": onMsg of " + line.subject + " threw " + e
                                        + (at.length > 0 ? " at " + at[0] : ""));
                            }
                        }
                    };
                    pending.add(timer.schedule(() -> queue.post(deliver), line.offset, TimeUnit.MILLISECONDS));
                }
            }
        }
    }

    /** No more messages come to it. */
    public void destroy() {
        destroyed = true;
        synchronized (pending) {
            for (Future<?> future : pending) {
                future.cancel(false);
            }
            pending.clear();
        }
    }

    /** Elements separated by '.', none empty; an element is '*' or holds no '*'. */
    static boolean isValidSubject(String subject) {
        if (subject == null || subject.isEmpty() || subject.startsWith(".") || subject.endsWith(".")) {
            return false;
        }
        for (String element : subject.split("\\.")) {
            if (element.isEmpty() || (element.contains("*") && !element.equals("*")) || element.contains(">")) {
                return false;
            }
        }
        return true;
    }

    private static boolean matches(String[] pattern, String[] subject) {
        if (pattern.length != subject.length) {
            return false;
        }
        for (int i = 0; i < pattern.length; i++) {
            if (!pattern[i].equals("*") && !pattern[i].equals(subject[i])) {
                return false;
            }
        }
        return true;
    }
}
