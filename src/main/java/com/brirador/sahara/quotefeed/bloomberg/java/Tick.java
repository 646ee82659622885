/*
 * A mutable record filled through setters. The type string tells what the value and size describe.
 * The five code strings stay null unless set, so a reader must allow for null in each.
 */
package com.brirador.sahara.quotefeed.bloomberg.java;

import java.util.Date;

/**
 * One intraday tick: its time, type (TRADE, BID, ASK, ...), value and size, and the codes asked for.
 */
public class Tick {

    /**
     * Null until setTime; the Date is kept as given, not copied.
     */
    private Date time;
    private String type;
    /**
     * Zero until set. It means a price, a bid or an ask only as the type string says.
     */
    private double value;
    /**
     * An int, so a size above Integer.MAX_VALUE cannot be held.
     */
    private int size;
    private String conditionCode;
    private String exchangeCode;
    private String rpsCode;
    private String brokerBuyCode;
    private String brokerSellCode;

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getConditionCode() {
        return conditionCode;
    }

    /**
     * Each code setter takes a parameter named code and writes only its own field.
     */
    public void setConditionCode(String code) {
        this.conditionCode = code;
    }

    public String getExchangeCode() {
        return exchangeCode;
    }

    public void setExchangeCode(String code) {
        this.exchangeCode = code;
    }

    public String getRpsCode() {
        return rpsCode;
    }

    public void setRpsCode(String code) {
        this.rpsCode = code;
    }

    public String getBrokerBuyCode() {
        return brokerBuyCode;
    }

    public void setBrokerBuyCode(String code) {
        this.brokerBuyCode = code;
    }

    public String getBrokerSellCode() {
        return brokerSellCode;
    }

    public void setBrokerSellCode(String code) {
        this.brokerSellCode = code;
    }
}
