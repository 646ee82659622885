package com.brirador.sahara.quotefeed.level2;

import com.brirador.sahara.quotefeed.QuoteManager;

/**
 * The level-2 book of a symbol: a bid list, best (highest) price first, and an ask list, best (lowest)
 * price first, both made by the feed's level-2 adapter when the book has one that makes them.
 */
public class OrderedQuoteBook {

    private final String symbol;
    private final OrderedQuoteList bidList;
    private final OrderedQuoteList askList;
    private boolean orderBook;

    /** A book whose lists come from the running feed's level-2 adapter, if any. */
    public OrderedQuoteBook(String symbol) {
        // The adapter is read once, here; a later change of feed does not reach this book's lists.
        this(symbol, QuoteManager.getInstance().getLevel2QuoteAdapter());
    }

    public OrderedQuoteBook(String symbol, ILevel2QuoteAdapter adapter) {
        this.symbol = symbol;
        // A non-null adapter that is not an AbstractLevel2QuoteAdapter makes this cast throw
        // ClassCastException; a null adapter gives the default lists.
        bidList = createList((AbstractLevel2QuoteAdapter) adapter, false, Level2Quote.BID);
        // Bids are built descending so the highest price is row 0; asks ascending so the lowest
        // is.
        askList = createList((AbstractLevel2QuoteAdapter) adapter, true, Level2Quote.ASK);
    }

    /** The adapter's list for the side, or the default list when it has none. */
    private static OrderedQuoteList createList(AbstractLevel2QuoteAdapter adapter, boolean ascending, int type) {
        OrderedQuoteList list = adapter == null ? null : adapter.createOrderQuoteList(new PriceComparator(ascending), type);
        return list != null ? list : new DefaultOrderedQuoteList(new PriceComparator(ascending), type);
    }

    public String getSymbol() {
        return symbol;
    }

    /** Whether the rows are orders rather than market makers' quotes. */
    public boolean isOrderBook() {
        return orderBook;
    }

    public void setOrderBook(boolean orderBook) {
        this.orderBook = orderBook;
    }

    public OrderedQuoteList getBidList() {
        return bidList;
    }

    public OrderedQuoteList getAskList() {
        return askList;
    }

    /**
     * Passed on unchecked; the list decides what a price or size of 0 does.
     */
    public void updateBidQuote(String source, String marketMaker, String symbol, double price, int size) {
        bidList.updateQuote(source, marketMaker, symbol, price, size);
    }

    public void removeBid(String marketMaker) {
        bidList.removeQuote(marketMaker);
    }

    public void removeAsk(String marketMaker) {
        askList.removeQuote(marketMaker);
    }

    /**
     * Takes the market maker off both sides.
     */
    public void removeQuote(String marketMaker) {
        removeBid(marketMaker);
        removeAsk(marketMaker);
    }

    public void updateBidQuote(String symbol, Level2Data[] data) {
        bidList.updateQuote(symbol, data);
    }

    public void updateAskQuote(String symbol, Level2Data[] data) {
        askList.updateQuote(symbol, data);
    }

    public void updateAskQuote(String source, String marketMaker, String symbol, double price, int size) {
        askList.updateQuote(source, marketMaker, symbol, price, size);
    }
}
