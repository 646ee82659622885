/*
 * Level 2 adapter that keeps one LevelTwoListener per registered symbol and serves each listener's
 * quote book on request. connect and disconnect act on the shared ConnectionManager singleton, the
 * same manager the listeners get their transports and queues from. listenerMap, keyed by
 * Security.getSymbol, is the only record of active listeners: register adds to it, unregister
 * drops and removes, and getQuoteBook reads from it.
 */
package com.brirador.sahara.quotefeed.nyfix;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.level2.AbstractLevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteList;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class LevelTwoAdapter extends AbstractLevel2QuoteAdapter {

    private SecurityMaster sM = SecurityMaster.getInstance();

    private ConnectionManager manager = ConnectionManager.getInstance();

    /**
     * Maps each symbol to its live LevelTwoListener; a symbol appears at most once.
     */
    private Map listenerMap = new HashMap();

    /**
     * Read from the NYSE_OPEN_BOOK property at construction, false when the property is absent.
     */
    private boolean isOpenBook = false;

    public LevelTwoAdapter() {
        super();
        isOpenBook = PropertyFile.getInstance().getBoolean("NYSE_OPEN_BOOK", false);
    }

    public OrderedQuoteList createOrderQuoteList(Comparator comparator, int type) {
        return new OrderedQuoteListImpl(comparator, type);
    }

    /**
     * Connect to Nyfix
     * 
     * @param props
     *            Properties
     * @throws Exception
     */
    public void connect(Properties props) throws Exception {
        // Connects only when the shared manager is not already alive, so repeated calls reuse one
        // connection.
        if (!manager.isAlive()) {
            manager.connect(props);
        }
    }

    /**
     * disconnect from the NYFIX service.
     * 
     * @throws Exception
     */
    public void disconnect() throws Exception {
        if (manager.isAlive()) {
            manager.stop();
        }
    }

    /**
     * Register tickers to the connection, using Level2 data
     * 
     * @param symbols
     *            String[]
     * @throws Exception
     */
    public void register(String[] symbols) throws Exception {
        // Symbols are resolved to Security objects first; the map key is the Security's symbol,
        // and already registered symbols are skipped so no duplicate subscription is made.
        HashMap map = sM.getSecurity(symbols);
        Iterator i = map.values().iterator();
        while (i.hasNext()) {
            Security s = (Security) i.next();
            if (!listenerMap.containsKey(s.getSymbol())) {
                LevelTwoListener listener = new LevelTwoListener(s);
                listenerMap.put(s.getSymbol(), listener);
            }
        }
    }

    /**
     * Unregister tickers to the connection, using Level2 data
     * 
     * @param symbols
     *            String[]
     * @throws Exception
     */
    public void unregister(String[] symbols) throws Exception {
        HashMap map = sM.getSecurity(symbols);
        Iterator i = map.values().iterator();
        while (i.hasNext()) {
            Security s = (Security) i.next();
            // Symbols not registered are ignored; a registered one has its subscriptions destroyed
            // before it leaves the map.
            if (listenerMap.containsKey(s.getSymbol())) {
                LevelTwoListener listener = (LevelTwoListener) listenerMap.get(s.getSymbol());
                listener.drop();
                listenerMap.remove(s.getSymbol());
            }
        }
    }

    /**
     * Get the quotebook for certain symbol
     * 
     * @param symbol
     *            String
     * @return OrderedQuoteBook
     */
    public OrderedQuoteBook getQuoteBook(String symbol) {
        // Returns null for a symbol that is not registered.
        if (listenerMap.containsKey(symbol)) {
            LevelTwoListener listener = (LevelTwoListener) listenerMap.get(symbol);
            return listener.getQuoteBook();
        }
        return null;
    }

}
