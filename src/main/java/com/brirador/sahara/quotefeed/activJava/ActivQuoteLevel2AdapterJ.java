/*
 * Tracks level-two order books for securities registered through a level-one ACTIV adapter.
 * Registration turns each ticker into a wildcard pattern, subscribes it, and fills four
 * synchronized maps keyed by the root symbol, which is the text before the first '.'. Incoming
 * Level2Quote objects reach processQuoteBook, which looks the root up in those maps and updates
 * the bid or ask side of its OrderedQuoteBook. processOptionsRegionalData builds a bid and ask
 * quote from cached level-one data, feeds both into the book and sends them on as a
 * Level2QuoteEvent. Quotes for roots that were never registered are dropped.
 */
package com.brirador.sahara.quotefeed.activJava;

import com.activfinancial.contentplatform.contentgatewayapi.consts.Exchange;
import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.level2.Level2Notifier;
import com.brirador.sahara.quotefeed.level2.Level2Quote;
import com.brirador.sahara.quotefeed.level2.Level2QuoteEvent;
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
import java.util.Vector;

public class ActivQuoteLevel2AdapterJ extends
		com.brirador.sahara.quotefeed.level2.AbstractLevel2QuoteAdapter {

	/**
	 * register and unregister throw unless this is non-null and reports isAlive(); subscription
	 * itself goes through the static quoteServerManager on ActivQuoteAdapterJ.
	 */
	private ActivQuoteAdapterJ level1adapter = null;

	/**
	 * Root symbol to the security's "activ" ticker. processQuoteBook passes this ticker into the
	 * book, and a missing entry makes it drop the quote.
	 */
	private Map/* <String, String> */symbolMap = Collections
			.synchronizedMap(new HashMap/* <String, String> */());

	/**
	 * Inverse of symbolMap, so getQuoteBook can also be called with an "activ" ticker.
	 */
	private Map/* <String, String> */symbolMapReverse = Collections
			.synchronizedMap(new HashMap/* <String, String> */());

	/**
	 * Holds one book per root, created on first registration and reused afterwards.
	 */
	private Map/* <String, OrderedQuoteBook> */quoteBookMap = Collections
			.synchronizedMap(new HashMap/* <String, OrderedQuoteBook> */());

	private Map/* <String, Security> */securityMap = Collections
			.synchronizedMap(new HashMap/* <String, Security> */());
			
			
	/**
	 * Captured once at construction and used for the cache lookup in processOptionsRegionalData.
	 */
	private LevelOneDataCollection levelOneDataCollection = QuoteDataModel
				.getInstance().getLevelOneDataCollection();
	
	public ActivQuoteLevel2AdapterJ(ActivQuoteAdapterJ level1adapter) {
		this.level1adapter = level1adapter;
	}

	/**
	 * All three lookups (ticker, security, book) must succeed for the quote's root symbol, or the
	 * quote is printed as skipped and ignored.
	 */
	public void processQuoteBook(Level2Quote level2Quote) {

		String symbolNoExchange = this.getSymbolNoExchange(level2Quote
				.getSymbol());
			String tickerSymbol = (String) symbolMap.get(symbolNoExchange);
			if (tickerSymbol == null) {
				System.out
						.println("No Ticker found for " + symbolNoExchange
								+ ". Not setting L2 Data");
				return;
			}
		Security security = (Security) securityMap.get(symbolNoExchange);
		if (security == null) {
			System.out.println("No Security found for " + symbolNoExchange
					+ ". Not setting L2 Data");
			return;
		}
		OrderedQuoteBook orderedQuoteBook = (OrderedQuoteBook) quoteBookMap
				.get(symbolNoExchange);
		if (orderedQuoteBook == null) {
			System.out.println("No OrderBook found for " + symbolNoExchange
					+ ". Not setting L2 Data");
			return;
		}
		String marketMakerId = level2Quote.getMarketMaker();
		String marketSource = level2Quote.getMarketSource();
		double price = level2Quote.getPrice();
		int size = level2Quote.getSize();

		// A quote with zero price or zero size leaves the book unchanged. Any type other than ASK
		// is applied to the bid side.
		if (price != 0.0 && size != 0) {

			if (level2Quote.getType() == Level2Quote.ASK) {

				orderedQuoteBook.updateAskQuote(marketSource, marketMakerId,
						tickerSymbol, price, size);

			} else {
				// BID
				orderedQuoteBook.updateBidQuote(marketSource, marketMakerId,
						tickerSymbol, price, size);
			}

		}
	}

	public OrderedQuoteList createOrderQuoteList(Comparator comparator,
			int depth) {
		return null;
	}

	/**
	 * It might be empty this time, just for consistent interface
	 */
	public void connect(Properties properties) throws Exception {
	}

	/**
	 * It might be empty this time, just for consistent interface
	 */
	public void disconnect() throws Exception {

	}

	/**
	 * Each security is registered in turn, so an exception partway through leaves the earlier ones
	 * subscribed and mapped.
	 */
	public void register(Security[] securities) throws Exception {

		if (level1adapter == null) {
			throw new Exception(
					"Error register level 2 symbols to ActivFeed. Level 1 adapter is null.");
		}
		if (!level1adapter.isAlive()) {

			throw new Exception(
					"Error register symbols to ActivFeed. QouteFeed server is not alive.");
		}

		for (int i = 0; i < securities.length; i++) {

			// Passing true records the root symbol in all four maps before subscribing.
			String symbol = preProcessSecurity(securities[i], true);

			// getMarketPattern guarantees a '.', so this keeps everything up to the last dot:
			// "MSFT.O" becomes "MSFT.*", and "MSFT.*" stays as it is.
			symbol = symbol.substring(0, symbol.lastIndexOf('.') + 1) + "*";

			ActivQuoteAdapterJ.quoteServerManager.subscribeLevel2(symbol);

			Log.notice(this.getClass().getName(), "Level2 Register", "Symbol="
					+ symbol);
		}
	}

	public void unregister(Security[] securities) throws Exception {

		if (level1adapter == null) {
			throw new Exception(
					"Error unregister level 2 symbols to ActivFeed. Level 1 adapter is null.");
		}

		if (!level1adapter.isAlive()) {
			throw new Exception(
					"Error unregister symbols to ActivFeed. QouteFeed server is not alive.");
		}

		for (int i = 0; i < securities.length; i++) {

			// Passing false only computes the pattern, so the maps and the quote book for this
			// root are left in place.
			String symbol = preProcessSecurity(securities[i], false);

			// Example: "MSFT" becomes "MSFT.*" and then "MSFT.*:Level2".
			symbol = symbol.substring(0, symbol.lastIndexOf('.') + 1) + "*"
					+ ":Level2";

			Log.debug(this.getClass().getName(), "Level2 Unregister()",
					"Symbol= " + symbol);

			ActivQuoteAdapterJ.quoteServerManager.unsubscribeLevel2(symbol);
		}
	}

	/**
	 * 
	 * ACTIV: MSFT.O:NFSX
	 */
	public OrderedQuoteBook getQuoteBook(String symbol) {
		// Tries the argument as a root symbol first, then as an "activ" ticker translated through
		// symbolMapReverse. It returns null when both lookups miss.
		OrderedQuoteBook quotebook = null;
		quotebook = (OrderedQuoteBook) quoteBookMap.get(symbol);

		if (quotebook != null) {
			return quotebook;
		}

		quotebook = (OrderedQuoteBook) quoteBookMap.get(symbolMapReverse
				.get(symbol));
		if (quotebook != null) {
			return quotebook;
		}

		return null;
	}

	/*
	 * Convert user MONITOR symbol to ACTIV symbol(MarketPattern Symbol)
	 */
	private String preProcessSecurity(Security security, boolean isRegister) {

		String symbol = "";
		symbol = getMarketPattern(security.getTickerSymbol());

		// Only registration writes the mappings. symbolMap and symbolMapReverse are overwritten on
		// each call.
		if (isRegister) {
			String symbolNoExchage = getSymbolNoExchange(symbol);
			Log.notice(this.getClass().getName(), "preProcessSecurity()",
					"symbolNoExchange=" + symbolNoExchage + ",MarketPattern Symbol=" + symbol);
			symbolMap.put(symbolNoExchage, security.getTickerSymbol("activ"));
			symbolMapReverse.put(security.getTickerSymbol("activ"),
					symbolNoExchage);

			// An existing book is kept on re-registration so its quotes survive. securityMap
			// always takes the newest Security.
			if (!quoteBookMap.containsKey(symbolNoExchage)) {

				quoteBookMap.put(symbolNoExchage, new OrderedQuoteBook(
						security.getTickerSymbol()));
			}
			securityMap.put(symbolNoExchage, security);
		}
		return symbol;
	}

	private void postProcessSecurity(String marketMakerSymbol) {

		// Removes the root's entries from all four maps. The ticker is read before removal so the
		// reverse entry can be found.
		String symbolNoExchage = this.getSymbolNoExchange(marketMakerSymbol);

		String tickerSymbol = (String) symbolMap.get(symbolNoExchage);
		symbolMap.remove(symbolNoExchage);
		symbolMapReverse.remove(tickerSymbol);
		quoteBookMap.remove(symbolNoExchage);
		securityMap.remove(symbolNoExchage);

	}
	
	public String getMarketMakerId(String marketMakerSymbol) {
		String marketMakerId ="";
        // Example: "MSFT.O:NFSX" gives "NFSX". Input without ':' gives "".
        int findidx =marketMakerSymbol.lastIndexOf(":");
        if(findidx<0){
        	marketMakerId="";
        }else{
        	marketMakerId =marketMakerSymbol.substring(findidx+1, marketMakerSymbol.length());
        }    
		return marketMakerId;
	}	
	
	public String getSymbolWithExchange(String marketMakerSymbol) {
		String symbolWithExchange ="";
        // Example: "MSFT.O:NFSX" gives "MSFT.O". A leading ':' gives "", and input without ':' is
        // returned whole.
        int findidx =marketMakerSymbol.indexOf(":");
        if(findidx<0){
        	symbolWithExchange=marketMakerSymbol;
        }else if(findidx==0){
        	symbolWithExchange ="";
        }else{
        	symbolWithExchange =marketMakerSymbol.substring(0, findidx);
        }    
		return symbolWithExchange;
	}
	
	public String getSymbolNoExchange(String symbolWithExchange) {
		String symbolNoExchange ="";
        // Example: "MSFT.O" gives "MSFT". A leading '.' gives "", and input without '.' is
        // returned whole.
        int findidx =symbolWithExchange.indexOf(".");
        if(findidx<0){
        	symbolNoExchange=symbolWithExchange;
        }else if(findidx==0){
        	symbolNoExchange ="";
        }else{
        	symbolNoExchange =symbolWithExchange.substring(0, findidx);
        }
        
		return symbolNoExchange;
	}
	
	private  String getMarketPattern(String symbol) {

		// Adds a wildcard exchange when none is given: "MSFT" and "MSFT." both become "MSFT.*",
		// while "MSFT.O" is unchanged.
		if (symbol.indexOf(".") < 0) {
			symbol =symbol+".*";
		}else if(symbol.endsWith(".")){
			symbol =symbol+"*";
		}
		return symbol;
	}

	/*
	 * Resolves the symbols to securities and registers them
	 */
	public void register(String[] symbols) throws Exception {

		ArrayList arr = new ArrayList();
		Security[] secs = new Security[0];
		Security sec = null;
		// Symbols that SecurityMaster cannot resolve are dropped without notice.
		for (int loop = 0; loop < symbols.length; loop++) {
			sec = SecurityMaster.getInstance().getSecurity(symbols[loop]);
			if (sec != null) {
				arr.add(sec);
			}
		}

		if (arr.size() > 0) {
			secs = (Security[]) arr.toArray(new Security[0]);
		}

		// Called even when nothing resolved, so the adapter checks still run and may throw on an
		// empty list.
		register(secs);
	}

	public void register(String[] symbols, SymbolParameters symbolParameters)
			throws Exception {

		register(symbols);

	}

	public void unregister(String[] symbols) throws Exception {
		ArrayList arr = new ArrayList();
		Security[] secs = new Security[0];
		Security sec = null;
		// Resolves symbols the same way as register(String[]), again dropping unknown ones.
		for (int loop = 0; loop < symbols.length; loop++) {
			sec = SecurityMaster.getInstance().getSecurity(symbols[loop]);
			if (sec != null) {
				arr.add(sec);
			}
		}
		if (arr.size() > 0) {
			secs = (Security[]) arr.toArray(new Security[0]);
		}
		unregister(secs);
	}

	public void unregister(String[] symbols, SymbolParameters symbolParameters)
			throws Exception {

		unregister(symbols);
	}

	public OrderedQuoteBook getQuoteBook(String symbol,
			SymbolParameters symbolParameters) {

		return this.getQuoteBook(symbol);
	}

	public boolean supportsLevel2() {
		return true;
	}

	/**
	 * @return true, Identifies whether this adapter supports NYSE Regional
	 *         levelTwo Quotes
	 */
	public boolean supportsRegional() {
		return true;
	}

	/**
	 * @return true, Identifies whether this adapter supports OpenBook feed
	 */
	
	public boolean supportsNYSEOpenBook() {
		return true;
	}
	
	public void processOptionsRegionalData(String optionSymbol) {
		String symbolNoExchange = this.getSymbolNoExchange(optionSymbol);
		// Only roots registered through preProcessSecurity are handled.
		if (symbolMap.containsKey(symbolNoExchange)== false) {
			return;
		}
		
		String exchangeCode = Exchange.getExchange(optionSymbol);
		// Exchange code "O" is skipped. Any other code, including null, is looked up as a market
		// maker name.
		if (exchangeCode!=null && exchangeCode.equals("O")) {
			return;
		}
		String marketMaker = QuoteServerManager.getInstance().getExchangeName(exchangeCode);
		
		int symbolId = QuoteDataModel.getInstance().getLevelOneDataCollection()
				.getIdOfItem(optionSymbol);
		
		// An id of -1 means the symbol is not in the level-one cache.
		if ( symbolId == -1) {
            return;
        }
		LevelOneData levelOneData = (LevelOneData) levelOneDataCollection
				.getCacheItem(symbolId);
		if (levelOneData == null) {
			Log.notice(this.getClass().getName(), "processOptionsRegionalData()","Quote not found for symbol "
					+ optionSymbol + " in LevelOneData collection");
			return;
		}
		Level2QuoteEvent quoteEvent = createLevel2QuoteEvent(
				symbolNoExchange, marketMaker, levelOneData);
    	if (quoteEvent != null) {
			Level2Notifier.getInstance().xonQuoteEvent(quoteEvent);
		}		
	}
	
	public Level2QuoteEvent createLevel2QuoteEvent(String symbolNoExchange,
			String marketMaker, LevelOneData levelOneData) {

		// Both quotes use the exchange name as market maker and market source, and share the root
		// symbol. Each quote carries its own price, size and time, and both carry the same volume.
		Level2Quote bidQuote = new Level2Quote(marketMaker, marketMaker,
				symbolNoExchange);
		Level2Quote askQuote = new Level2Quote(marketMaker, marketMaker,
				symbolNoExchange);
		bidQuote.setPrice(levelOneData.getBid());
		askQuote.setPrice(levelOneData.getAsk());
		bidQuote.setSize(levelOneData.getBidSize());
		askQuote.setSize(levelOneData.getAskSize());
		askQuote.setValue("VOLUME", String
				.valueOf(levelOneData.getVolume()));
		bidQuote.setValue("VOLUME", String
				.valueOf(levelOneData.getVolume()));
		askQuote.setValue("ASK_TIME", levelOneData
				.getAskTime());
		bidQuote.setValue("BID_TIME", levelOneData
				.getBidTime());
		bidQuote.setType(Level2Quote.BID);
		askQuote.setType(Level2Quote.ASK);
		// The book is updated before the event is built, so listeners see a book that already
		// holds these values. Zero-priced or zero-sized sides are kept out of the book but still
		// appear in the event.
		processQuoteBook(askQuote);
		processQuoteBook(bidQuote);	
		Level2QuoteEvent level2QuoteEvent = new Level2QuoteEvent();
		level2QuoteEvent.setSymbol(symbolNoExchange);
		// Event order is bid first, then ask.
		Vector quotes = new Vector(2);
		quotes.add(bidQuote);
		quotes.add(askQuote);
		level2QuoteEvent.setTickRecord(quotes);	
		return level2QuoteEvent;
	}	
}
