package com.brirador.neuron.gui.charts;

import java.util.Date;

/**
 * What a chart asks of a feed's HistoricQueryFactory: the symbol, the period, the last date and the number
 * of days, and for intraday and trade charts the hours of each day and the bar length in minutes.
 */
public class ChartParams {

    private final String symbol;
    private final Period period;
    private final Date date;
    private final int numberOfDays;
    /**
     * startTime and endTime count only for their hours. history passes today at 00:00 and 23:59
     * for a span of many days.
     */
    private final Date startTime;
    private final Date endTime;
    /**
     * Minutes per bar. QuoteFeedServer passes 5 for intraday queries and 0 for daily and trade
     * queries.
     */
    private final int barInterval;
    private final boolean calculateVWAP;
    private final boolean showVolume;

    /**
     * Nothing is checked or copied here: the Dates are kept as given, so a later change to one of
     * them shows in these params.
     */
    public ChartParams(String symbol, Period period, Date date, int numberOfDays, Date startTime, Date endTime,
            int barInterval, boolean calculateVWAP, boolean showVolume) {
        this.symbol = symbol;
        this.period = period;
        this.date = date;
        this.numberOfDays = numberOfDays;
        this.startTime = startTime;
        this.endTime = endTime;
        this.barInterval = barInterval;
        this.calculateVWAP = calculateVWAP;
        this.showVolume = showVolume;
    }

    public String getSymbol() {
        return symbol;
    }

    public Period getPeriod() {
        return period;
    }

    public Date getDate() {
        return date;
    }

    public int getNumberOfDays() {
        return numberOfDays;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public int getBarInterval() {
        return barInterval;
    }

    public boolean isCalculateVWAP() {
        return calculateVWAP;
    }

    public boolean isShowVolume() {
        return showVolume;
    }
}
