/*
 * Mappings are loaded once, lazily, from the data source that a subclass makes. They translate
 * field names to FIDs for a security's key, and FIDs back to field names. A name without a mapping
 * passes through unchanged in either direction.
 */
package com.brirador.sahara.quotefeed.fidmap;

import com.brirador.base.Security;
import com.brirador.utils.Log;

import java.util.Collections;
import java.util.Map;

/**
 * Maps fields to FIDs with the mappings of a data source, by the security's key (its type and exchange).
 */
public abstract class DefaultFIDMapper implements IFidMapper {

    private Map<String, SecurityKeyToFidMap> fidMaps;

    protected abstract IFidMapDataSource createFidMapDataSource() throws Throwable;

    protected abstract SecurityKey getSecurityKey(Security security);

    /**
     * Synchronized so the source is made only once. If making it throws, an empty map is kept for
     * good, with no retry, and every lookup passes names through.
     */
    private synchronized Map<String, SecurityKeyToFidMap> getFidMaps() {
        if (fidMaps == null) {
            try {
                fidMaps = createFidMapDataSource().getFidMaps();
            } catch (Throwable t) {
                Log.error("DefaultFIDMapper", "getFidMaps", "No FID mappings: " + t);
                fidMaps = Collections.emptyMap();
            }
        }
        return fidMaps;
    }

    public String[] getProviderFIDs(Security security, String[] fields) {
        // Null fields give null rather than an empty array.
        if (fields == null) {
            return null;
        }
        SecurityKey key = getSecurityKey(security);
        String[] fids = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            SecurityKeyToFidMap map = getFidMaps().get(fields[i]);
            String fid = map == null ? null : map.getFid(key);
            // Example: fields {"BID","X"} where only BID has a mapping covering the key, to F1,
            // give {"F1","X"}.
            fids[i] = fid == null ? fields[i] : fid;
        }
        return fids;
    }

    public String getPortwareFID(Security security, String providerFid) {
        SecurityKey key = getSecurityKey(security);
        // Returns the first field whose mapping gives this FID for the key. When two fields share
        // a FID, the source map's iteration order decides which one wins.
        for (Map.Entry<String, SecurityKeyToFidMap> entry : getFidMaps().entrySet()) {
            if (providerFid.equals(entry.getValue().getFid(key))) {
                return entry.getKey();
            }
        }
        return providerFid;
    }
}
