package com.brirador.neuron.gui.charts;

import org.jfree.data.xy.DefaultHighLowDataset;

import java.util.Date;

/**
 * The bars of a chart, one a date: high, low, open and close.
 */
public class PwHighLowDataset extends DefaultHighLowDataset {

    public PwHighLowDataset(String name, Date[] dates, double[] high, double[] low, double[] open, double[] close) {
        // Each date gets a volume of 0; volumes are kept in a series of their own.
        super(name, dates, high, low, open, close, new double[dates.length]);
    }
}
