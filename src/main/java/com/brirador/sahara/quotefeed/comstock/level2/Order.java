/*
 * A mutable book entry filled through setters.
 */
package com.brirador.sahara.quotefeed.comstock.level2;

/**
 * One order of an ECN book: its id, market maker, price and size.
 */
public class Order {

    /**
     * Boxed, so it is null until set.
     */
    private Long orderID;
    private String marketMaker;
    /**
     * Boxed like the id, so it is null until set, while size starts at zero.
     */
    private Double price;
    private int size;

    public void setOrderID(Long orderID) {
        this.orderID = orderID;
    }

    public String getMarketMaker() {
        return marketMaker;
    }

    public void setMarketMaker(String marketMaker) {
        this.marketMaker = marketMaker;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
