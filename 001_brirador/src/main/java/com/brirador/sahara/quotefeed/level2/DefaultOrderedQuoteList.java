package com.brirador.sahara.quotefeed.level2;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The side of a book that has no feed adapter to make its list: one row a market maker, ordered by
 * price on refreshData.
 */
public class DefaultOrderedQuoteList implements OrderedQuoteList {

    private final Comparator comparator;
    private final int type;
    private final Map<String, Level2Quote> quotes = new LinkedHashMap<>();
    private Level2Quote[] rows = new Level2Quote[0];

    /** @param type Level2Quote.BID or ASK */
    public DefaultOrderedQuoteList(Comparator comparator, int type) {
        this.comparator = comparator;
        this.type = type;
    }

    public synchronized void updateQuote(String marketSource, String marketMaker, String symbol, double price, double size) {
        if (price <= 0 || size <= 0) {
            quotes.remove(marketMaker);
            return;
        }
        Level2Quote quote = quotes.computeIfAbsent(marketMaker, mm -> new Level2Quote(marketSource, mm, symbol));
        quote.setPrice(price);
        quote.setSize(size);
    }

    public synchronized void updateQuote(String symbol, Level2Data[] data) {
        for (Level2Data d : data) {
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

    public synchronized void refreshData() {
        rows = quotes.values().toArray(new Level2Quote[0]);
        Arrays.sort(rows, comparator);
    }

    public synchronized Level2Quote[] toArray() {
        return rows.clone();
    }
}
