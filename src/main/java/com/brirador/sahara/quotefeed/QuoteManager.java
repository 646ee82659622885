package com.brirador.sahara.quotefeed;

import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * Keeps one Ticker per registered symbol and forwards register and unregister to the feed's adapter,
 * the class named by the setting QUOTE_ADAPTER.
 */
public class QuoteManager {

    private static final QuoteManager instance = new QuoteManager();

    /**
     * Insertion ordered, so getSymbols and reRegisterSymbols follow first-registration order.
     * Every access holds this map's monitor.
     */
    private final Map<String, Ticker> tickers = new LinkedHashMap<String, Ticker>();
    private final Map<String, OptionChainTicker> optionChains = new HashMap<String, OptionChainTicker>();
    private AbstractQuoteAdapter adapter;
    private ILevel2QuoteAdapter level2QuoteAdapter;

    public static QuoteManager getInstance() {
        return instance;
    }

    /** Makes and connects the adapter of the setting QUOTE_ADAPTER; symbols registered before are forgotten. */
    public void connect(Properties props) throws Exception {
        // Each map is cleared under its own lock before the new adapter is made; the old adapter
        // stays in place if class loading fails.
        synchronized (tickers) {
            tickers.clear();
        }
        synchronized (optionChains) {
            optionChains.clear();
        }
        // The class needs a no-argument constructor; a missing QUOTE_ADAPTER setting throws
        // NullPointerException at trim.
        adapter = (AbstractQuoteAdapter) Class.forName(props.getProperty("QUOTE_ADAPTER").trim())
                .getDeclaredConstructor().newInstance();
        adapter.connect(props);
    }

    public AbstractQuoteAdapter getAdapter() {
        return adapter;
    }

    /** The running feed's level-2 adapter, else the one that a level-2 server started; null when there is none. */
    public ILevel2QuoteAdapter getLevel2QuoteAdapter() {
        try {
            // Once an adapter exists its answer is used even when null; the stored one serves only
            // while there is no adapter.
            return adapter == null ? level2QuoteAdapter : adapter.getLevel2QuoteAdapter();
        } catch (Exception e) {
            Log.error("QuoteManager", "getLevel2QuoteAdapter", e);
            return null;
        }
    }

    /** The level-2 adapter that a level-2 server started, in a process without a feed's adapter. */
    public void setLevel2QuoteAdapter(ILevel2QuoteAdapter level2QuoteAdapter) {
        this.level2QuoteAdapter = level2QuoteAdapter;
    }

    /** Registers the symbol with the feed, listener told of each update; a registered symbol keeps its ticker. */
    public Ticker register(String symbol, Consumer<Ticker> listener) throws Exception {
        Ticker ticker;
        synchronized (tickers) {
            ticker = tickers.get(symbol);
            if (ticker != null) {
                ticker.addListener(listener);
                return ticker;
            }
            // The ticker goes into the map before the feed is told, so a concurrent caller for the
            // same symbol shares it. The adapter call runs outside the lock, and an exception from
            // it leaves the ticker in the map.
            ticker = new Ticker(SecurityMaster.getInstance().getSecurity(symbol));
            ticker.addListener(listener);
            tickers.put(symbol, ticker);
        }
        adapter.register(ticker.getSecurity());
        return ticker;
    }

    /** Registers the option chain of the underlying on the exchange with the feed, listener told of each option's update. */
    public OptionChainTicker registerOptionChain(String underlying, String exchange, BiConsumer<String, Quote> listener) throws Exception {
        OptionChainTicker ticker;
        synchronized (optionChains) {
            ticker = optionChains.get(chainKey(underlying, exchange));
            if (ticker != null) {
                ticker.addListener(listener);
                return ticker;
            }
            ticker = new OptionChainTicker(SecurityMaster.getInstance().getSecurity(underlying));
            ticker.addListener(listener);
            optionChains.put(chainKey(underlying, exchange), ticker);
        }
        // Same pattern as register: the map holds the ticker before the adapter call, and an
        // exception leaves it there.
        adapter.registerOptionsByUnderlying(underlying, exchange);
        return ticker;
    }

    /** The option chain ticker of the underlying on the exchange, or null when it is not registered. */
    public OptionChainTicker getOptionChainTicker(String underlying, String exchange) {
        synchronized (optionChains) {
            return optionChains.get(chainKey(underlying, exchange));
        }
    }

    private static String chainKey(String underlying, String exchange) {
        // For example, underlying "ABC" on exchange "X" gives the key "ABC X".
        return underlying + " " + exchange;
    }

    /** Unregisters the symbol; false when it was not registered. */
    public boolean unregister(String symbol) throws Exception {
        Ticker ticker;
        synchronized (tickers) {
            ticker = tickers.remove(symbol);
        }
        if (ticker == null) {
            return false;
        }
        // The symbol is already gone from the map, so it stays forgotten even if the adapter call
        // throws.
        adapter.unregister(ticker.getSecurity());
        return true;
    }

    /** Registers every registered symbol with the feed again (after a reconnection). */
    public void reRegisterSymbols() {
        Ticker[] all;
        synchronized (tickers) {
            // Copied under the lock so that adapter calls run without holding it; one failure is
            // logged and the rest still register.
            all = tickers.values().toArray(new Ticker[0]);
        }
        for (Ticker ticker : all) {
            try {
                adapter.register(ticker.getSecurity());
            } catch (Exception e) {
                Log.error("QuoteManager", "reRegisterSymbols", e);
            }
        }
    }

    /** The registered symbols. */
    public Collection<String> getSymbols() {
        synchronized (tickers) {
            return new ArrayList<String>(tickers.keySet());
        }
    }

    public boolean isRegistered(String symbol) {
        return getTicker(symbol) != null;
    }

    public Ticker getTicker(String symbol) {
        synchronized (tickers) {
            return tickers.get(symbol);
        }
    }

    public Ticker getTickerWithTickerSymbol(String tickerSymbol) {
        synchronized (tickers) {
            // Linear scan; the first match in registration order wins.
            for (Ticker ticker : tickers.values()) {
                if (ticker.getSecurity().hasTickerSymbol(tickerSymbol)) {
                    return ticker;
                }
            }
        }
        return null;
    }

    public void stop() throws Exception {
        adapter.stop();
    }
}
