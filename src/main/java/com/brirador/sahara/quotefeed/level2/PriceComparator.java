package com.brirador.sahara.quotefeed.level2;

import java.util.Comparator;

/**
 * Orders level-2 rows by price: ascending for asks, descending for bids.
 */
public class PriceComparator implements Comparator {

    private final boolean ascending;

    public PriceComparator(boolean ascending) {
        this.ascending = ascending;
    }

    public boolean isAscendingOrder() {
        return ascending;
    }

    public int compare(Object a, Object b) {
        int c = Double.compare(((Level2Quote) a).getPrice(), ((Level2Quote) b).getPrice());
        // Negating flips the order: with 10 and 11, bids give 11 first and asks 10.
        return ascending ? c : -c;
    }
}
