package com.brirador.neuron.gui.charts;

/**
 * What a chart shows: daily, weekly or monthly bars, or the trades, bids and asks of trade charts.
 */
public enum Period {
    /**
     * Intraday and trade history use TRADES; the daily query uses DAILY.
     */
    DAILY, WEEKLY, MONTHLY, TRADES, BIDS, ASKS, BIDS_AND_ASKS, TRADES_BIDS_AND_ASKS
}
