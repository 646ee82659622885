/*
 * Keys are kept in the order added. The shared DEFAULT group gets one catch-all key, any type on
 * exchange "*", when the class loads.
 */
package com.brirador.sahara.quotefeed.fidmap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A named group of security keys that share a FID mapping.
 */
public class SecurityKeyGroup {

    /** The group of every security. */
    public static final SecurityKeyGroup DEFAULT_GROUP = new SecurityKeyGroup("DEFAULT");

    static {
        // Static initialisers run in text order, so DEFAULT_GROUP is already assigned when this
        // adds its key.
        DEFAULT_GROUP.addSecurityKey(new SecurityKey(SecurityKey.DEFAULT_SECURITY_TYPE, "*"));
    }

    private final String name;
    private final List<SecurityKey> securityKeys = new ArrayList<SecurityKey>();

    public SecurityKeyGroup(String name) {
        this.name = name;
    }

    public void addSecurityKey(SecurityKey key) {
        securityKeys.add(key);
    }

    public Collection<SecurityKey> getSecurityKeys() {
        // Returns the live list, so a caller's changes alter the group itself.
        return securityKeys;
    }

    public String toString() {
        return name + securityKeys;
    }
}
