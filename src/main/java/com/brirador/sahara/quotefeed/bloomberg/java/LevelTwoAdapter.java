/*
 * Serves level-two order books on top of the shared LevelOneAdapter. Symbols or tickers are
 * resolved to a Security and translated to the adapter's ticker symbol. That symbol is the key
 * into a synchronized map that lazily creates one OrderedQuoteBook per ticker symbol. Registration
 * and unregistration are forwarded to the level-one adapter, and new quote lists take their depth
 * from it; connect only logs and disconnect does nothing.
 */
package com.brirador.sahara.quotefeed.bloomberg.java;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.Ticker;
import com.brirador.sahara.quotefeed.level2.AbstractLevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.Level2Quote;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteList;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class LevelTwoAdapter extends AbstractLevel2QuoteAdapter {

    private SecurityMaster securityMaster = SecurityMaster.getInstance();

    private Map<String, OrderedQuoteBook> orderedQuoteBookMap =
            Collections.synchronizedMap(new HashMap<String, OrderedQuoteBook>());

    private LevelOneAdapter levelOneAdapter;

    public LevelTwoAdapter(LevelOneAdapter levelOneAdapter) {
        Log.notice("LevelTwoAdapter", "<LevelTwoAdapter>", "Initializing Bloomberg Level 2.");
        this.levelOneAdapter = levelOneAdapter;
    }

    public void connect(Properties props) throws Exception {
        Log.notice("LevelTwoAdapter", "connect", "Intializing Bloomberg LevelTwoAdapter.");
    }

    public void disconnect() throws Exception {
    }

    /**
     * Unknown symbols and null input both return null instead of creating a book.
     */
    public OrderedQuoteBook getQuoteBook(String symbol) {
        if (symbol == null) {
            return null;
        }

        Security security = SecurityMaster.getInstance().getSecurity(symbol);

        return security != null ? findQuoteBook(levelOneAdapter.getTickerSymbol(security)) : null;
    }

    public OrderedQuoteBook getQuoteBook(Ticker ticker) {
        return ticker == null ? null : findQuoteBook(levelOneAdapter.getTickerSymbol(ticker.getSecurity()));
    }

    /**
     * The first lookup for a ticker symbol creates and stores the book, so later calls return that
     * same instance; a null symbol returns null.
     */
    OrderedQuoteBook findQuoteBook(String tickerSymbol) {
        if (tickerSymbol == null) {
            return null;
        }

        OrderedQuoteBook orderedQuoteBook = orderedQuoteBookMap.get(tickerSymbol);
        if (orderedQuoteBook == null) {
            orderedQuoteBook = new OrderedQuoteBook(tickerSymbol, this);
            orderedQuoteBookMap.put(tickerSymbol, orderedQuoteBook);
        }

        return orderedQuoteBook;
    }

    /**
     * The result holds the values of the map returned for the symbols, so its length follows that
     * map rather than the input array.
     */
    private Security[] findSecurities(String[] symbols) {
        Collection securitySet = securityMaster.getSecurity(symbols).values();
        Security[] securities = new Security[securitySet.size()];
        securitySet.toArray(securities);

        return securities;
    }

    /**
     * String symbols are resolved through findSecurities and then go down the Security path.
     */
    public void register(String[] symbols) throws Exception {
        register(findSecurities(symbols));
    }

    public void unregister(String[] symbols) throws Exception {
        unregister(findSecurities(symbols));
    }

    public void register(Security[] symbols) throws Exception {
        levelOneAdapter.registerLevelTwo(symbols);
    }

    public void unregister(Security[] symbols) throws Exception {
        levelOneAdapter.unregisterLevelTwo(symbols);
    }

    /**
     * The comparator is ignored; only whether type is Level2Quote.ASK and the adapter's configured
     * depth shape the list.
     */
    public OrderedQuoteList createOrderQuoteList(Comparator comparator, int type) {
        return new BloombergOrderedQuoteList((type == Level2Quote.ASK) ? true : false, levelOneAdapter.getLevel2Depth());
    }
}
