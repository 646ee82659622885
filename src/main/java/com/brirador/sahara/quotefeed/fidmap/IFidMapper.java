package com.brirador.sahara.quotefeed.fidmap;

import com.brirador.base.Security;

/**
 * Maps the product's field names to a feed's field ids (FIDs) for a security, and back.
 */
public interface IFidMapper {

    /** The feed's FIDs of the fields; a field without a mapping is taken as a FID already. */
    String[] getProviderFIDs(Security security, String[] fields);

    /** The product's field name of the feed's FID; the FID itself when it has none. */
    String getPortwareFID(Security security, String providerFid);
}
