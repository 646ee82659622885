/* Stand-in for the Bridge feed toolkit (see README): serves the data file named there. */
package com.bridge.feed.server;

import com.bridge.feed.toolkit.BFRequest;
import com.bridge.feed.toolkit.BFResponse;
import com.bridge.feed.toolkit.BFResult;
import com.bridge.feed.toolkit.BFToolkit;
import com.bridge.feed.toolkit.data.BFControlReq;
import com.bridge.feed.toolkit.data.BFLoginReq;
import com.bridge.feed.toolkit.data.BFLoginResp;
import com.bridge.feed.toolkit.data.BFTransactionBlock;
import com.bridge.feed.toolkit.data.BFTransactionCommon;
import com.bridge.feed.toolkit.data.BFTransactionDataCompleteNtfyResp;
import com.bridge.feed.toolkit.data.BFTransactionElement;
import com.bridge.feed.toolkit.data.BFTransactionReq;
import com.bridge.feed.toolkit.record.BF_TRANS_DATABLOCK_CODE;
import com.bridge.feed.toolkit.record.BF_TRANS_DATABLOCK_STATUS_CODE;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The toolkit in this process. bridge.txt in the folder of the system property stubs.data holds
 * "user ID PASSWORD" lines, the logins it accepts, and "MS ITEM ETAG=VALUE ..." lines: an item's first
 * line answers its request (8334), followed by the data-complete event (4158); its other lines come
 * as updates (16412), MS milliseconds after the request. Events come on the toolkit's own thread.
 */
public class BFServerToolkit extends BFToolkit {

    /**
     * Reads the logins and item lines once in init, then answers send on one daemon thread. A
     * control request is only stored, and it gets the connected event only if it was sent before
     * init. A login cancels the 50 ms notifyAll signal and is checked against the stored password.
     * An item request schedules its data lines. Every scheduled event is kept under its request,
     * so close(request) can cancel those still waiting, and close() stops the thread.
     */
    static final int CONNECTED = 12312, LOGIN = 8322, RESPONSE = 8334, UPDATE = 16412, DATA_COMPLETE = 4158;
    static final int LOGIN_REFUSED = 1, UNKNOWN_ITEM = 2;
    /** Answers come no sooner than a network round trip after the request. */
    static final long ROUND_TRIP_MS = 10;

    private final ScheduledExecutorService dispatcher = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "BFServerToolkit");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, String> users = new HashMap<>();
    private final Map<String, List<String[]>> items = new HashMap<>();
    private final Map<BFRequest, List<Future<?>>> pending = new ConcurrentHashMap<>();
    private BFControlReq control;
    private String service;
    private Future<?> connectSignal;

    public synchronized BFResult init(String service, String appName, String vendor, String version) {
        // A service not shaped as BF:x:y:port, for example one without the port, fails with code 5
        // before the file is read.
        if (service == null || !service.matches("BF:[^:]+:[^:]+:\\d+")) {
            return new BFResult(5);
        }
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("stubs.data", "stubs/data"), "bridge.txt"))) {
                String[] words = line.trim().split("\\s+");
                if (words[0].equals("user")) {
                    users.put(words[1], words[2]);
                } else if (!words[0].isEmpty() && !words[0].startsWith("#")) {
                    items.computeIfAbsent(words[1], k -> new ArrayList<>()).add(words);
                }
            }
        } catch (IOException e) {
            return new BFResult(5);
        }
        this.service = service;
        if (control != null) {
            dispatcher.execute(() -> fire(control, CONNECTED, new BFResponse("connected to " + service, 0)));
        }
        // tell a waiting application that the connection is up, until it logs in
        connectSignal = dispatcher.scheduleAtFixedRate(() -> {
            synchronized (this) {
                notifyAll();
            }
        }, 0, 50, TimeUnit.MILLISECONDS);
        return new BFResult();
    }

    public String getToolkitInfo() {
        return "Bridge feed toolkit stand-in, service " + service;
    }

    public synchronized BFResult send(BFRequest request, Object clientObject) {
        if (request instanceof BFControlReq) {
            control = (BFControlReq) request;
            return new BFResult();
        }
        if (service == null) {
            return new BFResult(2);
        }
        if (request instanceof BFLoginReq) {
            connectSignal.cancel(false);
            BFLoginReq login = (BFLoginReq) request;
            boolean ok = login.password != null && login.password.equals(users.get(login.user));
            schedule(request, 0, LOGIN,
                    new BFLoginResp(ok ? "login OK " + login.user : "login refused " + login.user, ok ? 0 : LOGIN_REFUSED));
            return new BFResult();
        }
        if (!(request instanceof BFTransactionReq)) {
            return new BFResult(5);
        }
        BFTransactionReq req = (BFTransactionReq) request;
        List<String[]> lines = items.get(req.symbol);
        if (lines == null) {
            schedule(req, 0, RESPONSE,
                    new BFTransactionCommon("unknown item " + req.symbol, UNKNOWN_ITEM, new BFTransactionBlock[0]));
            return new BFResult();
        }
        int[] status = new int[BF_TRANS_DATABLOCK_CODE.COUNT];
        for (int i = 0; i < status.length; i++) {
            status[i] = req.dataBlocks.get(i) ? BF_TRANS_DATABLOCK_STATUS_CODE.OK : BF_TRANS_DATABLOCK_STATUS_CODE.NOT_REQUESTED;
        }
        for (int i = 0; i < lines.size(); i++) {
            String[] words = lines.get(i);
            BFTransactionElement[] elements = new BFTransactionElement[words.length - 2];
            for (int j = 2; j < words.length; j++) {
                String[] tagValue = words[j].split("=");
                elements[j - 2] = new BFTransactionElement(Integer.parseInt(tagValue[0]), Double.valueOf(tagValue[1]));
            }
            BFTransactionCommon data = new BFTransactionCommon(req.symbol, 0,
                    new BFTransactionBlock[] {new BFTransactionBlock(elements)});
            long delay = Long.parseLong(words[0]);
            schedule(req, delay, i == 0 ? RESPONSE : UPDATE, data);
            if (i == 0) {
                schedule(req, delay, DATA_COMPLETE, new BFTransactionDataCompleteNtfyResp(req.symbol, status));
            }
        }
        return new BFResult();
    }

    private void schedule(BFRequest request, long delay, int type, BFResponse response) {
        pending.computeIfAbsent(request, k -> new ArrayList<>())
                .add(dispatcher.schedule(() -> fire(request, type, response), ROUND_TRIP_MS + delay, TimeUnit.MILLISECONDS));
    }

    /** Stops the events of the request that have not come yet. */
    public synchronized BFResult close(BFRequest request) {
        List<Future<?>> futures = pending.remove(request);
        if (futures == null) {
            return new BFResult(5);
        }
        for (Future<?> future : futures) {
            future.cancel(false);
        }
        return new BFResult();
    }

    public void close() {
        dispatcher.shutdownNow();
    }
}
