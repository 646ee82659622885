/*
 * Connects a quote server feed to the quote manager and keeps the set of subscribed symbols.
 * connect reads the level-2 and security-master settings and the trade filter file, then registers
 * this object as the listener of the shared QuoteServerManager. register and unregister turn each
 * Security into a feed symbol, record it in symbolMap and subscribe or unsubscribe it. Server
 * callbacks map a feed symbol back to its Security, let the manager fill the ticker's Quote and
 * fire an update; level-2 callbacks go to the level-2 adapter. stop sets adapterStopped, which
 * blocks registration until reConnect runs connect again.
 */
package com.brirador.sahara.quotefeed.activJava;

import com.brirador.base.Option;
import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.DefaultQuoteStatusListener;
import com.brirador.sahara.quotefeed.IQuoteStatusListener;
import com.brirador.sahara.quotefeed.OptionChainTicker;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.QuoteFeedStatusController;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.Ticker;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.Level2Quote;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.io.IOUtils;

public class ActivQuoteAdapterJ extends AbstractQuoteAdapter implements IActivQuoteListener{

    public static final String VERSION = "20161123152418000";

	// configuration
	private Properties feedProperties = new Properties();
	/**
	 * Built from the properties given to connect and passed to quoteServerManager before it is
	 * initialized.
	 */
	ActivFeedConfiguration feedConfiguration = null;

	// used to interface with QS
	public static QuoteServerManager quoteServerManager =  QuoteServerManager.getInstance();

	// list of symbols registered with this adapter
	private Map<String, Security> symbolMap = Collections.synchronizedMap(new HashMap<String, Security>());

	/**
	 * Read from the LEVEL2 property in connect; it decides whether getLevel2QuoteAdapter creates
	 * level2Adapter.
	 */
	private boolean levelTwoOn;

	/**
	 * Created at most once, by getLevel2QuoteAdapter, and only when levelTwoOn is true.
	 */
	private ActivQuoteLevel2AdapterJ level2Adapter = null;

	private String level2AdapterClass;
	
	public static final String ADAPTER_KEY = "activ";
	
	/**
	 * Starts as a DefaultQuoteStatusListener until setQuoteStatusListener replaces it; onConnect,
	 * onDisconnect and stop report connection state to it.
	 */
	private volatile IQuoteStatusListener quoteStatusListener = new DefaultQuoteStatusListener();
	/**
	 * Set by stop and cleared by reConnect; isAlive returns its negation, and register and
	 * unregister throw while it is true.
	 */
	private volatile boolean adapterStopped = false;
	
	@Override
	public void onQuoteMessage(String symbol, short event_type) {
		// The message carries the feed symbol, so it is looked up in symbolMap, and messages for
		// symbols this adapter never registered are dropped.
		Security security = symbolMap.get(symbol);
		if (security == null) return;
		
		// The ticker is looked up by the Security's own symbol, which can differ from the feed
		// symbol used as the map key.
		Ticker ticker = QuoteManager.getInstance().getTicker(security.getSymbol());
		if (ticker != null)
		{
			Quote quote=ticker.getQuote();
			// An update fires only when initializeQuote returns true.
			if(quoteServerManager.initializeQuote(symbol, quote,ticker.getSecurity()))
				ticker.fireQuoteUpdated();
		}
	}


	@Override
	public void onOptionQuoteMessage(String optionSymbol, String underlyingSymbol, String exchangeName, short event_type) {
		// One option message can update two chains: the one for its own exchange and the one
		// registered under "ALL". Each is checked and fired on its own, so a listener on either
		// chain sees the update.
		OptionChainTicker optionTicker = QuoteManager.getInstance().getOptionChainTicker(underlyingSymbol,exchangeName);
		if (optionTicker != null)
		{
			 if(quoteServerManager.initializeOptionQuote(optionSymbol, exchangeName, underlyingSymbol,optionTicker,optionTicker.getSecurity()))
				 optionTicker.fireQuoteUpdated(optionSymbol);
		}
		OptionChainTicker optionTicker2 = QuoteManager.getInstance().getOptionChainTicker(underlyingSymbol,"ALL");
		if (optionTicker2 != null)
		{
			 if(quoteServerManager.initializeOptionQuote(optionSymbol, exchangeName, underlyingSymbol,optionTicker2,optionTicker2.getSecurity()))
				 optionTicker2.fireQuoteUpdated(optionSymbol);
		}
	}


