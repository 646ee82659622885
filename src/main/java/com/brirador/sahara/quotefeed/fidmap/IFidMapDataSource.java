package com.brirador.sahara.quotefeed.fidmap;

import java.util.Map;

/**
 * Where the FID mappings come from.
 */
public interface IFidMapDataSource {

    /** Each product field name's mapping of security keys to FIDs. */
    Map<String, SecurityKeyToFidMap> getFidMaps();
}
