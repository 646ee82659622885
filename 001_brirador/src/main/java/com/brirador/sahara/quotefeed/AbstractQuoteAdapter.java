package com.brirador.sahara.quotefeed;

import com.brirador.base.Security;

import java.util.Properties;

/**
 * Base of every level-1 feed adapter. QuoteManager creates the adapter named by QUOTE_ADAPTER,
 * connects it with the settings and hands it the securities to register and unregister.
 */
public abstract class AbstractQuoteAdapter {

    /** SMF_VERIFY: the feed knows securities by the security master's ticker symbols */
    public boolean securityMasterEnabled = false;

    public abstract void connect(Properties props) throws Exception;

    public abstract void register(Security security) throws Exception;

    public abstract void unregister(Security security) throws Exception;

    public abstract void stop() throws Exception;

    /** The ticker registered under this feed ticker symbol, or null. */
    public Ticker getTicker(String tickerSymbol) {
        return QuoteManager.getInstance().getTickerWithTickerSymbol(tickerSymbol);
    }
}
