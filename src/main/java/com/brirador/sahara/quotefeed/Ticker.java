/*
 * The Quote is built once from the security's symbol and kept for the ticker's life. Each update
 * fires every added listener in the order it was added.
 */
package com.brirador.sahara.quotefeed;

import com.brirador.base.Security;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * One registered symbol: its Security, its Quote and the listeners told of each update of the quote.
 */
public class Ticker {

    private final Security security;
    private final Quote quote;
    /**
     * Copy-on-write lets fireQuoteUpdated loop while another thread adds a listener. The loop sees
     * the list as it was when the loop began.
     */
    private final List<Consumer<Ticker>> listeners = new CopyOnWriteArrayList<Consumer<Ticker>>();

    public Ticker(Security security) {
        this.security = security;
        this.quote = new Quote(security.getSymbol());
    }

    public Security getSecurity() {
        return security;
    }

    public String getSymbol() {
        return security.getSymbol();
    }

    public Quote getQuote() {
        return quote;
    }

    /**
     * No duplicate check: a listener added twice is called twice per update.
     */
    public void addListener(Consumer<Ticker> listener) {
        listeners.add(listener);
    }

    public int getListnerCount() {
        return listeners.size();
    }

    public void fireQuoteUpdated() {
        for (Consumer<Ticker> listener : listeners) {
            listener.accept(this);
        }
    }
}
