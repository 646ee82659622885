package com.brirador.sahara.quotefeed.level2.utils;

import java.util.Comparator;

/**
 * Orders price levels (Doubles): ascending for asks, descending for bids.
 */
public class PriceListComparator implements Comparator {

    private final boolean ascending;

    public PriceListComparator(boolean ascending) {
        this.ascending = ascending;
    }

    public int compare(Object a, Object b) {
        // Both must be non-null Doubles, or this throws.
        int c = ((Double) a).compareTo((Double) b);
        return ascending ? c : -c;
    }
}
