/*
 * Stores a level-1 quote as a name-to-value map that keeps the order of first insertion: typed
 * setters put Doubles, Integers, Longs or Strings under fixed keys, and getters read them back
 * through two converting helpers. Every access to the map goes through a synchronized method on
 * the quote, so feed threads writing and readers reading share one lock. Setting a field again
 * replaces its value but keeps its first position.
 */
package com.brirador.sahara.quotefeed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The level-1 quote of a Ticker: its named fields, in the order that the feed first set them.
 */
public class Quote {

    private final String symbol;
    /**
     * Values stay as the boxed type of whichever setter wrote them, so one key may hold a Double
     * or a String, depending on whether a typed setter or setValue was used.
     */
    private final Map<String, Object> fields = new LinkedHashMap<String, Object>();

    public Quote(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }

    private synchronized void set(String name, Object value) {
        fields.put(name, value);
    }

    /**
     * Numbers convert directly; anything else is parsed from its text, so a missing or empty field
     * reads as 0, while a non-numeric string such as "abc" stored through setValue throws
     * NumberFormatException.
     */
    private synchronized double getDouble(String name) {
        Object value = fields.get(name);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return value == null || value.toString().isEmpty() ? 0 : Double.parseDouble(value.toString());
    }

    /**
     * A missing field reads as empty text rather than null, and getAsText passes that on.
     */
    private synchronized String getString(String name) {
        Object value = fields.get(name);
        return value == null ? "" : value.toString();
    }

    /** Sets a field that has no setter of its own. */
    public void setValue(String name, String value) {
        set(name, value);
    }

    public void setBid(double bid) {
        set("bid", bid);
    }

    public void setAsk(double ask) {
        set("ask", ask);
    }

    public void setBidSize(int size) {
        set("bidSize", size);
    }

    public void setAskSize(int size) {
        set("askSize", size);
    }

    public void setBidExchange(String exchange) {
        set("bidExchange", exchange);
    }

    public void setAskExchange(String exchange) {
        set("askExchange", exchange);
    }

    public void setLast(double last) {
        set("last", last);
    }

    public void setLastSize(int size) {
        set("lastSize", size);
    }

    public void setLastExchange(String exchange) {
        set("lastExchange", exchange);
    }

    public void setOpen(double open) {
        set("open", open);
    }

    public void setDayHigh(double high) {
        set("dayHigh", high);
    }

    public void setDayLow(double low) {
        set("dayLow", low);
    }

    public void setPriorClose(double close) {
        set("priorClose", close);
    }

    public void setVolume(long volume) {
        set("volume", volume);
    }

    public void setSector(String sector) {
        set("sector", sector);
    }

    public void setIndustry(String industry) {
        set("industry", industry);
    }

    public void setType(int type) {
        set("type", type);
    }

    public void setLotSize(int lotSize) {
        set("lotSize", lotSize);
    }

    public void setTickSize(double tickSize) {
        set("tickSize", tickSize);
    }

    public void setMultiplier(double multiplier) {
        set("multiplier", multiplier);
    }

    public void setPriceMultiplier(double multiplier) {
        set("priceMultiplier", multiplier);
    }

    public void setExchangeRate(double rate) {
        set("exchangeRate", rate);
    }

    /** The names of the fields set. */
    public synchronized String[] getAllFields() {
        // Returns a fresh array of the keys in first-set order, so a caller can walk it without
        // holding the quote's lock.
        return fields.keySet().toArray(new String[0]);
    }

    public void setCurrency(String currency) {
        set("currency", currency);
    }

    /** A field as text, "" when it is not set. */
    public String getAsText(String name) {
        return getString(name);
    }

    public String getBidExchange() {
        return getString("bidExchange");
    }

    public double getLast() {
        return getDouble("last");
    }

    public int getLastSize() {
        // lastSize is stored as an Integer but read through the double path and then narrowed, so
        // a text value of "12.7" set through setValue comes back as 12.
        return (int) getDouble("lastSize");
    }

    public String getLastExchange() {
        return getString("lastExchange");
    }

    public double getOpen() {
        return getDouble("open");
    }

    public double getPriorClose() {
        return getDouble("priorClose");
    }

    public void setDisplayName(String name) {
        set("displayName", name);
    }

    public String getDisplayName() {
        return getString("displayName");
    }

    public double getDayHigh() {
        return getDouble("dayHigh");
    }

    public double getDayLow() {
        return getDouble("dayLow");
    }

    public long getVolume() {
        // Volume passes through a double, so a long above 2^53 can lose its low digits before it
        // is cast back.
        return (long) getDouble("volume");
    }

    /** The fields as "name=value" words. */
    public synchronized String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            // A space goes before every entry except the first, giving for example "bid=10.5
            // ask=10.6" with no leading or trailing blank.
            sb.append(sb.length() == 0 ? "" : " ").append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
