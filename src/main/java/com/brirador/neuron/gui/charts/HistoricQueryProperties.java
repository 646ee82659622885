package com.brirador.neuron.gui.charts;

/**
 * What a feed's trade charts can show besides prices.
 */
public class HistoricQueryProperties {

    /**
     * Both are false until set.
     */
    private boolean tradeQuerySupportsVolume;
    private boolean tradeQuerySupportsVWAP;

    public void setTradeQuerySupportsVolume(boolean supports) {
        tradeQuerySupportsVolume = supports;
    }

    public void setTradeQuerySupportsVWAP(boolean supports) {
        tradeQuerySupportsVWAP = supports;
    }
}