	@Override
	public void onOptionLevel2QuoteMessage(String optionSymbol) {
		// Depends on level2Adapter, which exists only if LEVEL2 was on when connect ran.
		level2Adapter.processOptionsRegionalData(optionSymbol);
	}


	@Override
	public void onLevel2QuoteMessage(Level2Quote level2Quote, short event_type) {
		level2Adapter.processQuoteBook(level2Quote);
	}


	@Override
	public void onConnect() {
		// The listener is marked connected before refresh resubscribes. An exception from refresh
		// is printed and not passed on.
		try {
			quoteStatusListener.setConnected(true);
			refresh();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDisconnect() {
		quoteStatusListener.setConnected(false);
		// History is updated after the listener has been marked disconnected.
		QuoteFeedStatusController.getInstance().updateHistory();
	}
	
	
	/**
	 * Builds the server-side trade filter bitmask from activFilter.properties in the root
	 * directory, which defaults to c:\Portware. For example, FILTER_LATE_TRADE=ON and
	 * FILTER_TRADE_CANCEL=ON give 0x1 | 0x4 = 0x5. FILTERS=ON returns 0xFFFFFFFF at once and
	 * ignores the other keys. A missing file leaves every key null, so the result is 0.
	 */
	private long getFilterValue() throws Exception
	{
		Properties filterProperties = new Properties();
		String filename = PropertyFile.getInstance().getRootDir("c:"+File.separator+"Portware")+ File.separator + "activFilter.properties";
		String filters = null;
		String filterLateTrade = null;
		String filterTradeCorrect = null;
		String filterTradeCancel = null;

		File file = new File(filename);

		if (file.exists()) {
			FileInputStream lFileInputStream=null;
			try 
			{
				// The stream is assigned inside the call so that finally can close it even when
				// load throws; closeQuietly accepts null.
				filterProperties.load(lFileInputStream=new FileInputStream(filename));
			} 
			finally
			{
				IOUtils.closeQuietly(lFileInputStream);
			}
			
			filters = filterProperties.getProperty("FILTERS");
			filterLateTrade = filterProperties.getProperty("FILTER_LATE_TRADE");
			filterTradeCorrect = filterProperties.getProperty("FILTER_TRADE_CORRECT");
			filterTradeCancel = filterProperties.getProperty("FILTER_TRADE_CANCEL");
		} else {
			Log.warning(this.getClass().getName(), "getFilterValue","File ["+filename+"] doesn't exists,all filters will be set to default value.");
			Log.warning(this.getClass().getName(), "getFilterValue","FILTERS = OFF.");
			Log.warning(this.getClass().getName(), "getFilterValue","FILTER_LATE_TRADE = OFF.");
			Log.warning(this.getClass().getName(), "getFilterValue","FILTER_TRADE_CORRECT = OFF.");
			Log.warning(this.getClass().getName(), "getFilterValue","FILTER_TRADE_CANCEL = OFF.");
		}
		
		long lngReturn = 0;
		
		long lngFilters = 0xFFFFFFFFL;
		long lngFilterLateTrade = 0x00000001;
		long lngFilterTradeCorrect = 0x00000002;
		long lngFilterTradeCancel = 0x00000004;
		
		// Only the value "ON", in any letter case, turns a filter on. A missing key or any other
		// value leaves it off.
		if (filters != null && filters.equalsIgnoreCase("ON")) {
			Log.notice(this.getClass().getName(), "getFilterValue","FILTERS = ON.");
			return lngFilters;
		} else {
			Log.notice(this.getClass().getName(), "getFilterValue","FILTERS = OFF.");
		}
		
		if (filterLateTrade != null && filterLateTrade.equalsIgnoreCase("ON")) {
			lngReturn = lngReturn | lngFilterLateTrade;
			Log.notice(this.getClass().getName(), "getFilterValue","FILTER_LATE_TRADE = ON.");
		} else {
			Log.notice(this.getClass().getName(), "getFilterValue","FILTER_LATE_TRADE = OFF.");
		}
		
		if (filterTradeCorrect != null && filterTradeCorrect.equalsIgnoreCase("ON")) {
			lngReturn = lngReturn | lngFilterTradeCorrect;
			Log.notice(this.getClass().getName(), "getFilterValue","FILTER_TRADE_CORRECT = ON.");
		} else {
			Log.notice(this.getClass().getName(), "getFilterValue","FILTER_TRADE_CORRECT = OFF.");
		}

		if (filterTradeCancel != null && filterTradeCancel.equalsIgnoreCase("ON")) {
			lngReturn = lngReturn | lngFilterTradeCancel;
			Log.notice(this.getClass().getName(), "getFilterValue","FILTER_TRADE_CANCEL = ON.");
		} else {
			Log.notice(this.getClass().getName(), "getFilterValue","FILTER_TRADE_CANCEL = OFF.");
		}
		
		return lngReturn;
	}

	/**
	 * The level-2 flag and adapter are set up before the server manager is initialized. The filter
	 * is sent only after initialize, once feed configuration and listener are in place.
	 * securityMasterEnabled is read here and later chooses how feed symbols are formed.
	 */
	public void connect(Properties prop) throws Exception {
		this.feedProperties = prop;

		levelTwoOn = PropertyFile.getInstance().getBoolean("LEVEL2", false);

		level2AdapterClass = PropertyFile.getInstance().getProperty("LEVEL2_QUOTE_ADAPTER");
		
		getLevel2QuoteAdapter();
		
		securityMasterEnabled = PropertyFile.getInstance().smfVerifyIsOn();
		
		feedConfiguration = new ActivFeedConfiguration(prop);
		quoteServerManager.setFeedConfiguration(feedConfiguration);
		quoteServerManager.setQuoteServerListener(this);
		quoteServerManager.initialize();
		
		quoteServerManager.setFilterOnServer(getFilterValue());
	}

	public boolean isAlive() {
		return !adapterStopped;
	}
	
	/**
	 * Runs only when stopped. adapterStopped is cleared only after connect returns, so if connect
	 * throws the adapter stays stopped.
	 */
	public void reConnect() throws Exception {
		if (!isAlive()) {
			connect(feedProperties);
			adapterStopped = false;
		}
	}

	public void setQuoteStatusListener(IQuoteStatusListener quoteStatusListener) {
		this.quoteStatusListener = quoteStatusListener;
	}

	/**
	 * Resubscribes everything in symbolMap. With the security master on, a key that no longer
	 * matches the Security's current adapter ticker symbol is rekeyed. For example, key "ABC"
	 * whose Security now returns "ABC.X": "ABC" is unsubscribed and removed, and "ABC.X" is stored
	 * and subscribed along with the unchanged keys. If the map is empty, QuoteManager is asked to
	 * re-register its symbols.
	 */
	public void refresh() throws Exception {
		if (symbolMap.size() > 0) {
			Log.notice(this.getClass().getName(),  "refresh()", "Reregistering " + symbolMap.size() + " symbols");
			ArrayList<String> subscribeList = new ArrayList<String>();
			ArrayList<String> unsubscribeList = new ArrayList<String>();
			HashMap<String, Security> updatedSymbolsMap = new HashMap<String, Security>();
			// Iterating a synchronizedMap's key set needs the map's own lock, or another thread
			// could modify it mid-loop.
			synchronized (symbolMap) {
				Iterator iterator = symbolMap.keySet().iterator();

				while (iterator.hasNext()) {
					String tickerSymbol = (String) iterator.next();
					Security security = symbolMap.get(tickerSymbol);
					if (securityMasterEnabled && !tickerSymbol.equals(security.getTickerSymbol(ADAPTER_KEY))) {
						unsubscribeList.add(tickerSymbol);
						updatedSymbolsMap.put(security.getTickerSymbol(ADAPTER_KEY), security);
						subscribeList.add(security.getTickerSymbol(ADAPTER_KEY));
					} else {
						subscribeList.add(tickerSymbol);
					}
				}
			}
			// Changes are collected during the loop and applied only after it, because changing
			// the map while iterating would throw ConcurrentModificationException.
			if (unsubscribeList.size() > 0) {
				String unsubscribeArray[] = unsubscribeList.toArray(new String[0]);
				quoteServerManager.unsubscribe(unsubscribeArray);
				for (String unsubscribeTicker : unsubscribeArray) {
					symbolMap.remove(unsubscribeTicker);
				}
			}
			if (updatedSymbolsMap.size() > 0)
				symbolMap.putAll(updatedSymbolsMap);
			if (subscribeList.size() > 0)
				quoteServerManager.subscribe(subscribeList.toArray(new String[0]));
		} else if (QuoteManager.getInstance().getSymbols().size() > 0) {
			QuoteManager.getInstance().reRegisterSymbols();
		} else
			Log.notice(this.getClass().getName(), "refresh()", "No symbols to re-register");

	}

	public void stop() {
		quoteServerManager.disconnect();
		adapterStopped = true;
		quoteStatusListener.setConnected(false);
	}

	public void register(Security security) throws Exception {
		registerSecurity(new Security[] { security });
	}

	/**
	 * The exchange argument is ignored here and in the other exchange overloads of register and
	 * unregister.
	 */
	public void register(Security security, String exchange) throws Exception {
		registerSecurity(new Security[] { security });
	}

	public void register(Security[] security) throws Exception {
		registerSecurity(security);
	}

	public void register(Security[] security, String exchange) throws Exception {
		registerSecurity(security);
	}

	public void register(Security security, String[] fieldIDs) throws Exception {
		register(new Security[] { security }, fieldIDs);
	}

	/**
	 * The exchange is dropped and the fieldIDs path is taken.
	 */
	public void register(Security security, String[] fieldIDs, String exchange) throws Exception {
		register(new Security[] { security }, fieldIDs);
	}

	/**
	 * Works like registerSecurity, but first adds fieldIDs to the FID manager group for each kind
	 * present: group 0 for equities and group 2 for options. Each group is subscribed in a
	 * separate call.
	 */
	public void register(Security[] securitys, String[] fieldIDs) throws Exception {
		if (!isAlive())
			throw new Exception("Error register symbols to ActivFeed.");
		int size = securitys.length;
		if (size <= 0)
			throw new Exception("Error register symbols to ActivFeed,securitys[] size == 0.");

		Log.debug(this.getClass().getName(),  "", "Registering " + Arrays.asList(securitys));
		ArrayList optionSecurities = new ArrayList();
		ArrayList equitySecurities = new ArrayList();
		for (int i = 0; i < securitys.length; i++) {
			// security type 5 is an option
			if (securitys[i].securityType == 5) {
				optionSecurities.add(securitys[i]);
			} else {
				equitySecurities.add(securitys[i]);
			}
		}

		// FID group 0 for equities, 2 for options
		if (equitySecurities.size() > 0) {
			ActivFIDManager.getInstance().addFid(fieldIDs, 0);
			quoteServerManager.subscribe(securitysToSymbols(equitySecurities, true));
		}

		if (optionSecurities.size() > 0) {
			ActivFIDManager.getInstance().addFid(fieldIDs, 2);
			quoteServerManager.subscribe(securitysToSymbols(optionSecurities, true));
		}
	}

	public void register(Security[] security, String[] fieldIDs, String exchange) throws Exception {
		register(security, fieldIDs);
	}

	public void unregister(Security security) throws Exception {
		unregisterSecurity(new Security[] { security });
	}

	public void unregister(Security security, String exchange) throws Exception {
		unregisterSecurity(new Security[] { security });
	}

	public void unregister(Security[] security) throws Exception {
		unregisterSecurity(security);
	}

	public void unregister(Security[] security, String exchange) throws Exception {
		unregisterSecurity(security);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brirador.sahara.quotefeed.IQuoteAdapter#hasHistoricalData()
	 */
	public boolean hasHistoricalData() {
		return false;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brirador.sahara.quotefeed.IQuoteAdapter#hasLevel2Data()
	 */
	public boolean hasLevel2Data() {
		return levelTwoOn;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brirador.sahara.quotefeed.IQuoteAdapter#getLevel2QuoteAdapter()
	 */
	public ILevel2QuoteAdapter getLevel2QuoteAdapter() throws Exception {
		// Returns null when LEVEL2 is off; otherwise returns the same instance on every call.
		if (levelTwoOn && level2Adapter == null)
			level2Adapter = new ActivQuoteLevel2AdapterJ(this);

		return level2Adapter;
	}

	/**
	 * Derives feed symbols and updates symbolMap in one pass: it puts entries when registering and
	 * removes them when unregistering. Without the security master, "IBM" becomes "IBM." while
	 * "IBM.N" stays the same. Register and unregister must derive keys the same way for removal to
	 * find the entry.
	 */
	private String[] securitysToSymbols(Security[] securitys, boolean isRegister) throws Exception {
		String[] symbols = new String[securitys.length];
		for (int i = 0; i < securitys.length; i++) {
			if (securityMasterEnabled)
				symbols[i] = securitys[i].getTickerSymbol(ADAPTER_KEY);
			else
				symbols[i] = getMarket(securitys[i].getTickerSymbol(ADAPTER_KEY));

			if (isRegister)
				symbolMap.put(symbols[i], securitys[i]);
			else
				symbolMap.remove(symbols[i]);
		}
		return symbols;
	}

	private String[] securitysToSymbols(ArrayList securityList, boolean isRegister) throws Exception {
		// Copies into a typed Security array so the array overload can be reused.
		return securitysToSymbols((Security[]) (securityList.toArray(new Security[securityList.size()])), isRegister);
	}

	/**
	 * Splits securities by securityType, where 5 means option, and subscribes each group
	 * separately without adding any FIDs.
	 */
	private void registerSecurity(Security[] securitys) throws Exception {
		if (!isAlive())
			throw new Exception("Error register symbols to ActivFeed.");
		int size = securitys.length;
		if (size <= 0)
			throw new Exception("Error register symbols to ActivFeed,securitys[] size == 0.");
		Log.debug(this.getClass().getName(),  "", "Registering " + Arrays.asList(securitys));
		ArrayList optionSecurities = new ArrayList();
		ArrayList equitySecurities = new ArrayList();
		for (int i = 0; i < securitys.length; i++) {
			// security type 5 is an option
			if (securitys[i].securityType == 5) {
				optionSecurities.add(securitys[i]);
			} else {
				equitySecurities.add(securitys[i]);
			}
		}
		if (equitySecurities.size() > 0) {
			quoteServerManager.subscribe(securitysToSymbols(equitySecurities, true));
		}
		if (optionSecurities.size() > 0) {
			quoteServerManager.subscribe(securitysToSymbols(optionSecurities, true));
		}
	}

	/**
	 * Entries are removed from symbolMap while the symbols are derived, before unsubscribe is
	 * called, and options are not split from equities.
	 */
	private void unregisterSecurity(Security[] securitys) throws Exception {
		if (!isAlive())
			throw new Exception("Error in unregistering symbols to ActivFeed.");
		int size = securitys.length;
		if (size <= 0)
			throw new Exception("Error in unregistering symbols to ActivFeed,securitys[] size == 0.");
		quoteServerManager.unsubscribe(securitysToSymbols(securitys, false));
	}

	// appends a trailing "." when the symbol has no market suffix
	private String getMarket(String symbol) {
		if (symbol.indexOf(".") == -1)
			symbol += ".";
		return symbol;
	}

	@Override
	public Set<Option> getOptionsByUnderlying(String underlyingSymbol,String exchange) throws Exception {
		// Passed straight to the server manager, and the exchange is used as given.
		return quoteServerManager.getOptionsByUnderlying(underlyingSymbol, exchange);
	}

	@Override
	public void registerOptionsByUnderlying(String underlyingSymbol,
			String exchangeName) throws Exception {
		// Chain subscriptions are not stored in symbolMap, so refresh does not replay them.
		quoteServerManager.subscribeOptionsByUnderlying(underlyingSymbol, exchangeName);
	}

	@Override
	public void unregisterOptionsByUnderlying(String underlyingSymbol,
			String exchangeName) throws Exception {
		quoteServerManager.unsubscribeOptionsByUnderlying(underlyingSymbol, exchangeName);
	}
	
}
