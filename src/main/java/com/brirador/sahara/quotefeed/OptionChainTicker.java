package com.brirador.sahara.quotefeed;

import com.brirador.base.Option;
import com.brirador.base.Security;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

/**
 * The option chain of an underlying on an exchange: a Quote for each option symbol, made when its first
 * data comes, and the listeners told of each update (with the option's symbol and quote).
 */
public class OptionChainTicker {

    private final Security security;
    private final Map<String, Quote> quotes = new ConcurrentHashMap<String, Quote>();
    private final List<BiConsumer<String, Quote>> listeners = new CopyOnWriteArrayList<BiConsumer<String, Quote>>();

    public OptionChainTicker(Security underlying) {
        this.security = underlying;
    }

    /** The underlying. */
    public Security getSecurity() {
        return security;
    }

    public void addListener(BiConsumer<String, Quote> listener) {
        listeners.add(listener);
    }

    /** The quote of the option, made with its exchange, type, expiry and strike the first time. */
    public synchronized Quote getQuote(String symbol, String exchange, Option.OptionType type, Date expiry, double strike, boolean composite) {
        // Synchronized so that two first updates of one symbol make a single Quote. Without it
        // both could miss in the map and the second put would replace the first.
        Quote quote = quotes.get(symbol);
        if (quote == null) {
            quote = new Quote(symbol);
            // A composite option is filed under "Composite", whatever exchange is passed. These
            // fields are set only when the quote is made; later calls with other values leave them
            // as they are.
            quote.setValue("Exchange", composite ? "Composite" : exchange);
            quote.setValue("OptionType", String.valueOf(type));
            // A null expiry is stored as "null", and any other expiry in Date's default text form.
            quote.setValue("Expiry", String.valueOf(expiry));
            quote.setValue("Strike", String.valueOf(strike));
            quotes.put(symbol, quote);
        }
        return quote;
    }

    public void fireQuoteUpdated(String symbol) {
        // Listeners run on the caller's thread. The quote is null when getQuote never made one for
        // this symbol.
        Quote quote = quotes.get(symbol);
        for (BiConsumer<String, Quote> listener : listeners) {
            listener.accept(symbol, quote);
        }
    }
}
