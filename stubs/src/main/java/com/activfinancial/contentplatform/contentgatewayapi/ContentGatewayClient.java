/* Stand-in for the Activ ContentGateway API (see README): only what the activJava code calls. */
package com.activfinancial.contentplatform.contentgatewayapi;

import com.activfinancial.contentplatform.contentgatewayapi.clientcallbacks.IRealtimeResponsesCallback;
import com.activfinancial.contentplatform.contentgatewayapi.common.FieldData;
import com.activfinancial.contentplatform.contentgatewayapi.common.RecordUpdate;
import com.activfinancial.contentplatform.contentgatewayapi.common.RequestBlock;
import com.activfinancial.contentplatform.contentgatewayapi.common.ResponseBlock;
import com.activfinancial.contentplatform.contentgatewayapi.common.SubscriptionInfo;
import com.activfinancial.contentplatform.contentgatewayapi.common.SymbolId;
import com.activfinancial.contentplatform.contentgatewayapi.common.UpdateId;
import com.activfinancial.middleware.StatusCode;
import com.activfinancial.middleware.application.Application;
import com.activfinancial.middleware.system.HeapMessage;
import com.activfinancial.middleware.system.Url;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

/**
 * A client of the content gateway, which here runs in the process and serves the records of activ.txt
 * (see DataFile). Every callback (onConnect, onConnectFailed, onDisconnect, and, for a client that
 * implements IRealtimeResponsesCallback, the responses of posted requests and the record updates of its
 * subscriptions) runs on the event loop of the client's Application, the thread of its startThread().
 */
public class ContentGatewayClient {

    /** The subscription cookie of a snapshot, and in unsubscribe() every subscription. */
    private static final long NO_COOKIE = 0xFFFFFFFFL;

