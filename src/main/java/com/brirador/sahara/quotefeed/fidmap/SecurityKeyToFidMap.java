package com.brirador.sahara.quotefeed.fidmap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The FID of one product field for each kind of security; the first key added that covers a security
 * gives its FID.
 */
public class SecurityKeyToFidMap {

    private final Map<SecurityKey, String> fids = new LinkedHashMap<SecurityKey, String>();

    /**
     * Keys compare by identity. Adding the same key again replaces its FID but keeps its first
     * position.
     */
    public void add(SecurityKey key, String fid) {
        fids.put(key, fid);
    }

    /** The FID for the security's key, or null. */
    public String getFid(SecurityKey securityKey) {
        // Linear scan in insertion order. The first covering key wins, so narrow keys must be
        // added before wide ones.
        for (Map.Entry<SecurityKey, String> entry : fids.entrySet()) {
            if (entry.getKey().covers(securityKey)) {
                return entry.getValue();
            }
        }
        return null;
    }
}
