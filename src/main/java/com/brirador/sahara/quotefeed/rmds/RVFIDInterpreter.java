/*
 * Supplies this feed's field-ID lists per security, looked up through the FIDManager singleton.
 * getFids returns the main list and getFids2 the second list. addFids grows the main list in place
 * on the DefaultFIDs object that getRVFIDs returns.
 */
package com.brirador.sahara.quotefeed.rmds;

import com.brirador.base.Security;

public class RVFIDInterpreter extends AbstractFIDInterpreter {

    public RVFIDInterpreter()
    {
        
    }

    public int[] getFids(Security sec) {
        DefaultFIDs dfids = FIDManager.getInstance().getRVFIDs(sec);
        return dfids.fids;
    }

    public int[] getFids2(Security sec) {
        DefaultFIDs dfids = FIDManager.getInstance().getRVFIDs(sec);
        return dfids.fids2;
    }

    public void addFids(Security sec, String fieldIds[]) 
    {
        DefaultFIDs dfids = FIDManager.getInstance().getRVFIDs(sec);
        int[] newfids = getValidFids(sec, fieldIds);
        
        // Existing IDs keep their order and the validated new ones follow; duplicates are not
        // removed.
        int[] temp = new int[dfids.fids.length + newfids.length];
        System.arraycopy(dfids.fids, 0, temp, 0, dfids.fids.length);
        System.arraycopy(newfids, 0, temp, dfids.fids.length, newfids.length);
        dfids.fids = temp;
    }

    @Override
    public DefaultFIDs getDefaultFIDs(Security sec) {
        return FIDManager.getInstance().getRVFIDs(sec);
    }

}
