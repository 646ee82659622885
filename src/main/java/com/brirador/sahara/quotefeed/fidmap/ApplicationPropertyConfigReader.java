package com.brirador.sahara.quotefeed.fidmap;

import com.portware.plugin.applicationproperties.ApplicationProperties;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads the FID mappings from the application properties: the group FIDMap holds, for each product field
 * name, the text that getSecurityKeyFidMap makes into its mapping.
 */
public abstract class ApplicationPropertyConfigReader implements IFidMapDataSource {

    /** The application properties' group of the FID mappings. */
    public static final String FIDMAP_APP_ID = "FIDMap";

    /** The profile whose application properties are read. */
    protected static final String USER_ID = ApplicationProperties.GLOBAL;

    private final Map<String, SecurityKeyToFidMap> fidMaps = new ConcurrentHashMap<String, SecurityKeyToFidMap>();

    /**
     * initialise runs before any subclass field initialisers, so an override must not rely on its
     * own class's fields being set yet.
     */
    protected ApplicationPropertyConfigReader() throws Throwable {
        initialise();
    }

    protected void initialise() throws Throwable {
        // Clearing first lets a re-run replace the mappings rather than add to them.
        fidMaps.clear();
        Properties mappings = (Properties) ApplicationProperties.getInstance().getEffectiveData(USER_ID).get(FIDMAP_APP_ID);
        if (mappings != null) {
            for (String field : mappings.stringPropertyNames()) {
                SecurityKeyToFidMap map = getSecurityKeyFidMap(mappings.getProperty(field));
                // Fields whose value yields no mapping are left out, so they map to no FID.
                if (map != null) {
                    fidMaps.put(field, map);
                }
            }
        }
    }

    protected abstract SecurityKeyToFidMap getSecurityKeyFidMap(String configValue) throws Exception;

    /**
     * The live map, not a copy: a later initialise changes what callers hold.
     */
    public Map<String, SecurityKeyToFidMap> getFidMaps() {
        return fidMaps;
    }
}
