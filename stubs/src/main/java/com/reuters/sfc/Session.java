/* Stand-in for the Reuters SFC API (see README): serves the data file rmds.txt. */
package com.reuters.sfc;

import com.reuters.sfc.historical.general.TimeSeriesService;
import com.reuters.sfc.realtime.general.RTRecordService;
import com.reuters.utility.ObjectId;
import com.reuters.utility.config.XConfigDb;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;

/**
 * A session in this process. It reads rmds.txt in the folder of the system property stubs.data: its
 * "service NAME" lines name the services it serves, with the records, chains and history of the file
 * (see RTRecordService and TimeSeriesService); any other service name gets an inactive service.
 * All events (session up, service sync, record, chain and time-series callbacks) come on the
 * session's own thread: the application calls no dispatch method.
 */
public class Session {

    private final ScheduledExecutorService dispatcher = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "SFC session");
        t.setDaemon(true);
        return t;
    });
    private final String location;
    private final List<SessionClient> clients = new CopyOnWriteArrayList<>();
    private final Map<String, RTRecordService> recordServices = new HashMap<>();
    private final Map<String, TimeSeriesService> timeSeriesServices = new HashMap<>();

    private Session(String location) {
        this.location = location;
    }

    public static Session create(ObjectId context, XConfigDb configDb) throws SessionException {
        Path file = Paths.get(System.getProperty("stubs.data", "stubs/data"), "rmds.txt");
        Session session = new Session(file.toString());
        try {
            List<String> lines = new ArrayList<>();
            Set<String> served = new HashSet<>();
            for (String line : Files.readAllLines(file)) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                lines.add(line);
                String[] words = line.split("\\s+");
                if (words[0].equals("service")) {
                    served.add(words[1]);
                }
            }
            for (String name : served) {
                session.recordServices.put(name, new RTRecordService(name, true, lines, session.dispatcher));
                session.timeSeriesServices.put(name, new TimeSeriesService(name, true, lines, session.dispatcher));
            }
        } catch (IOException | RuntimeException e) {
            session.dispatcher.shutdownNow();
            throw new SessionException("cannot serve " + file + ": " + e, e);
        }
        return session;
    }

    /** Ends the session: no more events come, and its services become inactive. */
    public static void release(Session session) {
        session.dispatcher.shutdownNow();
    }

    public void addClient(SessionClient client) {
        clients.add(client);
        try {
            dispatcher.execute(() -> {
                if (clients.contains(client)) {
                    client.processSessionUp(this, location);
                }
            });
        } catch (RejectedExecutionException e) {
            // the session is released: no more events
        }
    }

    public void dropClient(SessionClient client) {
        clients.remove(client);
    }

    public boolean isConnected() {
        return !dispatcher.isShutdown();
    }

    public String getErrorText() {
        return isConnected() ? "" : "session released";
    }

    public synchronized RTRecordService getRecordService(String name) {
        return recordServices.computeIfAbsent(name, n -> new RTRecordService(n, false, new ArrayList<>(), dispatcher));
    }

    public synchronized TimeSeriesService getTimeSeriesService(String name) {
        return timeSeriesServices.computeIfAbsent(name, n -> new TimeSeriesService(n, false, new ArrayList<>(), dispatcher));
    }

    public String toString() {
        return "session on " + location + (isConnected() ? "" : " (released)");
    }
}
