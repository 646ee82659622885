/*
 * Keeps per-symbol level 2 quote books filled from ActivFeed market-maker messages. Registering a
 * security turns its ticker into a wildcard subscription pattern and subscribes through the level
 * 1 adapter's shared quote server manager. It also records the security and an OrderedQuoteBook
 * under the base symbol, which is the ticker before its first dot. Incoming base and update
 * messages are matched back to that base symbol, and each market maker's bid and ask is written
 * into that book. A symbol's bookkeeping is removed only when the server reports code 207 for it,
 * not when unregister is called.
 */
package com.brirador.sahara.quotefeed.activ;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.level2.AbstractLevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteList;
import com.brirador.sahara.quotefeed.level2.SymbolParameters;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ActivQuoteLevel2Adapter extends AbstractLevel2QuoteAdapter implements QuoteServerListener
{

    /**
     * Supplies the liveness check that register and unregister need to pass before any
     * subscription call.
     */
    private ActivQuoteAdapter level1adapter = null;

    /**
     * Maps the base symbol to the Security given at registration; its security type decides
     * whether sizes are scaled.
     */
    private Map securityMap;

    /**
     * Maps the base symbol to the full ticker as registered, which is passed to the book with each
     * quote.
     */
    private Map symbolMap;

    /**
     * Maps the full ticker to the base symbol, so getQuoteBook accepts either form.
     */
    private Map symbolMapReverse;

    /**
     * Maps the base symbol to its quote book; a book is created once and kept when the same base
     * symbol is registered again.
     */
    private Map quoteBookMap;

    public ActivQuoteLevel2Adapter(ActivQuoteAdapter level1adapter)
    {
        super();

        this.level1adapter = level1adapter;

        // Each map is wrapped so that single get, put and remove calls are synchronized.
        this.symbolMap = Collections.synchronizedMap(new HashMap());
        this.symbolMapReverse = Collections.synchronizedMap(new HashMap());
        this.quoteBookMap = Collections.synchronizedMap(new HashMap());
        this.securityMap = Collections.synchronizedMap(new HashMap());

    }

    // ---------------------------------------------------------------------
    // following part is for quote server call back
    @Override
    public void onServerMessage(int msgCode, String msg)
    {
        // Only code 207 changes state, by clearing the symbol's bookkeeping; every other code,
        // listed or not, is only logged.
        switch (msgCode)
        {
        case 201:

            Log.warning(this.getClass().getName(), "onServerMessage",

            msgCode + " level2 : failed to register symbol : " + msg);

            break;

        case 206:

            Log.notice(this.getClass().getName(), "onServerMessage",

            msgCode + " level2 : registered symbol : " + msg);

            break;

        case 202:

            Log.warning(this.getClass().getName(), "onServerMessage",

            msgCode + " level2 : failed to unregister symbol : " + msg);

            break;

        case 207:

            // Clearing happens before the log line, so from here on processQuoteBook drops further
            // messages for this symbol.
            postProcessSecurity(msg);

            Log.notice(this.getClass().getName(), "onServerMessage",

            msgCode + " level2 : unregistered symbol : " + msg);

            break;

        case 203:

            Log.warning(this.getClass().getName(), "onServerMessage",

            msgCode + " level2 : failed to unregister symbol : " + msg

            + " -- this symbol is not registered.");

            break;

        case 211:

            Log.notice(this.getClass().getName(), "onServerMessage",

            msgCode + " level2 : found market maker symbol : " + msg);

            break;

        case 205:

            Log.notice(this.getClass().getName(), "onServerMessage",

            msgCode + "  level2 : found market maker symbol (but not a validate block) : " + msg);

            break;

        default:

            Log.debug(this.getClass().getName(), "onServerMessage",

            msgCode + " level2 : " + msg);

            break;

        }

    }

    @Override
    public void onBaseMessage(final BaseMessage baseMsg, final int level)
    {
        // Base and update messages take the same path, and the level argument is not used.
        processQuoteBook(baseMsg);

    }

    @Override
    public void onUpdateMessage(final UpdateMessage upMsg, final int level)
    {
        // An update message is handled as a BaseMessage, so a side whose fields it does not carry
        // reads as 0 and is skipped below.
        processQuoteBook(upMsg);

    }

    /**
     * Maps a message symbol such as "IBM.N:MMID" to base "IBM" and market maker "MMID", then
     * updates that maker's entry in the book. The message is dropped if the base symbol was never
     * registered or has no Security or book. It is also dropped if there is no text after the last
     * colon.
     */
    private void processQuoteBook(BaseMessage baseMsg)
    {
        String symbol = getSymbolNoExchange(baseMsg.getSymbol());
        String symbolWithExchange = (String) symbolMap.get(symbol);
        if (symbolWithExchange == null)
        {
            return;
        }

        Security sec = (Security) securityMap.get(symbol);
        if (sec == null)
            return;

        String marketMakerId = getMarketMakerId(baseMsg.getSymbol());
        if (marketMakerId.length() <= 0)
        {
            return;
        }

        OrderedQuoteBook orderedquotebook = (OrderedQuoteBook) quoteBookMap.get(symbol);

        if (orderedquotebook == null)
            return;

        double ask = baseMsg.getAsk();
        double bid = baseMsg.getBid();
        int askSize = baseMsg.getAskSize();
        int bidSize = baseMsg.getBidSize();

        // sizes of this security type are quoted in round lots
        if (sec.getSecurityType() == 1)
        {
            // For example, a quoted ask size of 3 becomes 300.
            askSize *= 100;
            bidSize *= 100;

        }
        // Each side is updated separately, and only when both its price and its size are nonzero,
        // so a message with only a bid leaves the ask entry as it was.
        if (ask != 0 && askSize != 0)
            orderedquotebook.updateAskQuote("", marketMakerId, symbolWithExchange, ask, askSize);

        if (bid != 0 && bidSize != 0)
            orderedquotebook.updateBidQuote("", marketMakerId, symbolWithExchange, bid, bidSize);

    }

    public OrderedQuoteList createOrderQuoteList(final Comparator comparator, int levels)
    {

        return null;

    }

    public void connect(Properties settings) throws Exception
    {

    }

    public void disconnect() throws Exception
    {

    }

    /**
     * Both checks run before the loop, so an empty array still throws when the level 1 adapter is
     * absent or not alive. A ticker "IBM" becomes "IBM.*", and "IBM.N" also becomes "IBM.*" once
     * its last dot segment is replaced by the wildcard.
     */
    public void register(Security[] securities) throws Exception
    {

        if (level1adapter == null)
            throw new Exception("Error register level 2 symbols to ActivFeed. Level 1 adapter is null.");
        if (!level1adapter.isAlive())
            throw new Exception("Error register symbols to ActivFeed. QouteFeed server is not alive.");

        for (int i = 0; i < securities.length; i++)
        {
            // The maps and the book are recorded before the subscription is made, so quotes that
            // arrive right after it already find them.
            String marketPattern = preProcessSecurity(securities[i], true);
            marketPattern = marketPattern.substring(0, marketPattern.lastIndexOf('.') + 1) + "*";

            ActivQuoteAdapter.quoteServerManager.subscribeLevel2(marketPattern);
            Log.notice(this.getClass().getName(), "register", marketPattern);
        }

    }

    public void unregister(Security[] securities) throws Exception
    {

        if (level1adapter == null)
            throw new Exception("Error unregister level 2 symbols to ActivFeed. Level 1 adapter is null.");
        if (!level1adapter.isAlive())
            throw new Exception("Error unregister symbols to ActivFeed. QouteFeed server is not alive.");

        for (int i = 0; i < securities.length; i++)
        {
            // Builds the same wildcard pattern as register but leaves the maps as they are; they
            // are cleared later, when the server answers with code 207.
            String marketPattern = preProcessSecurity(securities[i], false);
            marketPattern = marketPattern.substring(0, marketPattern.lastIndexOf('.') + 1) + "*";
            Log.debug(this.getClass().getName(), "unregister(Security[] securitys)", "security[" + i + "] = " + securities[i]);
            ActivQuoteAdapter.quoteServerManager.unsubscribeLevel2(marketPattern);
        }

    }

    /**
     * Looks the key up first as a base symbol, then as a full ticker through the reverse map, so
     * "IBM.N" resolves through "IBM". Returns null when neither lookup matches.
     */
    public OrderedQuoteBook getQuoteBook(String symbol)
    {

        OrderedQuoteBook quotebook = null;
        quotebook = (OrderedQuoteBook) quoteBookMap.get(symbol);
        if (quotebook != null)
            return quotebook;
        quotebook = (OrderedQuoteBook) quoteBookMap.get((String) symbolMapReverse.get(symbol));
        if (quotebook != null)
            return quotebook;
        else
            return null;
    }

    /**
     * Returns the ticker as a subscription pattern. On registration it also records the ticker and
     * Security under the base symbol and creates a book only if none exists. A later ticker with
     * the same base symbol replaces the stored ticker and Security but keeps the existing book.
     */
    private String preProcessSecurity(Security security, boolean isRegister)
    {
        String marketPattern = "";
        marketPattern = getMarketPattern(security.getTickerSymbol());
        if (isRegister)
        {
            String oursymbol = getSymbolNoExchange(marketPattern);
            this.symbolMap.put(oursymbol, security.getTickerSymbol());
            this.symbolMapReverse.put(security.getTickerSymbol(), oursymbol);
            if (!this.quoteBookMap.containsKey(oursymbol))
                this.quoteBookMap.put(oursymbol, new OrderedQuoteBook(security.getTickerSymbol()));
            this.securityMap.put(oursymbol, security);
        }
        return marketPattern;
    }

    /**
     * Undoes the registration bookkeeping for the base symbol of the symbol the server reported;
     * removing keys that are absent has no effect.
     */
    private void postProcessSecurity(String marketMakerSymbol)
    {
        String symbol = getSymbolNoExchange(marketMakerSymbol);
        String symbolWithExchange = (String) symbolMap.get(symbol);

        this.symbolMap.remove(symbol);
        this.symbolMapReverse.remove(symbolWithExchange);
        this.quoteBookMap.remove(symbol);
        this.securityMap.remove(symbol);

    }

    /**
     * Returns the text after the last colon, so "IBM.N:MMID" gives "MMID"; with no colon, or with
     * a colon at the end, the result is empty.
     */
    public String getMarketMakerId(String marketMakerSymbol)
    {
        String marketmakerid = "";

        int findidx = marketMakerSymbol.lastIndexOf(":");

        if (findidx < 0)
        {
            marketmakerid = "";
        } else
            marketmakerid = marketMakerSymbol.substring(findidx + 1, marketMakerSymbol.length());

        return marketmakerid;
    }

    /**
     * Returns the text before the first colon; with no colon the input is returned whole, and a
     * leading colon gives an empty result.
     */
    public String getSymbolWithExchange(String marketMakerSymbol)
    {
        String symbolWithExchange = "";

        int findidx = marketMakerSymbol.indexOf(":");

        if (findidx < 0)
            symbolWithExchange = marketMakerSymbol;
        else if (findidx == 0)
            symbolWithExchange = "";
        else
            symbolWithExchange = marketMakerSymbol.substring(0, findidx);

        return symbolWithExchange;
    }

    /**
     * Cuts at the first dot, so "IBM.N:MMID" gives "IBM"; with no dot the input is returned whole,
     * and a leading dot gives an empty result.
     */
    public String getSymbolNoExchange(String symbolWithExchange)
    {
        String symbolNoExchange = "";
        int findidx = symbolWithExchange.indexOf(".");
        if (findidx < 0)
        {
            symbolNoExchange = symbolWithExchange;
        } else if (findidx == 0)
            symbolNoExchange = "";
        else
            symbolNoExchange = symbolWithExchange.substring(0, findidx);

        return symbolNoExchange;

    }

    /**
     * Appends ".*" when there is no dot and "*" after a trailing dot; a ticker that already has an
     * exchange suffix is returned unchanged.
     */
    private String getMarketPattern(String symbol)
    {
        if (symbol.indexOf(".") < 0)
            symbol += ".*";
        else if (symbol.endsWith("."))
            symbol += "*";
        return symbol;
    }

    /**
     * Tickers that SecurityMaster does not know are skipped without notice. The rest go to
     * register(Security[]), which still runs its checks when none are left.
     */
    public void register(String[] symbols) throws Exception
    {
        ArrayList arr = new ArrayList();
        Security secs[] = new Security[0];
        Security sec = null;
        for (int loop = 0; loop < symbols.length; loop++)
        {
            sec = SecurityMaster.getInstance().getSecurity(symbols[loop]);
            if (sec != null)
                arr.add(sec);
        }
        if (arr.size() > 0)
        {
            secs = (Security[]) arr.toArray(new Security[0]);
        }
        register(secs);
    }

    /**
     * The symbol parameters are not used; registration works the same as with tickers alone.
     */
    public void register(String[] tickerSymbols, SymbolParameters symbolParameters) throws Exception
    {
        register(tickerSymbols);

    }

    /**
     * Uses the same lookup as register(String[]) and passes the result to unregister(Security[]).
     */
    public void unregister(String[] tickerSymbols) throws Exception
    {
        ArrayList arr = new ArrayList();
        Security secs[] = new Security[0];
        Security sec = null;
        for (int loop = 0; loop < tickerSymbols.length; loop++)
        {
            sec = SecurityMaster.getInstance().getSecurity(tickerSymbols[loop]);
            if (sec != null)
                arr.add(sec);
        }
        if (arr.size() > 0)
        {
            secs = (Security[]) arr.toArray(new Security[0]);
        }
        unregister(secs);
    }

    public void unregister(String[] tickerSymbols, SymbolParameters symbolParameters) throws Exception
    {
        Log.notice(this.getClass().getName(), "unregister", "NOT SUPPORTED");

    }

    /**
     * Ignores the symbol parameters.
     */
    public OrderedQuoteBook getQuoteBook(String tickerSymbol, SymbolParameters symbolparamter)
    {
        return getQuoteBook(tickerSymbol);
    }

    public boolean supportsLevel2()
    {
        return true;
    }

    public boolean supportsNYSEOpenBook()
    {
        return true;
    }

    public boolean supportsRegional()
    {
        return false;
    }

}
