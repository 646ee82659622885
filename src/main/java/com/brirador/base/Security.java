package com.brirador.base;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An instrument: its symbol, the ticker symbol under which the feed knows it, and its other named
 * values (exchange, ...) from the security master.
 */
public class Security {

    /**
     * The ticker symbol starts equal to the symbol. A feed's own ticker symbol is kept among the
     * values, under the feed's name.
     */
    public String symbol;
    public String tickerSymbol;
    /** The kind of instrument: 1 equity, 2 future, 5 option, ...; 0 when not given. */
    public int securityType;
    /**
     * The security master's named values, and the feeds' own ticker symbols under the feed names
     * of FEEDS.
     */
    private final Map<String, String> values = new HashMap<String, String>();
    /** The feeds that may know the security by a ticker symbol of their own (getTickerSymbol(feed)). */
    private static final List<String> FEEDS = Arrays.asList("activ", "Bloomberg", "comstock", "level2", "reuters", "TAL");

    public Security(String symbol) {
        this.symbol = symbol;
        this.tickerSymbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getTickerSymbol() {
        return tickerSymbol;
    }

    /** The ticker symbol of the security on a feed ("comstock", "reuters", ...): its own, else the default. */
    public String getTickerSymbol(String feed) {
        String ticker = values.get(feed);
        return ticker != null ? ticker : tickerSymbol;
    }

    /** Whether a feed knows the security by this ticker symbol: the default one or a feed's own ("activ=ORCL"). */
    public boolean hasTickerSymbol(String tickerSymbol) {
        // tickerSymbol must not be null. A feed's own symbol counts only for the feeds in FEEDS,
        // so a value under any other name never matches.
        if (tickerSymbol.equals(this.tickerSymbol)) {
            return true;
        }
        for (String feed : FEEDS) {
            if (tickerSymbol.equals(values.get(feed))) {
                return true;
            }
        }
        return false;
    }

    /** A named value of the security master's file, null when it has none. */
    public String getValue(String name) {
        return values.get(name);
    }

    /**
     * Replaces any earlier value of the same name.
     */
    public void setValue(String name, String value) {
        values.put(name, value);
    }

    /** The exchange, "" when not given. */
    public String getExchange() {
        return values.getOrDefault("exchange", "");
    }

    public int getSecurityType() {
        return securityType;
    }

    public int getLotSize() {
        // Returns 0 when lotSize is not set. A stored text that is not an integer throws
        // NumberFormatException.
        return values.containsKey("lotSize") ? Integer.parseInt(values.get("lotSize")) : 0;
    }

    public void setLotSize(int lotSize) {
        setValue("lotSize", String.valueOf(lotSize));
    }

    /** The factor of the feed's prices; 1 when not given. */
    public double getPriceMultiplier() {
        // A stored text that is not a number throws NumberFormatException. setPriceMultiplier
        // stores the text form, so 2.5 is kept as "2.5".
        return values.containsKey("priceMultiplier") ? Double.parseDouble(values.get("priceMultiplier")) : 1;
    }

    public void setPriceMultiplier(double multiplier) {
        setValue("priceMultiplier", String.valueOf(multiplier));
    }
}
