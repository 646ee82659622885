package com.brirador.sahara.quotefeed.level2;

/**
 * What a level-2 server serves its clients through: a feed's level-2 adapter or server session.
 */
public interface ILevel2ServerSession {

    /**
     * Symbols come as a batch; unregister takes the same form.
     */
    void register(String[] symbols) throws Exception;

    void unregister(String[] symbols) throws Exception;

    OrderedQuoteBook getQuoteBook(String symbol);

    void disconnect() throws Exception;
}
