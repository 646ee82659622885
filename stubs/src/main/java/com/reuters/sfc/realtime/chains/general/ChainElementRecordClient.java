/* Stand-in for the Reuters SFC API (see README): subscribes the record of a chain element. */
package com.reuters.sfc.realtime.chains.general;

import com.reuters.sfc.realtime.general.RTRecord;
import com.reuters.sfc.realtime.general.RTRecordClient;
import com.reuters.sfc.realtime.general.RTRecordService;

/**
 * A base for a client of a chain element's record: initRTRecordClient subscribes the element's RIC
 * for the named fields (kept in _fields), and the record's events come to this object's methods.
 * If the record already has its image, processRecordSync is called at once; if it cannot be had,
 * processRecordInactive.
 */
public class ChainElementRecordClient implements RTRecordClient {

    protected String[] _fields;
    private final RTRecordService service;
    private RecordChainElement element;
    private RTRecord record;

    public ChainElementRecordClient(RTRecordService service) {
        this.service = service;
    }

    public void initRTRecordClient(RecordChainElement element, String[] fieldNames) {
        _fields = fieldNames;
        subscribe(element);
    }

    private void subscribe(RecordChainElement element) {
        this.element = element;
        RTRecord subscribed = service.rtRecord(element.value(), _fields, this);
        synchronized (this) {
            record = subscribed;
        }
        if (!subscribed.active()) {
            processRecordInactive(subscribed);
        } else if (subscribed.hasData()) {
            processRecordSync(subscribed);
        }
    }

    /** True when the element names the same record as this client's element. */
    public boolean isSameRecord(RecordChainElement element) {
        return this.element != null && element != null && this.element.value().equals(element.value());
    }

    public RecordChainElement chainElement() {
        return element;
    }

    /** Drops the subscription. */
    public void cleanUp() {
        RTRecord dropped;
        synchronized (this) {
            dropped = record;
            record = null;
        }
        if (dropped != null) {
            dropped.dropClient(this);
        }
    }

    public void processChainElementRemoved(RecordChainElement element) {
        cleanUp();
    }

    /** The element names another record now: subscribes that one instead. */
    public void processChainElementUpdate(RecordChainElement element) {
        cleanUp();
        subscribe(element);
    }

    public void processRecordInactive(RTRecord record) {
        cleanUp();
    }

    public void processRecordSync(RTRecord record) {
    }

    public void processUpdateComplete(RTRecord record) {
    }
}
