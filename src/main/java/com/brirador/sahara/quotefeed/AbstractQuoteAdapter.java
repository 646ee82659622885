package com.brirador.sahara.quotefeed;

import com.brirador.base.Security;
import com.brirador.neuron.gui.charts.HistoricQueryFactory;
import com.brirador.utils.MethodNotImplementedException;
import com.portware.exception.MethodNotImplementedError;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;

import java.util.Map;
import java.util.Properties;
import java.util.Set;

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

    public abstract void reConnect() throws Exception;

    public abstract boolean isAlive();

    /**
     * Tells whether getLevel2QuoteAdapter has an adapter to give, so callers can ask before
     * calling it.
     */
    public abstract boolean hasLevel2Data();

    /** The feed's level-2 adapter; throws when the feed has none. */
    public abstract ILevel2QuoteAdapter getLevel2QuoteAdapter() throws Exception;

    /** The answer to the chart query in the property "query"; throws when the feed answers none. */
    public Map getLiveChart(Properties query) throws Exception {
        // This and the defaults below throw MethodNotImplementedException with the method and the
        // adapter's class name. A feed that supports the feature overrides the method.
        throw new MethodNotImplementedException(MethodNotImplementedError.method_not_implemented_error,
                new Object[] {"getLiveChart(Properties)", getClass().getName()});
    }

    /** The maker of the feed's chart queries; throws when the feed has no history. */
    public HistoricQueryFactory getHistoricQueryFactory() throws Exception {
        throw new MethodNotImplementedException(MethodNotImplementedError.method_not_implemented_error,
                new Object[] {"getHistoricQueryFactory()", getClass().getName()});
    }

    /** The options of an underlying on an exchange; throws when the feed has no options. */
    public Set getOptionsByUnderlying(String underlying, String exchange) throws Exception {
        throw new MethodNotImplementedException(MethodNotImplementedError.method_not_implemented_error,
                new Object[] {"getOptionsByUnderlying(String, String)", getClass().getName()});
    }

    /** Subscribes the option chain of an underlying, whose quotes go to its OptionChainTicker. */
    public void registerOptionsByUnderlying(String underlying, String exchange) throws Exception {
        throw new MethodNotImplementedException(MethodNotImplementedError.method_not_implemented_error,
                new Object[] {"registerOptionsByUnderlying(String, String)", getClass().getName()});
    }

    /**
     * Ends what registerOptionsByUnderlying began for the same underlying and exchange.
     */
    public void unregisterOptionsByUnderlying(String underlying, String exchange) throws Exception {
        throw new MethodNotImplementedException(MethodNotImplementedError.method_not_implemented_error,
                new Object[] {"unregisterOptionsByUnderlying(String, String)", getClass().getName()});
    }

    /** The level-2 book of a registered symbol, or null. */
    public OrderedQuoteBook getLevel2(String symbol) throws Exception {
        // If the level-2 adapter is null rather than thrown, this ends in a NullPointerException;
        // QuoteFeedServer checks for null before using it.
        return getLevel2QuoteAdapter().getQuoteBook(symbol);
    }

    /** The ticker registered under this feed ticker symbol, or null. */
    public Ticker getTicker(String tickerSymbol) {
        // Searches QuoteManager's tickers, not only this adapter's. The argument is the feed's
        // ticker symbol, which may differ from the symbol (see Security.getTickerSymbol(feed)).
        return QuoteManager.getInstance().getTickerWithTickerSymbol(tickerSymbol);
    }
}
