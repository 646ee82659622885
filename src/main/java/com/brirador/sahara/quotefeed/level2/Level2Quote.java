package com.brirador.sahara.quotefeed.level2;

import java.util.HashMap;
import java.util.Map;

/**
 * One row of a level-2 book: a market maker's price and size on one side.
 */
public class Level2Quote {

    public static final int BID = 0;
    public static final int ASK = 1;

    private final String marketSource;
    private final String symbol;
    private String marketMaker;
    private double price;
    /**
     * Kept as a double; getSize truncates toward zero, so 99.9 reads as 99.
     */
    private double size;
    private int tierIndex;
    private int type;
    /**
     * Filled only through setValue; a later value replaces an earlier one of the same name.
     */
    private final Map<String, String> values = new HashMap<String, String>();

    public Level2Quote() {
        // Source, market maker and symbol all null; none of them can be set later except the
        // market maker.
        this(null, null, null);
    }

    public Level2Quote(String marketSource, String marketMaker, String symbol) {
        this.marketSource = marketSource;
        this.marketMaker = marketMaker;
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }

    /** BID or ASK. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** A named value of the row (VOLUME, BID_TIME, ...). */
    public void setValue(String name, String value) {
        values.put(name, value);
    }

    public String getMarketSource() {
        return marketSource;
    }

    public String getMarketMaker() {
        return marketMaker;
    }

    public void setMarketMaker(String marketMaker) {
        this.marketMaker = marketMaker;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getSize() {
        return (int) size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    /** The price tier of the row, 0 for the best price. */
    public void setTierIndex(int tierIndex) {
        this.tierIndex = tierIndex;
    }
}
