package com.brirador.sahara.quotefeed.nyfix;

import com.brirador.sahara.quotefeed.level2.Level2Data;
import com.brirador.sahara.quotefeed.level2.Level2Quote;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteList;
import com.brirador.sahara.quotefeed.level2.PriceComparator;
import com.brirador.sahara.quotefeed.level2.utils.PriceListComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class OrderedQuoteListImpl implements OrderedQuoteList {

    //Map<PriceLevel, LinkedList<Level2Quote>>
    private final transient HashMap priceLevelToQuoteListMap = new HashMap();

    //Map<MarketMakerID, PriceLevel>
    //Stores the previous price-level of every market maker on the Level 2 Screen, so that
    //we can match it with an old quote when new data is received.
    private final transient HashMap marketMakerIDToPriceLevelMap = new HashMap();

    //used in concurrency.
    private final transient Object flattenedLock = new Object();

    //Stores the Quotes on the Level 2 screen in the order given by the price comparator.
    private Level2Quote[] flattenedQuotes = new Level2Quote[256];
    private Double[] priceLevels = new Double[256];
    private ArrayList flattenQuotesArrayList = new ArrayList();

    private int flattenedQuotesLength;

    private String symbol;

    private PriceListComparator priceComparator;

    //BID or ASK
    private int type;

    //The index of the highest color for this grouping's data.
    private int maxColorIndex = -1;


    /**
     * Creates a new quote list ordered by price level.
     *
     * @param comparator the comparator used to sort the quotes.  If it is
     *                   an instance of PriceComparator, it will be
     *                   converted to a PriceListComparator.
     * @param type       BID or ASK
     */
    public OrderedQuoteListImpl(Comparator comparator, int type) {
        if (comparator instanceof PriceComparator) {
            this.priceComparator = new PriceListComparator(((PriceComparator) comparator).isAscendingOrder());
        } else {
            this.priceComparator = (PriceListComparator) comparator;
        }

        this.type = type;
    }


    public void updateQuote(String marketSource, String marketMakerID,
                            String symbol, double priceLevel, double size) {
        synchronized (flattenedLock) {
            //if the symbol we get from the message is not the symbol we are watching
            //then clear the data and carry on.
            if (!symbol.equals(this.symbol)) {
                this.priceLevelToQuoteListMap.clear();
                this.marketMakerIDToPriceLevelMap.clear();
                this.symbol = symbol;
            }

            //check if this quote already exists in the quotes belonging to this symbol.
            Double oldPriceLevel = (Double) marketMakerIDToPriceLevelMap.get(marketMakerID);
            Level2Quote newQuote = null;

            if (oldPriceLevel != null) {
                LinkedList list = (LinkedList) priceLevelToQuoteListMap.get(oldPriceLevel);

                //find the quote if it exists.
                for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                    Level2Quote quote = (Level2Quote) iterator.next();
                    if (quote.getMarketMaker().equals(marketMakerID)) {
                        //found the quote.  Keep this as the newQuote, but, remove
                        //it from the linked list so we can add it back at the end.
                        newQuote = quote;
                        iterator.remove();
                        break;
                    }
                }
            }

            //if the new quote has a valid price, and size the add the quote with updated number.
            if (priceLevel > 0 && size > 0) {
                Double newPriceLevel = new Double(priceLevel);

                marketMakerIDToPriceLevelMap.put(marketMakerID, newPriceLevel);

                if (newQuote == null) {
                    newQuote = newQuote(marketSource, marketMakerID, symbol);
                } else {
                    newQuote.setMarketMaker(marketMakerID);
                }

                newQuote.setPrice(priceLevel);
                newQuote.setSize(size);

                LinkedList list = (LinkedList) priceLevelToQuoteListMap.get(newPriceLevel);
                if (list == null) {
                    list = new LinkedList();
                    priceLevelToQuoteListMap.put(newPriceLevel, list);
                }

                list.addLast(newQuote);
            } else {
                //the quote was already removed from its old price level list,
                //so just forget its price level so it isn't re-added.
                marketMakerIDToPriceLevelMap.remove(marketMakerID);
            }
        }
    }


    public void updateQuote(String marketSource, String marketMakerID,
                            String symbol, double priceLevel, double size,
                            Map otherData) {
        this.updateQuote(marketSource, marketMakerID, symbol, priceLevel, size);
    }


    public void updateQuote(String symbol, Level2Data[] data) {
        synchronized (flattenedLock) {
            if (data == null || data.length == 0) {
                return;
            }

            double priceLevel = 0;
            int size = 0;

            for (int i = 0; i < data.length; i++) {
                if (type == Level2Quote.BID) {
                    priceLevel = data[i].getBid();
                    size = data[i].getBidSize();
                } else {
                    priceLevel = data[i].getAsk();
                    size = data[i].getAskSize();
                }

                updateQuote(data[i].getSource(), data[i].getMarketMaker(),
                        symbol,
                        priceLevel,
                        size);
            }
        }
    }


    /**
     * Sets the color index of the quotes in this group's data.
     * <p/>
     * This will calculate the color indexes based only on the currently
     * displayed quotes.
     */
    public void determineColorIndexes() {
        double previousPrice = -1;

        int colorIndex = -1;

        for (int i = 0; i < flattenedQuotesLength; i++) {
            Level2Quote quote = flattenedQuotes[i];
            if (quote.getPrice() != previousPrice) {
                colorIndex++;
                previousPrice = quote.getPrice();
            }

            quote.setTierIndex(colorIndex);

            maxColorIndex = Math.max(maxColorIndex, colorIndex);
        }
    }


    /**
     * @return the index of the max color, as determined by determineColorIndexes()
     */
    public int getMaxColorIndex() {
        return maxColorIndex;
    }


    /**
     * Returns the number of quotes in this group.
     *
     * @return the number of quotes in this group
     */
    public int getSize() {
        return flattenedQuotesLength;
    }


    /**
     * Refreshes the data store with the new sorted order.
     */
    public void refreshData() {
        synchronized (flattenedLock) {
            flattenQuotesArrayList.clear();
            flattenedQuotesLength = 0;

            int size = priceLevelToQuoteListMap.size();
            if (size == 0) {
                return;
            }

            //sort the Prices and re arrange accordingly.
            priceLevels = (Double[]) priceLevelToQuoteListMap.keySet().toArray(priceLevels);

            Arrays.sort(priceLevels, 0, size, priceComparator);

            //skip a zero price level at the front
            int i = (priceLevels[0].doubleValue() == 0) ? 1 : 0;

            for (; i < size; i++) {
                LinkedList list = (LinkedList) priceLevelToQuoteListMap.get(priceLevels[i]);
                flattenedQuotesLength = flattenedQuotesLength + list.size();
                flattenQuotesArrayList.addAll(list);
            }

            flattenedQuotes = (Level2Quote[]) flattenQuotesArrayList.toArray(flattenedQuotes);
        }
    }


    /**
     * Does nothing in this implementation.
     *
     * @param marketMaker The market maker code.
     * @param price       the new price
     * @param bid         true if the bid, false if ask
     */
    public void reOrderBook(String marketMaker, Double price, boolean bid) {

    }


    /**
     * Returns a the quote at the given position.
     *
     * @param row the position in the ordered list form which to retrieve
     *            the quote.
     */
    public Level2Quote getRow(int row) {
        return flattenedQuotes[row];
    }


    /**
     * Give me a array-representation of the data.
     *
     * @return an array storing the contents of this data table.
     */
    public Level2Quote[] toArray() {
        Level2Quote[] quoteCopy;
        synchronized (flattenedLock) {
            quoteCopy = new Level2Quote[flattenedQuotesLength];
            System.arraycopy(flattenedQuotes, 0, quoteCopy, 0, flattenedQuotesLength);
        }

        return quoteCopy;
    }


    public Object getValueAt(int rowIndex, int columnIndex) {
        Level2Quote quote = this.getRow(rowIndex);

        if (quote != null) {
            switch (columnIndex) {
                case 0:
                    return quote.getMarketMaker();
                case 1:
                    return new Double(quote.getPrice());
                case 2:
                    return new Integer(quote.getSize());
            }
        }

        return null;
    }


    public Level2Quote getQuote(String marketSource) {
        return null;
    }


    /**
     * Not supported by this implementation.
     *
     * @param marketSource the market, if this is a group with markets
     * @param marketMaker  the mm id of the quote you seek.
     * @return always null
     */
    public Level2Quote getQuote(String marketSource, String marketMaker) {
        return null;
    }


    public void removeQuote(String marketMaker) {

    }


    /**
     * Does nothing in this implementation.
     *
     * @param marketSource the market
     * @param marketMaker  the market maker
     */
    public void removeQuote(String marketSource, String marketMaker) {

    }


    @Override
    public Object clone() {
        OrderedQuoteListImpl quoteList = null;

        try {
            quoteList = new OrderedQuoteListImpl(priceComparator, type);
            //the clone gets quotes and lists of its own, in the same order.
            for (Iterator lists = priceLevelToQuoteListMap.values().iterator(); lists.hasNext(); ) {
                for (Iterator quotes = ((LinkedList) lists.next()).iterator(); quotes.hasNext(); ) {
                    Level2Quote quote = (Level2Quote) quotes.next();
                    quoteList.updateQuote(quote.getMarketSource(), quote.getMarketMaker(), symbol, quote.getPrice(), quote.getSize());
                }
            }

            System.arraycopy(priceLevels, 0, quoteList.priceLevels, 0, priceLevels.length);

            quoteList.symbol = symbol;

            return quoteList;
        } catch (Throwable t) {
            return null;
        }
    }


    public Level2Quote newQuote(String marketSource, String marketMaker,
                                String symbol) {
        return new Level2Quote(marketSource, marketMaker, symbol);
    }


    public void clear() {
        synchronized (flattenedLock) {
            this.priceLevelToQuoteListMap.clear();
            this.marketMakerIDToPriceLevelMap.clear();
            flattenQuotesArrayList.clear();
            flattenedQuotesLength = 0;
            flattenedQuotes = new Level2Quote[256];
        }
    }
}
