package com.brirador.sahara.quotefeed.level2;

import java.util.Comparator;

/**
 * Base of every level-2 feed adapter: it registers symbols for their books and makes the feed's own
 * lists that order a book's sides.
 */
public abstract class AbstractLevel2QuoteAdapter implements ILevel2QuoteAdapter, ILevel2ServerSession {

    /** A list for one side of a book: type Level2Quote.BID or ASK. */
    public abstract OrderedQuoteList createOrderQuoteList(Comparator comparator, int type);
}
