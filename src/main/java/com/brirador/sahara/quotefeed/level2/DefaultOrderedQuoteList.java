/*
 * One quote per market maker lives in a map, and updates change those quotes in place. A separate
 * sorted snapshot array is rebuilt only by refreshData, which reOrderBook also calls. Row access,
 * getSize, getValueAt and the colour tiers read the snapshot, so they lag map changes until the
 * next refresh. Each method that touches the map or the snapshot holds the instance's monitor,
 * directly or through the overload it calls.
 */
package com.brirador.sahara.quotefeed.level2;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The side of a book whose feed makes no list of its own: one row a market maker, ordered by price on
 * refreshData.
 */
public class DefaultOrderedQuoteList implements OrderedQuoteList {

    private final Comparator comparator;
    private final int type;
    /**
     * Keyed by market maker alone. Two sources quoting the same market maker share one row.
     */
    private final Map<String, Level2Quote> quotes = new LinkedHashMap<String, Level2Quote>();
    /**
     * The sorted snapshot; empty until the first refresh.
     */
    private Level2Quote[] rows = new Level2Quote[0];
    /**
     * Stays -1 until determineColorIndexes meets at least one row.
     */
    private int maxColorIndex = -1;

    /** @param type Level2Quote.BID or ASK */
    public DefaultOrderedQuoteList(Comparator comparator, int type) {
        this.comparator = comparator;
        this.type = type;
    }

    public synchronized void updateQuote(String marketSource, String marketMaker, String symbol, double price, double size) {
        // A zero or negative price or size drops the maker's row instead of storing it.
        if (price <= 0 || size <= 0) {
            quotes.remove(marketMaker);
            return;
        }
        Level2Quote quote = quotes.get(marketMaker);
        // The quote is reused on later updates, so its market source and symbol stay as first
        // given.
        if (quote == null) {
            quote = new Level2Quote(marketSource, marketMaker, symbol);
            quotes.put(marketMaker, quote);
        }
        quote.setPrice(price);
        quote.setSize(size);
    }

    public void updateQuote(String marketSource, String marketMaker, String symbol, double price, double size, Map otherData) {
        updateQuote(marketSource, marketMaker, symbol, price, size);
    }

    public synchronized void updateQuote(String symbol, Level2Data[] data) {
        for (Level2Data d : data) {
            // The type picks which half of each Level2Data this side takes. A BID list reads bid
            // and bid size; any other type reads ask and ask size.
            if (type == Level2Quote.BID) {
                updateQuote(d.getSource(), d.getMarketMaker(), symbol, d.getBid(), d.getBidSize());
            } else {
                updateQuote(d.getSource(), d.getMarketMaker(), symbol, d.getAsk(), d.getAskSize());
            }
        }
    }

    public synchronized void removeQuote(String marketMaker) {
        quotes.remove(marketMaker);
    }

    public void removeQuote(String marketSource, String marketMaker) {
        removeQuote(marketMaker);
    }

    /**
     * The price changes in place and the rows are re-sorted at once. An unknown maker still
     * triggers the refresh.
     */
    public synchronized void reOrderBook(String marketMaker, Double price, boolean bid) {
        Level2Quote quote = quotes.get(marketMaker);
        if (quote != null) {
            quote.setPrice(price);
        }
        refreshData();
    }

    public synchronized void clear() {
        quotes.clear();
        // The snapshot is reset too, so rows and getSize show nothing of the cleared quotes.
        rows = new Level2Quote[0];
    }

    public synchronized void refreshData() {
        rows = quotes.values().toArray(new Level2Quote[0]);
        // A raw Comparator: it must accept Level2Quote elements, or the sort throws
        // ClassCastException.
        Arrays.sort(rows, comparator);
    }

    public synchronized Level2Quote[] toArray() {
        // Only the array is copied. Its Level2Quote objects are the same ones that later updates
        // change.
        return rows.clone();
    }

    public synchronized int getSize() {
        return rows.length;
    }

    public synchronized Level2Quote getRow(int row) {
        // Indexes the snapshot; a row outside 0..getSize()-1 throws
        // ArrayIndexOutOfBoundsException.
        return rows[row];
    }

    /** The first row of the market source. */
    public synchronized Level2Quote getQuote(String marketSource) {
        // Searches in the order market makers were first added.
        for (Level2Quote quote : quotes.values()) {
            if (marketSource.equals(quote.getMarketSource())) {
                return quote;
            }
        }
        return null;
    }

    public synchronized Level2Quote getQuote(String marketSource, String marketMaker) {
        // Looked up by market maker alone, as the map's key is.
        return quotes.get(marketMaker);
    }

    public synchronized Object getValueAt(int row, int column) {
        Level2Quote quote = rows[row];
        // Column 0 gives the market maker, 1 the price, and any other column the size.
        return column == 0 ? quote.getMarketMaker() : column == 1 ? (Object) quote.getPrice() : (Object) quote.getSize();
    }

    public synchronized void determineColorIndexes() {
        // Prices that are equal and next to each other share a tier. Example: 10.0, 10.0, 9.9 give
        // tiers 0, 0, 1, and maxColorIndex 1.
        maxColorIndex = -1;
        // NaN equals nothing, so the first row always opens tier 0.
        double previous = Double.NaN;
        for (Level2Quote quote : rows) {
            if (quote.getPrice() != previous) {
                maxColorIndex++;
                previous = quote.getPrice();
            }
            quote.setTierIndex(maxColorIndex);
        }
    }

    public synchronized int getMaxColorIndex() {
        return maxColorIndex;
    }
}
