/*
 * Carries one level-2 update from a feed into a book's lists as plain fields plus two public side
 * flags. The four price and size setters are the only code that raises the flags, and nothing here
 * lowers them. Other setters only record their value.
 */
package com.brirador.sahara.quotefeed.level2;

/**
 * One level-2 update of a market maker or order: its bid and ask side. Setting a side's price or size
 * marks that side updated.
 */
public class Level2Data {

    /**
     * Raised by setBid and setBidSize and never lowered here, so a caller that reuses one object
     * for several updates must clear it itself.
     */
    public boolean bidUpdate;
    /**
     * Raised by setAsk and setAskSize, with the same rule: only the caller lowers it.
     */
    public boolean askUpdate;

    private String symbol;
    /** "" when the feed names none. */
    private String marketMaker = "";
    private String source;
    private String status;
    private String date;
    private double bid;
    private double ask;
    private int bidSize;
    private int askSize;
    private int bidChange;
    private int askChange;
    private String bidTime;
    private String askTime;
    private int bestBidCount;
    private int bestAskCount;
    private boolean topOfBook;
    private int type;
    private int depth;
    private String previousOrderID;
    private String nextOrderID;

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getMarketMaker() {
        return marketMaker;
    }

    public void setMarketMaker(String marketMaker) {
        this.marketMaker = marketMaker;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /** "0" deletes the market maker or order. */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getBid() {
        return bid;
    }

    public void setBid(double bid) {
        this.bid = bid;
        // The flag rises on every call, even when the price is 0 or unchanged, so the message
        // counts as carrying the bid side whatever the value.
        bidUpdate = true;
    }

    public double getAsk() {
        return ask;
    }

    public void setAsk(double ask) {
        this.ask = ask;
        askUpdate = true;
    }

    public int getBidSize() {
        return bidSize;
    }

    public void setBidSize(int bidSize) {
        this.bidSize = bidSize;
        // A size alone also marks the side, so an update with a new bid size but no bid price
        // still counts as a bid update.
        bidUpdate = true;
    }

    public int getAskSize() {
        return askSize;
    }

    public void setAskSize(int askSize) {
        this.askSize = askSize;
        askUpdate = true;
    }

    public void setBidChange(int bidChange) {
        this.bidChange = bidChange;
    }

    public void setAskChange(int askChange) {
        this.askChange = askChange;
    }

    public void setBidTime(String bidTime) {
        this.bidTime = bidTime;
    }

    public void setAskTime(String askTime) {
        this.askTime = askTime;
    }

    public void setBestBidCount(int count) {
        this.bestBidCount = count;
    }

    public void setBestAskCount(int count) {
        this.bestAskCount = count;
    }

    public boolean isTopOfBook() {
        return topOfBook;
    }

    public void setTopOfBook(boolean topOfBook) {
        this.topOfBook = topOfBook;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public String getPreviousOrderID() {
        return previousOrderID;
    }

    public void setPreviousOrderID(String id) {
        this.previousOrderID = id;
    }

    public String getNextOrderID() {
        return nextOrderID;
    }

    public void setNextOrderID(String id) {
        this.nextOrderID = id;
    }
}
