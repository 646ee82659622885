package com.brirador.sahara.quotefeed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The level-1 quote of a Ticker: its named fields, in the order that the feed first set them.
 */
public class Quote {

    private final Map<String, Object> fields = new LinkedHashMap<>();

    private synchronized void set(String name, Object value) {
        fields.put(name, value);
    }

    private synchronized double getDouble(String name) {
        Object value = fields.get(name);
        return value == null ? Double.NaN : ((Number) value).doubleValue();
    }

    public void setBid(double bid) { set("bid", bid); }

    public void setAsk(double ask) { set("ask", ask); }

    public void setBidSize(int size) { set("bidSize", size); }

    public void setAskSize(int size) { set("askSize", size); }

    public void setLast(double last) { set("last", last); }

    public void setOpen(double open) { set("open", open); }

    public void setDayHigh(double high) { set("dayHigh", high); }

    public void setDayLow(double low) { set("dayLow", low); }

    public void setPriorClose(double close) { set("priorClose", close); }

    public void setVolume(long volume) { set("volume", volume); }

    public double getLast() { return getDouble("last"); }

    public long getVolume() { return (long) getDouble("volume"); }

    /** The fields as "name=value" words. */
    public synchronized String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            sb.append(sb.length() == 0 ? "" : " ").append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
