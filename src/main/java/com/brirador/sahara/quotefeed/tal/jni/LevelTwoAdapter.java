package com.brirador.sahara.quotefeed.tal.jni;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.Ticker;
import com.brirador.sahara.quotefeed.level2.AbstractLevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteList;
import com.brirador.sahara.quotefeed.level2.SymbolParameters;
import com.brirador.utils.Level2Provider;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.util.Comparator;
import java.util.Properties;

public class LevelTwoAdapter
                            extends AbstractLevel2QuoteAdapter {

    final class LevelTwoConversation implements Conversation {

        /**
         * Volatile because isTerminated() reads it without the lock that connect and setTerminated
         * hold.
         */
        private volatile boolean isTerminated = true;

        public synchronized void connect() {
            // Starts as terminated and stays so unless the native connect returns nonzero, so a
            // failed attempt leaves the conversation marked down.
            isTerminated = true;
            if (talNativeWrapper.connect(machine,
                taSrv,
                liveQuote,
                levelTwoListener,
                CONVERSATION_INDEX) != 0) {
                isTerminated = false;

                // Re-registration runs only after a successful connect; any failure here is logged
                // and does not undo the connection.
                try {
                    Level2Provider.reregisterAll();
                } catch (Throwable e) {
                    Log.error("LevelTwoAdapter.LevelTwoConversation",
                        "connect",
                        e);
                }
            }
        }

        public boolean isTerminated() {
            return isTerminated;
        }

        public synchronized void setTerminated(boolean isTerminated) {
            this.isTerminated = isTerminated;
        }

        public int getConversationIndex() {
            return CONVERSATION_INDEX;
        }

    }

    public static final int CONVERSATION_INDEX = 1;

    private LevelTwoConversation levelTwoConversation =
        new LevelTwoConversation();

    /**
     * Must be declared after levelTwoConversation, since field initializers run in order and an
     * earlier position would hand the listener null.
     */
    private LevelTwoListener levelTwoListener =
        new LevelTwoListener(levelTwoConversation);

    private String machine;

    private String taSrv;

    private String liveQuote;

    private ITalNativeWrapper talNativeWrapper = TalNativeWrapper.getInstance();

    private SecurityMaster sM = SecurityMaster.getInstance();

    private final QuoteManager QUOTE_MANAGER = QuoteManager.getInstance();

    private final SymbolParameters DEFAULT_SYMBOL_PARAMETERS =
        new SymbolParameters(2);

    public void connect(Properties props) {
        // Host and server names must be set before the conversation is handed to the connection
        // manager, because LevelTwoConversation.connect reads them.
        machine = getProperty(props, "QUOTEFEED_HOST", "$LEVEL2NI$");
        taSrv = getProperty(props, "TalServer", "TA_SRV");
        liveQuote = getProperty(props, "TalLiveQuote", "LIVEQUOTE");

        levelTwoListener.setup(props);
        ConnectionManager.getInstance().addConversation(levelTwoConversation);
    }

    public void disconnect() {
        levelTwoListener.disconnect();
    }

    public OrderedQuoteBook getQuoteBook(String tickerSymbol) {
        return getQuoteBook(tickerSymbol, DEFAULT_SYMBOL_PARAMETERS);
    }

    public OrderedQuoteBook getQuoteBook(
        String tickerSymbol,
        SymbolParameters registerParameters) {
        // Maps the symbol through the ticker's security when both exist; otherwise the caller's
        // symbol is used unchanged.
        Ticker ticker = QUOTE_MANAGER.getTicker(tickerSymbol);
        if (ticker != null) {
            Security security = ticker.getSecurity();
            if (security != null) {
                tickerSymbol = security.getTickerSymbol();
            }
        }
        return levelTwoListener.getQuoteBook(tickerSymbol, registerParameters);
    }

    public void register(String[] tickerSymbols) {
        register(tickerSymbols, DEFAULT_SYMBOL_PARAMETERS);
    }

    public void register(
        String[] tickerSymbols,
        SymbolParameters registerParameters) {
        Security[] s = (Security[]) sM.getSecurity(tickerSymbols).values().toArray(new Security[0]);
        levelTwoListener.register(s, registerParameters);
    }

    public void unregister(String[] tickerSymbols) {
        unregister(tickerSymbols, DEFAULT_SYMBOL_PARAMETERS);
    }

    public void unregister(
        String[] tickerSymbols,
        SymbolParameters registerParameters) {
        Security[] s = (Security[]) sM.getSecurity(tickerSymbols).values().toArray(new Security[0]);
        levelTwoListener.unregister(s, registerParameters);
    }

    private String getProperty(
        Properties properties,
        String key,
        String defaultValue) {
        // Trims whatever is found or defaulted; the result is null only when the default is null
        // and the key is absent.
        String value = properties.getProperty(key, defaultValue);
        if (value != null) {
            value = value.trim();
        }
        return value;
    }

    public OrderedQuoteList createOrderQuoteList(
        Comparator comparator,
        int numberOfValues) {
        return new OrderedQuoteListImpl(comparator, numberOfValues);
    }

    public void pause(boolean isPaused) {
        levelTwoListener.pause(isPaused);
    }

    public boolean supportsLevel2() {
        return true;
    }

    public boolean supportsNYSEOpenBook() {
        return true;
    }

    public boolean supportsRegional() {
        return true;
    }
}
