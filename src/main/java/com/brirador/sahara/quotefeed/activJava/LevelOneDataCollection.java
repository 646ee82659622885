package com.brirador.sahara.quotefeed.activJava;

import com.activfinancial.samples.common.busobj.ICacheCollection;
import com.activfinancial.samples.common.busobj.ICacheItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Synchronized collection of LevelOneData items that tracks additions by symbol.
 */
public class LevelOneDataCollection implements ICacheCollection
{
    /** List of ICacheItems that have been inserted into the collection. */
    protected List<ICacheItem> data = new ArrayList<ICacheItem>();

    /** Map of keys to data indices. */
    protected Map<String,Integer> dataMap = new HashMap<String,Integer>();

    /** Constructor. */
    public LevelOneDataCollection() {
    }

    /**
     * Removes all items from collection.
     */
    public synchronized void clear() {
        data.clear();
        dataMap.clear();
    }

    /**
     * Retrieves the number of rows in the table.
     *
     * @return The number of rows in the table.
     */
    public synchronized int getCount() {
        return data.size();
    }

    /**
     * Retrieve the item at the desired row.
     *
     * @param row Row number of the desired row to access.
     * @return LevelOneData at the desired row
     */
    public synchronized ICacheItem getCacheItem(int row) {
        // Throws IndexOutOfBoundsException for a row outside 0 to getCount()-1.
        return data.get(row);
    }

    /**
     * The caller must hold the collection lock, which every public caller does. The new item's id
     * is its index in data. Only clear() removes rows, and ids restart at 0 after it.
     */
    private int add(LevelOneData item)
    {
        // create item, add to tracking structures
        Integer nId = new Integer(getCount());
        dataMap.put(item.getSymbol(), nId);
        data.add(item);
        item.setId(nId.intValue());

        return nId.intValue();
    }

    /**
     * Returns the index for the data corresponding to
     * the specified key.
     */
    public synchronized int getIdOfItem(String key)
    {
        Integer iIndex = dataMap.get(key);
        // Returns -1 for an unknown key, the same as LevelOneData.INVALID_IDX.
        return (null == iIndex) ? -1 : iIndex.intValue();
    }

    /**
     * Returns the item for the given symbol, adding a new one if it is not yet present.
     *
     * @param symbol Symbol of the item.
     * @param securityType Security type used when a new item is created.
     */
    public synchronized LevelOneData addItem( String symbol, int securityType)
    {
        // Lookup and insertion run under one lock, so concurrent calls for one symbol get the same
        // item.
        int symbolId = getIdOfItem( symbol );
        if( symbolId == -1 )
        {
        	LevelOneData fieldContents = new LevelOneData(symbol, securityType);
            add(fieldContents);
            return fieldContents;
        }
        else
        {
        	return (LevelOneData) getCacheItem( symbolId );
        }

    }
}
