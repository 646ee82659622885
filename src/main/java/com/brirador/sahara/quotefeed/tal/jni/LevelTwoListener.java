/*
 * Receives field-by-field callbacks for each incoming record and gathers the values into one
 * shared Level2Data. It also classifies the record as level 2, open book or regional, depending on
 * which fields arrive. beginRecord resets the classification, the process* callbacks fill in
 * fields, and endRecord applies the ask and then the bid to every OrderedQuoteBook registered for
 * the record's symbol in the matching feed map. register and unregister maintain three maps of
 * symbol to (SymbolParameters to quote book) under one static monitor. They send request/advise or
 * unadvise commands through the native wrapper only when a symbol first enters a map or its last
 * registration leaves it.
 */
package com.brirador.sahara.quotefeed.tal.jni;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.level2.Level2Data;
import com.brirador.sahara.quotefeed.level2.Level2Quote;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.level2.SymbolParameters;
import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class LevelTwoListener extends ConversationEventHandler
{

    /**
     * Maps a one-letter regional exchange code to a display name for symbols that do not start
     * with '+'; processString falls back to the raw code when a letter is missing here.
     */
    private static Map EXCHANGE_MAP;
    static {
        EXCHANGE_MAP = new HashMap();
        EXCHANGE_MAP.put("A", "American");
        EXCHANGE_MAP.put("B", "Boston");
        EXCHANGE_MAP.put("C", "Cincinnati");
        EXCHANGE_MAP.put("D", "NASDAQ (ADF)");
        EXCHANGE_MAP.put("M", "Midwest");
        EXCHANGE_MAP.put("O", "Instinet");
        EXCHANGE_MAP.put("P", "Pacific");
        EXCHANGE_MAP.put("Q", "NASDAQ (UTP)");
        EXCHANGE_MAP.put("S", "NASDAQ (SmallCap)");
        EXCHANGE_MAP.put("T", "NASDAQ (CQS)");
        EXCHANGE_MAP.put("N", "New York");
        EXCHANGE_MAP.put("W", "CBOE");
        EXCHANGE_MAP.put("X", "Philadelphia");
    }

    /**
     * Classification of the record currently being parsed. beginRecord resets it to
     * RECORD_TYPE_UNKNOWN, and the source or regional field callbacks set it; endRecord routes the
     * record only when it is no longer UNKNOWN.
     */
    public int recordType = 0;

    public static final int RECORD_TYPE_UNKNOWN               = 0;
    public static final int RECORD_TYPE_LEVEL2                = 1;
    public static final int RECORD_TYPE_NYSE_OPEN_BOOK        = 2;
    public static final int RECORD_TYPE_REGIONAL              = 3;

    /**
     * Field ids compared against the fid argument of the callbacks; when any of the regional ones
     * arrives, recordType is also set to RECORD_TYPE_REGIONAL.
     */
    public static final int FID_MARKET_MAKER_ID               = 1212;
    public static final int FID_MARKET_MAKER_SOURCE           = 1213;
    public static final int FID_MARKET_MAKER_STATUS           = 3006;
    public static final int FID_BID                           = 6231;
    public static final int FID_ASK                           = 6232;
    public static final int FID_MARKET_MAKER_DATE             = 6235;
    public static final int FID_BID_TIME                      = 6236;
    public static final int FID_BID_SIZE                      = 6237;
    public static final int FID_ASK_SIZE                      = 6238;
    public static final int FID_ASK_TIME                      = 6246;
    public static final int FID_BEST_BID_COUNT                = 6247;
    public static final int FID_BEST_ASK_COUNT                = 6248;
    public static final int FID_BID_CHANGE                    = 6265;
    public static final int FID_ASK_CHANGE                    = 6266;
    public static final int FID_REGIONAL_EXCHID               = 6074;
    public static final int FID_REGIONAL_ASK                  = 6057;
    public static final int FID_REGIONAL_ASKSIZE              = 6060;
    public static final int FID_REGIONAL_BID                  = 6053;
    public static final int FID_REGIONAL_BIDSIZE              = 6056;

    /**
     * Field list placed in every MARKETMAKERS request and advise string; 1003 is the symbol field
     * that processString uses to start a new quote.
     */
    private static final String talLevel2Tokens   =
            "1003,1212,1213,3006,6231,6237,6232,6238,6236,6246";

    /**
     * Field list for REGIONAL request and advise strings: symbol, regional exchange id, and the
     * regional ask, ask size, bid and bid size.
     */
    private static final String REGIONAL_FIDS     =
            "1003,6074,6057,6060,6053,6056";

    /**
     * A single mutable record buffer reused across all records: each callback overwrites one field
     * and endRecord reads the result, so the callbacks for one record must finish before the next
     * record's begin.
     */
    private Level2Data level2Data = new Level2Data();

    /**
     * Scratch buffer shared by processTime and processDate; each of them clears it before
     * formatting.
     */
    private StringBuffer stringBuffer = new StringBuffer();

    // Our maps of <symbol, <symbolParameters, OrderedQuoteBook>>
    private static Object MAP_MONITOR = new Object();

    // symbol is key
    private Map level2Map  = new HashMap();
    /**
     * Same shape as level2Map: each value is a map from SymbolParameters to the OrderedQuoteBook
     * registered with those parameters. All three maps are read and changed only while holding
     * MAP_MONITOR, which is static and so shared by every listener instance.
     */
    private Map openBookMap = new HashMap();
    private Map regionalMap = new HashMap();

    private LevelTwoAdapter.LevelTwoConversation levelTwoConversation;

    /**
     * Used instead of EXCHANGE_MAP when the symbol starts with '+'; some letters, such as C, map
     * to a different name here than in the stock table.
     */
    private static Map OPTIONS_EXCHANGE_MAP;
    static {
        OPTIONS_EXCHANGE_MAP = new HashMap();
        OPTIONS_EXCHANGE_MAP.put("A", "American");
        OPTIONS_EXCHANGE_MAP.put("B", "Boston");
        OPTIONS_EXCHANGE_MAP.put("C", "CBOE");
        OPTIONS_EXCHANGE_MAP.put("I", "ISE");
        OPTIONS_EXCHANGE_MAP.put("P", "Pacific");
        OPTIONS_EXCHANGE_MAP.put("X", "Philadelphia");

    }

    /**
     * Every request, advise and unadvise in this class goes through this wrapper, always with 1 as
     * the first argument.
     */
    private ITalNativeWrapper talNativeWrapper = TalNativeWrapper.getInstance();

    /**
     * The conversation is kept only so that terminate can mark it as terminated.
     */
    public LevelTwoListener(LevelTwoAdapter.LevelTwoConversation levelTwoConversation)
    {
        this.levelTwoConversation = levelTwoConversation;
    }
    /**
     * Handles integer fields by narrowing them to int. The regional size fields also mark the
     * record as regional, while the level 2 sizes leave the classification to the source field.
     * Unrecognised fids are ignored, and any exception is logged and never reaches the caller.
     */
    public void processLong(int fidIndex, int fid, long value)
    {
        try
        {
            switch(fid)
            {
                case FID_REGIONAL_BIDSIZE:
                {
                    recordType = RECORD_TYPE_REGIONAL;
                    level2Data.setBidSize((int)value);
                    break;
                }
                case FID_REGIONAL_ASKSIZE:
                {
                    recordType = RECORD_TYPE_REGIONAL;
                    level2Data.setAskSize((int)value);
                    break;
                }
                case FID_BID_SIZE:
                {
                    level2Data.setBidSize((int)value);
                    break;
                }
                case FID_ASK_SIZE:
                {
                    level2Data.setAskSize((int)value);
                    break;
                }
                case FID_BEST_BID_COUNT:
                {
                    level2Data.setBestBidCount((int)value);
                    break;
                }
                case FID_BEST_ASK_COUNT:
                {
                    level2Data.setBestAskCount((int)value);
                    break;
                }
            }
        }
        catch(Throwable t)
        {
            Log.error("LevelTwoListener", "processLong", t);
        }
    }

    /**
     * Converts the mantissa/exponent pair once, before the switch, so every price field shares the
     * same conversion; unrecognised fids discard the converted value.
     */
    public void processPrice(int fidIndex, int fid, int mantissa, int exponent)
    {
        try
        {
            double priceValue = convertPrice(mantissa, exponent);
            switch(fid)
            {
                case FID_REGIONAL_BID:
                {
                    recordType = RECORD_TYPE_REGIONAL;
                    level2Data.setBid(priceValue);
                    break;
                }
                case FID_REGIONAL_ASK:
                {
                    recordType = RECORD_TYPE_REGIONAL;
                    level2Data.setAsk(priceValue);
                    break;
                }
                case FID_BID:
                {
                    level2Data.setBid(priceValue);
                    break;
                }
                case FID_ASK:
                {
                    level2Data.setAsk(priceValue);
                    break;
                }
                case FID_BID_CHANGE:
                {
                    // The int cast truncates toward zero, so a change of 1.75 is stored as 1 and
                    // -0.5 as 0.
                    level2Data.setBidChange((int)priceValue);
                    break;
                }
                case FID_ASK_CHANGE:
                {
                    level2Data.setAskChange((int)priceValue);
                    break;
                }

            }
        }
        catch(Throwable t)
        {
            Log.error("LevelTwoListener", "processPrice", t);
        }
    }

    /**
     * Values are interned first, so repeated symbols, codes and sources share one String instance.
     */
    public void processString(int fidIndex, int fid, String value)
    {
        try
        {
            value = StringUtils.intern(value);
            switch(fid)
            {
                // The symbol field starts a new quote. Prices, sizes, market maker and source are
                // cleared here so that a record that omits them does not inherit the previous
                // record's values.
                case 1003: // symbol
                {
                    level2Data.setSymbol(value);
                    level2Data.setAsk(0.0);
                    level2Data.setBid(0.0);
                    level2Data.setAskSize(0);
                    level2Data.setBidSize(0);
                    level2Data.setMarketMaker(null);
                    level2Data.setSource(null);
                    break;
                }
                case FID_MARKET_MAKER_ID: // 1212
                {
                    level2Data.setMarketMaker(value);
                    break;
                }
                case FID_MARKET_MAKER_SOURCE: // 1213
                {
                    // A source equal to "NBK" routes the record to the open book map; any other
                    // source, including null, routes it to the level 2 map.
                    if("NBK".equals(value))
                    {
                        recordType = RECORD_TYPE_NYSE_OPEN_BOOK;
                    }
                    else
                    {
                        recordType = RECORD_TYPE_LEVEL2;
                    }
                    level2Data.setSource(value);
                    break;
                }
                case FID_MARKET_MAKER_STATUS: // 3006
                {
                    level2Data.setDate(value);
                    break;
                }
                case FID_REGIONAL_EXCHID:
                {
                    recordType = RECORD_TYPE_REGIONAL;

                    String exchange = null;
                    // A leading '+' selects the options exchange table. This needs the symbol
                    // field earlier in the same record; a null or empty symbol throws here, and
                    // the catch below logs the exception.
                    if(level2Data.getSymbol().charAt(0) == '+')
                    {
                        exchange = (String)OPTIONS_EXCHANGE_MAP.get(value);
                    }
                    else
                    {
                        exchange = (String)EXCHANGE_MAP.get(value);
                    }

                    // A code found in neither table is kept as is, so an unlisted code 'Z' becomes
                    // the market maker name "Z".
                    if(exchange==null)
                    {
                        exchange = value;
                    }
                    level2Data.setMarketMaker(exchange);
                    break;
                }
            }
        }
        catch(Throwable t)
        {
            Log.error("LevelTwoListener", "processString", t);
        }
    }

    /**
     * Formats the value as zero-padded HH:MM (hour 9, minute 5 gives "09:05") and stores it as the
     * bid or ask time according to the fid.
     */
    public void processTime(int fidIndex, int fid, int hour, int minute)
    {
        try
        {
            stringBuffer.setLength(0);
            formatTime(stringBuffer, hour, minute);
            String time = stringBuffer.toString();
            switch(fid)
            {
                case FID_BID_TIME:
                {
                    level2Data.setBidTime(time);
                    break;
                }
                case FID_ASK_TIME:
                {
                    level2Data.setAskTime(time);
                    break;
                }
            }
        }
        catch(Throwable t)
        {
            Log.error("LevelTwoListener", "processTime", t);
        }
    }

    /**
     * Formats the value as year:MM:DD into the shared buffer; only the market maker date fid
     * stores it.
     */
    public void processDate(int fidIndex, int fid, int day, int month, int year)
    {
        try
        {
            stringBuffer.setLength(0);
            formatDate(stringBuffer, day, month, year);
            String date = stringBuffer.toString();
            switch(fid)
            {
                case FID_MARKET_MAKER_DATE:
                {
                    level2Data.setDate(date);
                    break;
                }
            }
        }
        catch(Throwable t)
        {
            Log.error("LevelTwoListener", "processDate", t);
        }
    }

    /**
     * Only the month and day are padded to two digits (month 7 becomes "07"); the year is appended
     * exactly as passed.
     */
    private void formatDate(StringBuffer sb, int day, int month, int year)
    {
        sb.append(year);
        sb.append(":");
        if(month < 10)
        {
            sb.append("0");
        }
        sb.append(month);
        sb.append(":");
        if(day < 10)
        {
            sb.append("0");
        }
        sb.append(day);
    }

    /**
     * Pads hour and minute to two digits only when they are below 10; larger or negative values
     * are appended unchanged.
     */
    private void formatTime(StringBuffer sb, int hour, int minute)
    {
        if(hour < 10)
        {
            sb.append("0");
        }
        sb.append(hour);
        sb.append(":");
        if(minute < 10)
        {
            sb.append("0");
        }
        sb.append(minute);
    }

    /**
     * Only the classification is reset here; field values are cleared when the symbol field
     * arrives, not at the start of the record.
     */
    public void beginRecord(int nFields, int nRecordNumber)
    {
        try
        {
            recordType = RECORD_TYPE_UNKNOWN;
        }
        catch(Throwable t)
        {
            Log.error("LevelTwoListener", "beginRecord", t);
        }
    }

    /**
     * Records that are still UNKNOWN at this point, having carried neither a source field nor a
     * regional field, are dropped without updating any book.
     */
    public void endRecord()
    {
        try
        {
            if(recordType == RECORD_TYPE_LEVEL2)
            {
                processQuoteData(level2Map);
            }
            else if(recordType == RECORD_TYPE_NYSE_OPEN_BOOK)
            {
                processQuoteData(openBookMap);
            }
            else if(recordType == RECORD_TYPE_REGIONAL)
            {
                processQuoteData(regionalMap);
            }

        }
        catch(Throwable t)
        {
            Log.error("LevelTwoListener", "endRecord", t);
        }
    }

    /**
     * Applies the record to every quote book registered for its symbol, whatever its
     * SymbolParameters. MAP_MONITOR is held throughout, so register or unregister cannot change
     * the inner map while it is being iterated.
     */
    private void processQuoteData(Map map)
    {
        synchronized(MAP_MONITOR)
        {
            Map symbolParametersToOrderedQuoteBookMap = (Map)map.get(level2Data.getSymbol());
            if (symbolParametersToOrderedQuoteBookMap==null)
            {
                // The symbol has no registration in this feed, so the record is discarded.
                return;
            }
            Iterator i = symbolParametersToOrderedQuoteBookMap.values().iterator();
            while(i.hasNext())
            {
                OrderedQuoteBook quoteBook = (OrderedQuoteBook) i.next();
                processQuoteData(quoteBook);
            }

        }
    }

    /**
     * Both updates use the same market maker, symbol and source; only the price and size differ
     * between the ask call and the bid call.
     */
    private void processQuoteData(OrderedQuoteBook quoteBook)
    {
        if (quoteBook==null)
        {
            return;
        }
        // Always add ask quotes before bids!!!
        processQuoteData(quoteBook,
            level2Data.getMarketMaker(), level2Data.getSymbol(),
            level2Data.getAsk(), level2Data.getAskSize(), level2Data.getSource(),
            Level2Quote.ASK);
        processQuoteData(quoteBook,
            level2Data.getMarketMaker(),
            level2Data.getSymbol(),
            level2Data.getBid(),
            level2Data.getBidSize(),
            level2Data.getSource(),
            Level2Quote.BID);
    }

    /**
     * Any quoteType other than Level2Quote.ASK is treated as a bid.
     */
    private void processQuoteData(OrderedQuoteBook quoteBook,
                String marketMaker,
                String symbol,
                double price,
                int size,
                String source,
                int quoteType)
    {
        if(quoteType == Level2Quote.ASK)
        {
            quoteBook.updateAskQuote(source, marketMaker, symbol, price, size);
        }
        else
        {
            quoteBook.updateBidQuote(source, marketMaker, symbol, price, size);
        }
    } // processQuoteData

    /**
     * Picks the map by checking the flags in the order level 2, open book, otherwise regional, so
     * parameters carrying several flags resolve to the first match. Returns null when nothing is
     * registered.
     */
    public OrderedQuoteBook getQuoteBook(String symbol,SymbolParameters symbolParameters) {
        if (symbolParameters.isLevel2()) {
            return getQuoteBook(level2Map,symbol,symbolParameters);
        }
        else if (symbolParameters.isNYSEOpenBook()) {
            return getQuoteBook(openBookMap,symbol,symbolParameters);
        }
        else {
            return getQuoteBook(regionalMap,symbol,symbolParameters);
        }

    }

    /**
     * A two-step lookup under MAP_MONITOR, first by symbol and then by parameters.
     * SymbolParameters is used as a hash key, so its equals and hashCode decide when two
     * registrations count as the same.
     */
    private OrderedQuoteBook getQuoteBook(Map map, String symbol,SymbolParameters symbolParameters) {
        synchronized(MAP_MONITOR) {
            Map symbolParametersToOrderedQuoteBookMap = (Map)map.get(symbol);
            if (symbolParametersToOrderedQuoteBookMap==null)
            {
                // We don't have this symbol at all
                return null;
            }
            return (OrderedQuoteBook) symbolParametersToOrderedQuoteBookMap.get(symbolParameters);
        }
    }

    /**
     * Unregister symbols. This is just a small amount of housekeeping - if we
     * know we need to make TAL calls to stop receiving the data we do it here.
     *
     * @param symbols
     * @param symbolParameters
     */
    public void unregister(Security[] symbols,SymbolParameters symbolParameters) {

        // Symbols whose last registration is removed are collected per feed, so each symbol gets
        // exactly one unadvise after the loop.
        List level2Symbols = new ArrayList();
        List openBookSymbols = new ArrayList();
        List regionalSymbols = new ArrayList();

        for (int i=0;i<symbols.length;i++) {
            String symbol = symbols[i].getTickerSymbol();
            // Does a quotebook exist?
            OrderedQuoteBook quoteBook = getQuoteBook(symbol,symbolParameters);
            // This could be null if there is no registration for these parameters;
            // skip the TAL unadvise as well as the map handling in that case.
            if (quoteBook!=null) {
                // Remove the OrderedQuoteBook from our list - this way we'll stop tracking
                // it and if we stay registered no one will care. If the last registration
                // leaves then we'll actually unregister from the TAL

                if (symbolParameters.isLevel2()) {
                    unregisterMaps(symbol,symbolParameters,level2Map,level2Symbols);
                }
                else if (symbolParameters.isNYSEOpenBook()) {
                    unregisterMaps(symbol, symbolParameters, openBookMap,openBookSymbols);
                }
                // This check is separate from the level 2/open book chain, so parameters that are
                // both regional and level 2 or open book are removed from both maps.
                if (symbolParameters.isRegional()) {
                    unregisterMaps(symbol, symbolParameters, regionalMap,regionalSymbols);
                }
            }
        }

        // Unadvises are sent outside the map lock. An exception stops the remaining unadvises of
        // this call and is only logged, and by then the map entries have already been removed.
        try {
            if (level2Symbols.size() > 0) {
                doUnadviseOnSymbols(level2Symbols,false,false);
            }
            else if (openBookSymbols.size() > 0) {
                doUnadviseOnSymbols(openBookSymbols,true,false);
            }
            if (regionalSymbols.size() > 0) {
                doUnadviseOnSymbols(regionalSymbols,false,true);
            }
        }
        catch (Exception e) {
            Log.error("LevelTwoListener","unregister(String[]","error trying to unregister symbols[] " + symbols);
            Log.error("LevelTwoListener","unregister(String[]",e);
        }

    } // unregister

    /**
     * Removes one registration, and drops and queues the symbol only when its inner map becomes
     * empty. For example, with two parameter sets on one symbol, removing the first queues nothing
     * and removing the second queues the symbol.
     */
    private void unregisterMaps(String symbol, SymbolParameters symbolParameters,Map feedMap,List symbolList) {
        synchronized (MAP_MONITOR) {
            Map map = (Map)feedMap.get(symbol);
            if (map!=null) {
                map.remove(symbolParameters);
                if (map.size()==0)
                {
                    // Since there are no more map entries for this symbol
                    // we can stop receiving data for the symbol.
                    feedMap.remove(symbol);
                    symbolList.add(symbol);
                }
            }
        }
    }

    /**
     * Builds each unadvise with the same string builders that advise uses, so the command text
     * matches what was originally advised.
     */
    protected void doUnadviseOnSymbols(List removeList, boolean openBook,boolean regional) throws Exception
    {
        for (Iterator symbolIt = removeList.iterator();
                symbolIt.hasNext(); )
        {
            String symbol = (String) symbolIt.next();
            Log.debug("LevelTwoListener", "doUnadviseOnSymbols",
                    "unadvising on " + symbol);
            if (regional) {
                sendUnadvice(createRegionalAdviseOnSymbolString(symbol));
            }
            else {
                sendUnadvice(createAdviseOnSymbolString(symbol, openBook));
            }
        }
    }

    /**
     * Builds a single-symbol advise string; for symbol ABC it gives
     * MARKETMAKERS;<talLevel2Tokens>;1003='ABC', with ,1213='NBK' appended for open book.
     */
    private String createAdviseOnSymbolString(String symbol, boolean openBookSymbols) {
        StringBuffer sb = new StringBuffer();
        sb.append("MARKETMAKERS;")
        .append(talLevel2Tokens)
        .append(";1003='");
        sb.append(symbol).append("'");
        if(openBookSymbols) {
            sb.append(",1213='NBK'");
        }
        return sb.toString();
    }

    /**
     * The regional form for symbol ABC is REGIONAL;<REGIONAL_FIDS>;1003='ABC', with no source
     * filter.
     */
    private String createRegionalAdviseOnSymbolString(String symbol) {
        StringBuffer sb = new StringBuffer();
        sb.append("REGIONAL;")
        .append(REGIONAL_FIDS)
        .append(";1003='");
        sb.append(symbol).append("'");
        return sb.toString();
    }

    /**
     * Logs the command before passing it to the native wrapper; any exception from the wrapper
     * propagates to the caller.
     */
    private void sendAdvice(String adviseCommand) throws Exception {
        Log.info("LevelTwoListener","sendAdvice", "obConv.advice " + adviseCommand + ", TAL4");
        talNativeWrapper.advise(1,adviseCommand);
    }

    private void sendUnadvice(String adviseCommand) throws Exception {
        Log.info("LevelTwoListener","sendUnAdvice", "advice " + adviseCommand + ", TAL4");
        talNativeWrapper.unadvise(1,adviseCommand);
    }

    /**
     * The properties are ignored by this listener.
     */
    void setup(Properties props) {
        // NOOP
    }

    public void disconnect()
    {
        // NOOP
    }


    /**
     * Registers data requests for a list of symbols. There's some detail here because
     * we'll need to know whether we're receiving data via the Level or OB FIDS. Those
     * will be different symbol lists. But if we're receiving both types of data for
     * a given symbol, we only need to advise once on the symbol.
     *
     * @param symbols
     * @param symbolParameters
     */
    public void register(Security[] symbols,SymbolParameters symbolParameters){

        // Only symbols that are new to a feed map are collected, so a symbol already advised for
        // other parameters is not requested or advised again.
        List level2Symbols = new ArrayList();
        List openBookSymbols = new ArrayList();
        List regionalSymbols = new ArrayList();

        for (int i=0;i<symbols.length;i++) {
            String symbol = symbols[i].getTickerSymbol();
            OrderedQuoteBook quoteBook = getQuoteBook(symbol,symbolParameters);
            // A book that already exists for these exact parameters makes this a repeat
            // registration, which is skipped.
            if (quoteBook==null)
            {
                // Create the quotebook and add it to the map, so we start
                // tracking it and receiving data.
                quoteBook = new OrderedQuoteBook(symbol);

                // When the parameters are both regional and level 2 or open book, the same quote
                // book instance is stored in both maps, so records from either feed update one
                // book.
                if (symbolParameters.isLevel2()) {
                    registerMaps(symbol,symbolParameters,level2Map,level2Symbols,quoteBook);
                }
                else if (symbolParameters.isNYSEOpenBook()) {
                    registerMaps(symbol, symbolParameters, openBookMap,openBookSymbols,quoteBook);
                }
                if (symbolParameters.isRegional()) {
                    registerMaps(symbol, symbolParameters, regionalMap,regionalSymbols,quoteBook);
                }
            }
        }

        try
        {
            if (level2Symbols.size() > 0)
            {
                // This does the request that causes the data
                // to flow after the following advise is done
                doRequest(createRequestString(level2Symbols,false));
                doAdviseOnSymbols(level2Symbols,false,false);
            }
            else if (openBookSymbols.size() > 0)
            {
                // The open book request carries the 1213='NBK' filter, matching the source that
                // processString classifies as open book.
                doRequest(createRequestString(openBookSymbols,true));
                doAdviseOnSymbols(openBookSymbols, true,false);
            }
            // Regional symbols get their own request and advises, which are sent whether or not a
            // level 2 or open book request went out above.
            if (regionalSymbols.size() > 0)
            {
                doRequest(createRegionalRequestString(regionalSymbols));
                doAdviseOnSymbols(regionalSymbols, false,true);
            }
        }
        catch (Exception e)
        {
            // The maps already hold the new registrations when this is reached, so repeating
            // register with the same parameters finds the book and sends nothing.
            Log.error("LevelTwoListener","register(String[]", "error trying to register symbols[] " + symbols);
            Log.error("LevelTwoListener","register(String[]", e);
        }

    } // register


    /**
     * The symbol is added to symbolList only when its inner map is created, meaning on the first
     * registration of that symbol in this feed map.
     */
    private void registerMaps(String symbol, SymbolParameters symbolParameters,Map feedMap,List symbolList,OrderedQuoteBook orderedQuoteBook) {

        synchronized (MAP_MONITOR) {
            Map map = (Map)feedMap.get(symbol);
            if (map==null) {
                symbolList.add(symbol);
                map = new HashMap();
                feedMap.put(symbol, map);
            }
            // Store the quotebook for these parameters. If the symbol
            // already had an entry, it was not added to the symbol list above.
            map.put(symbolParameters,orderedQuoteBook);
        }
    }

    /**
     * Builds one request covering all given symbols, so ['ABC','XYZ'] gives
     * MARKETMAKERS;<talLevel2Tokens>;1003={'ABC','XYZ'}. Callers pass only non-empty lists.
     */
    private String createRequestString(List symbols, boolean openBookSymbols)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("MARKETMAKERS;")
                .append(talLevel2Tokens)
                .append(";1003={");

        for(int i = 0, size = symbols.size();
            i < size; i++)
        {
            if(i != 0)
            {
                sb.append(",");
            }
            sb.append("'");
            sb.append((String) symbols.get(i));
            sb.append("'");
        }
        sb.append("}");
        if(openBookSymbols)
        {
            sb.append(",1213='NBK'");
        }
        return sb.toString();
    }

    /**
     * Same brace-list layout as createRequestString but with the REGIONAL prefix and field list;
     * there is no source filter.
     */
    private String createRegionalRequestString(List symbols)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("REGIONAL;")
                .append(REGIONAL_FIDS)
                .append(";1003={");

        for(int i = 0, size = symbols.size();
            i < size; i++)
        {
            if(i != 0)
            {
                sb.append(",");
            }
            sb.append("'");
            sb.append((String) symbols.get(i));
            sb.append("'");
        }
        sb.append("}");
        return sb.toString();
    }

    public void doRequest(String requestCommand) throws Exception {
        Log.info("LevelTwoListener","doRequest", "execute(" + requestCommand + ")");
        talNativeWrapper.request(1,requestCommand);
    }

    /**
     * Sends one advise per symbol; when regional is true, the openBookSymbols flag is ignored.
     */
    protected void doAdviseOnSymbols(List addList,boolean openBookSymbols,boolean regional) throws Exception
    {
        for (Iterator symbolIt = addList.iterator();
                symbolIt.hasNext(); )
        {
            String symbol = (String) symbolIt.next();
            Log.debug("LevelTwoListener", "doAdviseOnSymbols",
                    "advising on " + symbol);
            if (regional) {
                sendAdvice(createRegionalAdviseOnSymbolString(symbol));
            }
            else {
                sendAdvice(createAdviseOnSymbolString(symbol, openBookSymbols));
            }
        }
    }


    /**
     * Only marks the conversation as terminated; the maps and any active advises are left
     * unchanged.
     */
    public void terminate()
    {
        try
        {
            levelTwoConversation.setTerminated(true);
        }
        catch(Throwable t)
        {
            Log.error("LevelTwoListener", "terminate", t);
        }
    }

    public void pause(boolean isPaused)
    {
        // NOOP
    }

}
