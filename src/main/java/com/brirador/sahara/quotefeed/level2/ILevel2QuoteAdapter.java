package com.brirador.sahara.quotefeed.level2;

import java.util.Properties;

/**
 * The level-2 adapter of a feed, handed out by its level-1 adapter.
 */
public interface ILevel2QuoteAdapter {

    /**
     * Reads its settings from props; any failure is thrown to the caller.
     */
    void connect(Properties props) throws Exception;

    /** The book of a registered symbol, or null. */
    OrderedQuoteBook getQuoteBook(String symbol);
}
