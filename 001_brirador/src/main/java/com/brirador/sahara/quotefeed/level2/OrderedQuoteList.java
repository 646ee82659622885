package com.brirador.sahara.quotefeed.level2;

/**
 * One side of a level-2 book, its rows ordered by price; each feed has its own.
 */
public interface OrderedQuoteList extends Cloneable {

    /** A price or size of 0 removes the market maker. */
    void updateQuote(String marketSource, String marketMaker, String symbol, double price, double size);

    /** The bid or ask side of each update, as the list's type says. */
    void updateQuote(String symbol, Level2Data[] data);

    void removeQuote(String marketMaker);

    /** Orders the rows anew after updates. */
    void refreshData();

    Level2Quote[] toArray();
}
