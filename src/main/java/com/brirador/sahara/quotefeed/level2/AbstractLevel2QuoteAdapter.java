package com.brirador.sahara.quotefeed.level2;

import com.brirador.base.Security;

import java.util.Comparator;

/**
 * Base of every level-2 feed adapter: it registers symbols for their books and makes the feed's own
 * lists that order a book's sides.
 */
public abstract class AbstractLevel2QuoteAdapter implements ILevel2QuoteAdapter, ILevel2ServerSession {

    /** The ticker under which the feed knows the security's level 2: its "level2" value, else its ticker. */
    public static String getLevel2Ticker(Security security) {
        return security.getTickerSymbol("level2");
    }

    /** A list for one side of a book: type Level2Quote.BID or ASK. */
    public abstract OrderedQuoteList createOrderQuoteList(Comparator comparator, int type);
}