    private final Application application;
    private final MetaData metaData = new MetaData();
    private final GetEqual getEqual = new GetEqual();
    private final GetMatch getMatch = new GetMatch();
    private final GetMultipleEqual getMultipleEqual = new GetMultipleEqual();
    private final GetMultiplePatternMatch getMultiplePatternMatch = new GetMultiplePatternMatch();
    private final GetMultiplePatternMatchList getMultiplePatternMatchList = new GetMultiplePatternMatchList();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "Activ ContentGatewayClient timer");
        t.setDaemon(true);
        return t;
    });
    private final Object lock = new Object();
    /** cookie -> subscribed record -> its pending updates */
    private final Map<Long, Map<SymbolId, List<Future<?>>>> subscriptions = new LinkedHashMap<>();
    private DataFile data;
    private String serviceLocation;
    private boolean loggedOn;
    private int connectCount;
    private long lastCookie;

    public ContentGatewayClient(Application application) {
        this.application = application;
    }

    public static class ConnectParameters {
        public String serviceId;
        public String url;
        public String userId;
        public String password;
    }

    /** getState() is STATE_LOGGED_ON, or null when the client is not logged on. */
    public enum State {
        STATE_LOGGED_ON
    }

    /**
     * Starts a connection and returns at once: the gateway answers at a location of a "gateway" line and
     * takes a login of a "user" line; then onConnect() follows, else onConnectFailed(STATUS_CODE_NOT_FOUND).
     * The timeout is not used. A connection that was up is dropped first, with its subscriptions.
     *
     * @throws java.io.UncheckedIOException if activ.txt can't be read, IllegalArgumentException if it is bad
     */
    public StatusCode connect(ConnectParameters connectParameters, int timeout) {
        DataFile read = DataFile.read();
        Url url = new Url();
        url.parse(connectParameters.url);
        boolean accepted = read.locations.contains(url.getLocation()) && connectParameters.password != null
                && connectParameters.password.equals(read.users.get(connectParameters.userId));
        int attempt;
        synchronized (lock) {
            dropSubscriptions();
            loggedOn = false;
            data = read;
            serviceLocation = connectParameters.url;
            attempt = ++connectCount;
        }
        dispatch(() -> {
            synchronized (lock) {
                if (attempt != connectCount) {
                    return;
                }
                loggedOn = accepted;
            }
            if (accepted) {
                onConnect();
            } else {
                onConnectFailed(StatusCode.STATUS_CODE_NOT_FOUND);
            }
        });
        return StatusCode.STATUS_CODE_SUCCESS;
    }

    /** Logs off and drops every subscription; onDisconnect() follows. */
    public StatusCode disconnect() {
        synchronized (lock) {
            dropSubscriptions();
            loggedOn = false;
            connectCount++;
        }
        dispatch(this::onDisconnect);
        return StatusCode.STATUS_CODE_SUCCESS;
    }

    public State getState() {
        synchronized (lock) {
            return loggedOn ? State.STATE_LOGGED_ON : null;
        }
    }

    /** The URL of the last connect(). */
    public String getServiceLocation() {
        return serviceLocation;
    }

    public Application getApplication() {
        return application;
    }

    public MetaData getMetaData() {
        return metaData;
    }

    public GetEqual getEqual() {
        return getEqual;
    }

    public GetMatch getMatch() {
        return getMatch;
    }

    public GetMultipleEqual getMultipleEqual() {
        return getMultipleEqual;
    }

    public GetMultiplePatternMatch getMultiplePatternMatch() {
        return getMultiplePatternMatch;
    }

    public GetMultiplePatternMatchList getMultiplePatternMatchList() {
        return getMultiplePatternMatchList;
    }

    /**
     * Ends the updates of those records (a SymbolId without a table: the symbol in any table) in the
     * subscription of the cookie, or in every subscription for cookie 0xFFFFFFFF. Records that are not
     * subscribed are passed over.
     */
    public StatusCode unsubscribe(long subscriptionCookie, List<SymbolId> symbolIds) {
        synchronized (lock) {
            for (Iterator<Map.Entry<Long, Map<SymbolId, List<Future<?>>>>> s = subscriptions.entrySet().iterator(); s.hasNext();) {
                Map.Entry<Long, Map<SymbolId, List<Future<?>>>> subscription = s.next();
                if (subscriptionCookie != NO_COOKIE && subscriptionCookie != subscription.getKey()) {
                    continue;
                }
                for (Iterator<Map.Entry<SymbolId, List<Future<?>>>> r = subscription.getValue().entrySet().iterator(); r.hasNext();) {
                    Map.Entry<SymbolId, List<Future<?>>> record = r.next();
                    if (symbolIds.stream().anyMatch(key -> Query.sameRecord(key, record.getKey()))) {
                        record.getValue().forEach(f -> f.cancel(false));
                        r.remove();
                    }
                }
                if (subscription.getValue().isEmpty()) {
                    s.remove();
                }
            }
        }
        return StatusCode.STATUS_CODE_SUCCESS;
    }

    /** Ends the subscription of the cookie, or every subscription for cookie 0xFFFFFFFF. */
    public StatusCode unsubscribe(long subscriptionCookie) {
        synchronized (lock) {
            for (Iterator<Map.Entry<Long, Map<SymbolId, List<Future<?>>>>> s = subscriptions.entrySet().iterator(); s.hasNext();) {
                Map.Entry<Long, Map<SymbolId, List<Future<?>>>> subscription = s.next();
                if (subscriptionCookie == NO_COOKIE || subscriptionCookie == subscription.getKey()) {
                    subscription.getValue().values().forEach(futures -> futures.forEach(f -> f.cancel(false)));
                    s.remove();
                }
            }
        }
        return StatusCode.STATUS_CODE_SUCCESS;
    }

    /** STATUS_CODE_SUCCESS if the client has a subscription of that index (0 the oldest). */
    public StatusCode getSubscriptionInfo(short index, SubscriptionInfo subscriptionInfo) {
        synchronized (lock) {
            return index >= 0 && index < subscriptions.size() ? StatusCode.STATUS_CODE_SUCCESS : StatusCode.STATUS_CODE_NOT_FOUND;
        }
    }

    /** Whether the message is a response with data (false for a failed one). */
    public boolean isValidResponse(HeapMessage message) {
        return message.getStatusCode() == StatusCode.STATUS_CODE_SUCCESS;
    }

    /** The stand-in answers each request with one message, which is complete. */
    public boolean isCompleteResponse(HeapMessage message) {
        return true;
    }

    public void onConnect() {
    }

    public void onConnectFailed(StatusCode statusCode) {
    }

    public void onDisconnect() {
    }

    /**
     * A posted request: the response goes to the callback on the event loop; with subscribe, the records
     * it answered are subscribed under a new cookie, and their other lines follow as record updates.
     */
    StatusCode post(List<Query> queries, List<RequestBlock> blocks, boolean subscribe,
            BiConsumer<IRealtimeResponsesCallback, HeapMessage> callback) {
        synchronized (lock) {
            if (!loggedOn) {
                return StatusCode.STATUS_CODE_NOT_FOUND;
            }
            Map<SymbolId, Set<Integer>> answered = new LinkedHashMap<>();
            Response response = answer(queries, blocks, answered);
            response.subscriptionCookie = subscribe ? ++lastCookie : NO_COOKIE;
            HeapMessage message = new HeapMessage(StatusCode.STATUS_CODE_SUCCESS, response);
            dispatch(() -> {
                if (this instanceof IRealtimeResponsesCallback) {
                    callback.accept((IRealtimeResponsesCallback) this, message);
                }
            });
            if (subscribe) {
                Map<SymbolId, List<Future<?>>> records = new HashMap<>();
                answered.forEach((id, fieldIds) -> records.put(id, scheduleUpdates(response.subscriptionCookie, id, fieldIds)));
                subscriptions.put(response.subscriptionCookie, records);
            }
        }
        return StatusCode.STATUS_CODE_SUCCESS;
    }

    /** A request sent and answered at once, on the caller's thread; it subscribes nothing. */
    StatusCode send(List<Query> queries, List<RequestBlock> blocks, List<ResponseBlock> responseBlocks) {
        synchronized (lock) {
            if (!loggedOn) {
                return StatusCode.STATUS_CODE_NOT_FOUND;
            }
            responseBlocks.addAll(answer(queries, blocks, new HashMap<>()).blocks);
        }
        return StatusCode.STATUS_CODE_SUCCESS;
    }

    /**
     * For each query and each request block, a response block for each record (the matched ones for
     * relationship 0, else the ones they link to) with the block's fields of the record's first line;
     * a query that matches no record gets one block of status 2.
     */
    private Response answer(List<Query> queries, List<RequestBlock> blocks, Map<SymbolId, Set<Integer>> answered) {
        Response response = new Response();
        for (Query query : queries) {
            List<SymbolId> matched = new ArrayList<>();
            for (SymbolId id : data.records.keySet()) {
                if (query.matches.test(id)) {
                    matched.add(id);
                }
            }
            if (matched.isEmpty()) {
                ResponseBlock block = new ResponseBlock();
                block.status = 2;
                block.requestKey = query.requestKey;
                block.responseKey = query.requestKey;
                block.fieldData = new FieldData(Map.of());
                response.blocks.add(block);
            }
            for (SymbolId id : matched) {
                for (RequestBlock requestBlock : blocks) {
                    for (SymbolId target : requestBlock.relationshipId == 0 ? List.of(id) : data.links(id, requestBlock.relationshipId)) {
                        ResponseBlock block = new ResponseBlock();
                        block.requestKey = query.requestKey;
                        block.responseKey = target;
                        block.fieldData = data.records.get(target).get(0).fields(requestBlock.fieldIdList);
                        response.blocks.add(block);
                        answered.computeIfAbsent(target, k -> new LinkedHashSet<>()).addAll(requestBlock.fieldIdList);
                    }
                }
            }
        }
        return response;
    }

    /** Each later line of the record, with the requested fields it has, MS ms from now on the event loop. */
    private List<Future<?>> scheduleUpdates(long cookie, SymbolId id, Set<Integer> fieldIds) {
        List<Future<?>> futures = new ArrayList<>();
        List<DataFile.Line> lines = data.records.get(id);
        for (DataFile.Line line : lines.subList(1, lines.size())) {
            RecordUpdate update = new RecordUpdate();
            update.symbolId = id;
            update.fieldData = line.fields(fieldIds);
            update.eventType = line.event;
            update.updateId = UpdateId.getUnknownUpdateId();
            if (!update.fieldData.isEmpty()) {
                futures.add(timer.schedule(() -> dispatch(() -> deliver(cookie, update)), line.ms, TimeUnit.MILLISECONDS));
            }
        }
        return futures;
    }

    private void deliver(long cookie, RecordUpdate update) {
        synchronized (lock) {
            Map<SymbolId, List<Future<?>>> records = subscriptions.get(cookie);
            if (!loggedOn || records == null || !records.containsKey(update.symbolId)) {
                return;
            }
        }
        if (this instanceof IRealtimeResponsesCallback) {
            ((IRealtimeResponsesCallback) this).onRecordUpdate(new HeapMessage(StatusCode.STATUS_CODE_SUCCESS, update));
        }
    }

    private void dropSubscriptions() {
        subscriptions.values().forEach(records -> records.values().forEach(futures -> futures.forEach(f -> f.cancel(false))));
        subscriptions.clear();
    }

    private void dispatch(Runnable callback) {
        application.getManagedEndPoint().post(callback);
    }
}
