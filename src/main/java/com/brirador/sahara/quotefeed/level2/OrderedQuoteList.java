package com.brirador.sahara.quotefeed.level2;

import java.util.Map;

/**
 * One side of a level-2 book, its rows ordered by price; each feed has its own.
 */
public interface OrderedQuoteList extends Cloneable {

    /** A price or size of 0 removes the market maker. */
    void updateQuote(String marketSource, String marketMaker, String symbol, double price, double size);

    /**
     * otherData holds extra row values; the nyfix list drops it.
     */
    void updateQuote(String marketSource, String marketMaker, String symbol, double price, double size, Map otherData);

    /** The bid or ask side of each update, as the list's type says. */
    void updateQuote(String symbol, Level2Data[] data);

    void removeQuote(String marketMaker);

    void removeQuote(String marketSource, String marketMaker);

    /** Moves a market maker to its new price. */
    void reOrderBook(String marketMaker, Double price, boolean bid);

    void clear();

    /** Orders the rows anew after updates. */
    void refreshData();

    Level2Quote[] toArray();

    int getSize();

    /**
     * Rows count from 0 in the order of the last refreshData.
     */
    Level2Quote getRow(int row);

    Level2Quote getQuote(String marketSource);

    Level2Quote getQuote(String marketSource, String marketMaker);

    /** The table's cell: column 0 the market maker, 1 the price, 2 the size. */
    Object getValueAt(int row, int column);

    /** Gives each row the tier of its price, 0 for the best. */
    void determineColorIndexes();

    /**
     * -1 until tiers have been given to at least one row.
     */
    int getMaxColorIndex();
}
