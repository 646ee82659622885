/*
 * Field-id interpreter whose answers all come from the Triarch entry that FIDManager keeps for
 * each security. addFids changes that shared entry, so later getFids calls see the added ids.
 */
package com.brirador.sahara.quotefeed.rmds;

import com.brirador.base.Security;

public class TriarchFIDInterpreter extends AbstractFIDInterpreter
{

    @Override
    public int[] getFids(Security security)
    {
        DefaultFIDs dfids = FIDManager.getInstance().getTriarchFIDs(security);
        return dfids.fids;
    }

    @Override
    public int[] getFids2(Security security)
    {
        DefaultFIDs dfids = FIDManager.getInstance().getTriarchFIDs(security);
        return dfids.fids2;
    }

    @Override
    public void addFids(Security security, String[] fieldIds)
    {
        DefaultFIDs dfids = FIDManager.getInstance().getTriarchFIDs(security);
        int[] newfids = getValidFids(security, fieldIds);

        // Appends the validated ids after the existing ones, then swaps the new array into the
        // shared DefaultFIDs; fids2 is left unchanged.
        int[] temp = new int[dfids.fids.length + newfids.length];
        System.arraycopy(dfids.fids, 0, temp, 0, dfids.fids.length);
        System.arraycopy(newfids, 0, temp, dfids.fids.length, newfids.length);
        dfids.fids = temp;
    }

    @Override
    public DefaultFIDs getDefaultFIDs(Security security)
    {
        return FIDManager.getInstance().getTriarchFIDs(security);
    }

}
