/*
 * Extends Security with the fixed terms of an option contract, each final field set once by the
 * single constructor, and renders them as one space-separated line of text.
 */
package com.brirador.base;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An option contract: its underlying, OSI symbol, expiry, strike, call or put, exercise style and root.
 */
public class Option extends Security {

    public enum OptionType { CALL, PUT }

    public enum ExerciseStyle { AMERICAN, EUROPEAN }

    private final String underlying;
    private final String osiSymbol;
    private final Date expiry;
    private final double strike;
    private final OptionType optionType;
    private final ExerciseStyle exerciseStyle;
    private final String root;

    public Option(String symbol, String underlying, String osiSymbol, Date expiry, double strike, OptionType optionType,
            ExerciseStyle exerciseStyle, String root) {
        // The symbol goes to Security, whose constructor also makes it the default ticker symbol;
        // every other term is kept on this class.
        super(symbol);
        this.underlying = underlying;
        this.osiSymbol = osiSymbol;
        this.expiry = expiry;
        this.strike = strike;
        this.optionType = optionType;
        this.exerciseStyle = exerciseStyle;
        this.root = root;
    }

    public String toString() {
        // A null expiry prints as an empty slot, leaving two spaces between the strike and the
        // exercise style; otherwise the date is year/month/day with slashes, and the strike prints
        // as a double such as 150.0.
        return symbol + " " + underlying + " " + optionType + " " + strike + " "
                + (expiry == null ? "" : new SimpleDateFormat("yyyy/MM/dd").format(expiry)) + " " + exerciseStyle
                + " osi=" + osiSymbol + " root=" + root;
    }
}
