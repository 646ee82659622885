package com.brirador.neuron.gui.charts;

/**
 * A chart query that could not be made or answered.
 */
public class QueryException extends Exception {

    /**
     * Thrown when the feed has no data for the symbol or when a query kind is not implemented.
     */
    public QueryException(String message) {
        super(message);
    }
}
