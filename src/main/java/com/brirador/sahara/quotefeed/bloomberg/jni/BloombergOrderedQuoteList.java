/*
 * A fixed five-row order book side, either bid or ask, behind OrderedQuoteList. update rewrites
 * every row from parallel price and size arrays: it moves valid entries to the top, blanks the
 * rest, then recomputes tier indexes. The read methods give row and cell access for tables. Row
 * changes and reads are synchronized on the instance, and the interface's other editing methods
 * have no effect here.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

import com.brirador.sahara.quotefeed.level2.Level2Data;
import com.brirador.sahara.quotefeed.level2.Level2Quote;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteList;

import java.util.Map;

public class BloombergOrderedQuoteList implements OrderedQuoteList {
    /**
     * update reads exactly LEVELS entries from each array it is given, so a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    static final int LEVELS = 5;

    private int maxColorIndex;
    private Level2Quote quoteLevels[] = new Level2Quote[LEVELS];
    private String prefix;

    public BloombergOrderedQuoteList(boolean askList) {
        // The prefix names each row; for example, the first row of an ask list gets market maker
        // "BestAsk1".
        prefix = askList ? "BestAsk" : "BestBid";
        // Row names are numbered from 1 while array indexes start at 0, hence i+1.
        for (int i = 0; i < LEVELS; i++) quoteLevels[i] = createEmptyLevel2Quote(i+1);
        maxColorIndex = 0;
    }

    private Level2Quote createEmptyLevel2Quote(int level) {
        Level2Quote level2Quote=new Level2Quote("BB", prefix + level, "");
        level2Quote.setPrice(0.0);
        level2Quote.setSize(0.0);
        level2Quote.setTierIndex(0);
        return level2Quote;
    }

    /**
     * level is a 0-based array index; any value outside 0 to LEVELS-1 throws.
     */
    synchronized void setPrice(int level, double price) {
        quoteLevels[level].setPrice(price);
    }

    synchronized void setSize(int level, int size) {
        quoteLevels[level].setSize(size);
    }

    synchronized void update(double[] prices, int[] sizes) {
        int j = 0; // The index where we write next.
        for (int i = 0; i < LEVELS; i++) { // The index where we read next
            // The target row comes from the write index j, not the read index i, so skipped
            // entries leave no gaps.
            Level2Quote level = quoteLevels[j];
            // A negative price or size marks an entry as absent. For example, prices {10, -1, 9,
            // 8, 7} with all sizes 100 fill rows 0 to 3 with 10, 9, 8, 7, named BestBid1 to
            // BestBid4, and row 4 is blanked.
            if (prices[i] >= 0 && sizes[i] >= 0) {
                level.setPrice(prices[i]);
                level.setSize(sizes[i]);
                // TODO: Here we assume that the levels are numbered from 1.
                level.setMarketMaker(prefix + Integer.toString(j + 1));
                j++;
            }
        }
        for (; j < LEVELS; j++) {
            // The number of data elements we've read are less than LEVELS.
            // Set the missing ones as blank
            Level2Quote level = quoteLevels[j];
            level.setPrice(0.0);
            level.setSize(0.0);
            level.setMarketMaker("");
        }

        // The tier index goes up by one each time a row's price differs from the row above. Prices
        // 10, 10, 9, 0, 0 give tiers 0, 1, 2, 2 for rows 1 to 4, and maxColorIndex becomes 2. Row
        // 0 keeps the tier 0 it was created with, and blanked rows at 0.0 form their own tier.
        maxColorIndex = 0;
        double oldPrice = quoteLevels[0].getPrice();
        for (int i = 1; i < LEVELS; i++) {
            if (quoteLevels[i].getPrice() != oldPrice) {
                oldPrice = quoteLevels[i].getPrice();
                maxColorIndex++;
            }
            quoteLevels[i].setTierIndex(maxColorIndex);
        }
    }

    public synchronized int getMaxColorIndex() {
        return maxColorIndex;
    }

    /** Get level2 data from specified market source and maker*/
    public synchronized Level2Quote getQuote(String marketSource, String dealerCode) {
        for (int i = 0; i < LEVELS; i++) {
            if (marketSource.equals(quoteLevels[i].getMarketSource()) &&
                    dealerCode.equals(quoteLevels[i].getMarketMaker())){
                return quoteLevels[i];
            }
        }
        return null;
    }

    public synchronized Level2Quote getQuote(String ticker) {
        for (int i = 0; i < LEVELS; i++) {
            // Rows are created with market source "BB" and this class never changes it. So only
            // the ticker "BB" matches, returning row 0, and any other ticker gives null.
            if (ticker.equals(quoteLevels[i].getMarketSource())){
                return quoteLevels[i];
            }
        }
        return null;
    }

    public synchronized Level2Quote getRow(int row) {
        // An out-of-range row returns null instead of throwing; getValueAt relies on this to
        // return null for bad rows.
        if (row < 0 || row >= LEVELS) return null;
        return quoteLevels[row];
    }

    public synchronized int getSize() {
        return LEVELS;
    }

    public synchronized Object getValueAt(int rowIndex, int colIndex) {
        Level2Quote level2Quote = getRow(rowIndex);
        if (level2Quote == null) return null;
        // Column 0 is the row name, 1 the price boxed as a Double, and 2 the size boxed as an
        // Integer; any other column gives null.
        switch (colIndex) {
            case 0 :
                return level2Quote.getMarketMaker();
            case 1 :
                return new Double(level2Quote.getPrice());
            case 2 :
                return new Integer(level2Quote.getSize());
        }
        return null;
    }

    public synchronized Level2Quote[] toArray() {
        // Returns the internal array, so callers see later updates and can change rows without
        // taking this object's lock.
        return quoteLevels;
    }

    public synchronized Object clone() {
        try {
            // Object.clone makes a shallow copy that shares the same quoteLevels array. If the
            // class is not Cloneable, the exception is swallowed and null is returned.
            return super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return null;
    }

    /**
     * This method and the interface methods below have empty bodies; rows change only through
     * setPrice, setSize and update.
     */
    public void removeQuote(String ticker, String dealerCode) {
    }

    public void reOrderBook(String symbol, Double price, boolean b) {
    }

    public void updateQuote(String ticker, String dealerCode, String instrument, double priceLevel, double price, Map map) {

    }

    public void updateQuote(String ticker, String dealerCode, String instrument, double priceLevel, double price) {
    }

    public void updateQuote(String ticker, Level2Data[] tierData) {
    }

    public void removeQuote(String ticker) {
    }

    public void refreshData() {
    }

    public void clear() {
    }

    public void determineColorIndexes() {
    }
}
