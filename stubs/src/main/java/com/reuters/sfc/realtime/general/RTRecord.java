/* Stand-in for the Reuters SFC API (see README): one subscription of a record, by RIC. */
package com.reuters.sfc.realtime.general;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

/**
 * What RTRecordService.rtRecord gives: the record of the RIC, seen through the fields that this
 * subscription asked for (all when it named none). Subscriptions of the same RIC share its values.
 */
public class RTRecord {

    private final RTRecordService service;
    private final String ric;
    private final RTRecordService.Item item;
    private final Set<Integer> fids;
    private final String text;
    RTRecordClient client;
    volatile List<RTField> updated = Collections.emptyList();

    RTRecord(RTRecordService service, String ric, RTRecordService.Item item, Set<Integer> fids, RTRecordClient client, String text) {
        this.service = service;
        this.ric = ric;
        this.item = item;
        this.fids = fids;
        this.client = client;
        this.text = text;
    }

    /** False when the service is inactive or the RIC is not in the data file. */
    public boolean active() {
        return item != null && service.active();
    }

    /** True once the record's image has come. */
    public boolean hasData() {
        synchronized (service) {
            return item != null && item.hasData;
        }
    }

    public String text() {
        return text;
    }

    public String symbol() {
        return ric;
    }

    public void dropClient(RTRecordClient client) {
        service.drop(this, item, client);
    }

    public boolean hasClient(RTRecordClient client) {
        synchronized (service) {
            return client != null && this.client == client;
        }
    }

    /** The record's present values of the asked-for fields. */
    public Enumeration<RTField> elements() {
        List<RTField> fields = new ArrayList<>();
        synchronized (service) {
            if (item != null) {
                for (RTField field : item.image.values()) {
                    if (wants(field.fid())) {
                        fields.add(field);
                    }
                }
            }
        }
        return Collections.enumeration(fields);
    }

    /** The asked-for fields of the update being delivered. */
    public Enumeration<RTField> updatedElements() {
        return Collections.enumeration(updated);
    }

    /** The present value of an asked-for field, or null. */
    public RTField field(int fid) {
        if (item == null || !wants(fid)) {
            return null;
        }
        synchronized (service) {
            return item.image.get(fid);
        }
    }

    public RTField fieldByName(String name) {
        Integer fid = service.fidOf(name);
        return fid == null ? null : field(fid);
    }

    boolean wants(int fid) {
        return fids == null || fids.contains(fid);
    }
}
