package com.brirador.sahara.quotefeed.level2;

/**
 * One level-2 update of a market maker: its bid and ask side.
 */
public class Level2Data {

    private String symbol;
    private String marketMaker;
    private String source;
    private double bid;
    private double ask;
    private int bidSize;
    private int askSize;

    public String getSymbol() { return symbol; }

    public void setSymbol(String symbol) { this.symbol = symbol; }

    public String getMarketMaker() { return marketMaker; }

    public void setMarketMaker(String marketMaker) { this.marketMaker = marketMaker; }

    public String getSource() { return source; }

    public void setSource(String source) { this.source = source; }

    public double getBid() { return bid; }

    public void setBid(double bid) { this.bid = bid; }

    public double getAsk() { return ask; }

    public void setAsk(double ask) { this.ask = ask; }

    public int getBidSize() { return bidSize; }

    public void setBidSize(int bidSize) { this.bidSize = bidSize; }

    public int getAskSize() { return askSize; }

    public void setAskSize(int askSize) { this.askSize = askSize; }
}
