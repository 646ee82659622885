package com.brirador.sahara.quotefeed.level2;

/**
 * One side of a level-2 book, its rows ordered by price; each feed has its own.
 */
public interface OrderedQuoteList extends Cloneable {

    /** A price or size of 0 removes the market maker. */
    void updateQuote(String marketSource, String marketMaker, String symbol, double price, double size);

    void removeQuote(String marketMaker);

    /** Orders the rows anew after updates. */
    void refreshData();

    Level2Quote[] toArray();
}
