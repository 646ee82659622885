package com.brirador.sahara.quotefeed.bloomberg.jni;

/**
 * A daily reset of bloomberg.config: the exchanges (a regular expression) whose securities are registered
 * again, and the time (HH:mm:ss).
 */
public class Reset {

    private String exchange;
    private String time;

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Without an exchange this gives "reset at <time>". Otherwise the pattern comes before "at".
     */
    public String toString() {
        return "reset " + (exchange == null ? "" : exchange + " ") + "at " + time;
    }
}
