package com.brirador.base;

/**
 * An instrument: its symbol and the ticker symbol under which the feed knows it.
 */
public class Security {

    public String symbol;
    public String tickerSymbol;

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
}
