package com.brirador.sahara.quotefeed.activ;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.Ticker;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.IOUtils;

/**
 * Listens to its own native manager: level-1 base and update messages become Quote fields and fire
 * the ticker, and level-2 traffic goes to ActivQuoteLevel2Adapter.
 */
public class ActivQuoteAdapter extends AbstractQuoteAdapter implements
		QuoteServerListener
{
	public static final String VERSION = "20161123152324000";
	private java.util.Properties feedProperties = new java.util.Properties();
	/**
	 * Static, so every instance of this adapter shares one native connection and one listener
	 * slot.
	 */
	public static QuoteServerNativeManager quoteServerManager = QuoteServerNativeManager
			.getInstance();

	/**
	 * Maps the symbol sent to the feed to the security's activ ticker symbol. Feed messages carry
	 * the sent form, and getTicker is given the mapped one.
	 */
	private Map symbolMap = Collections.synchronizedMap(new HashMap());

	private boolean levelTwoOn;

	private String level2AdapterClass;

	private ActivQuoteLevel2Adapter level2adapter = null;

	public static final String ADAPTER_KEY = "activ";

	@Override
	public void onServerMessage(int msgCode, String msg)
	{

		// Codes of 200 and above are routed as level 2; everything lower is handled here as level
		// 1.
		if (msgCode >= 200)
		{
			// level 2
			if (level2adapter != null)
			{
				level2adapter.onServerMessage(msgCode, msg);
			}
			else
			{
				Log.debug(getClass().getName(), "onServerMessage", msgCode
						+ ": level2 msg : " + msg);
			}
		}
		else
		{
			// level 1
			switch (msgCode)
			{
			case 104:
				Log.warning(getClass().getName(), "onServerMessage", msgCode
						+ " level1 : failed to register symbol : " + msg);
				break;

			case 105:
				Log.warning(getClass().getName(), "onServerMessage", msgCode
						+ " level1 : failed to unregister symbol : " + msg);
				break;

			case 108:
				Log.warning(getClass().getName(), "onServerMessage", msgCode
						+ " level1 : failed to unregister symbol : " + msg
						+ " -- this symbol is not registered.");
				break;

			case 117:
				Log.notice(getClass().getName(), "onServerMessage", msgCode
						+ " level1 : successfully connected to the server");
				break;

			case 118:
				Log.notice(getClass().getName(), "onServerMessage", msgCode
						+ " level1 : registered symbol : " + msg);
				break;

			case 119:
				Log.notice(getClass().getName(), "onServerMessage", msgCode
						+ " level1 : successfully disconnected.");
				break;

			case 120:
				// Only this confirmation drops the mapping; the failed-unregister codes keep it.
				symbolMap.remove(msg);
				Log.notice(getClass().getName(), "onServerMessage", msgCode
						+ " level1 : unregistered symbol : " + msg);
				break;

			default:
				Log.debug(getClass().getName(), "onServerMessage", msgCode
						+ ": level1 msg : " + msg);
				break;
			}
		}
	}

	/**
	 * setBaseQuote
	 * 
	 * @param quote
	 *            Quote
	 * @param msg
	 *            BaseMessage
	 * @param security
	 *            Security
	 * @return boolean
	 */
	private boolean setBaseQuote(Quote quote, BaseMessage msg, Security security)
	{

		// Zero means "not sent", so no field can be set to 0 here. Prior close and open count as a
		// change only when they differ. Trade, ask, bid, volume, high and low count whenever
		// non-zero.
		boolean quotechanged = false;

		// Add all the other Fields
		this.setAllFields(msg, quote);

		// Get the Prior Close
		double close = msg.getPriorClose();

		// Make sure we got something
		if (close != 0)
		{
			// Prior close is stored before any size is scaled, because getSizeMultiplier reads it
			// from the quote.
			double quoteClose = quote.getPriorClose();
			// Make sure its different than the existing quote
			if (quoteClose != close)
			{
				quote.setPriorClose(close);
				quotechanged = true;
			}
		}

		// Get the Open Price
		double open = msg.getOpen();

		// Make sure we got something
		if (open != 0)
		{
			double quoteOpen = quote.getOpen();
			if (quoteOpen != open)
			{
				quote.setOpen(open);
				quotechanged = true;
			}
		}

		double last = msg.getTrade();

		// Make sure we got something
		if (last != 0)
		{
			// Size and exchange are taken only with a non-zero price, but are then set even when
			// zero or null.
			int lasts = msg.getTradeSize();
			String laste = msg.getTradeExchange();

			quote.setLast(last);
			// Security type 1 sizes are scaled by the exchange multiplier
			if (security.getSecurityType() == 1)
			{
				// For example, a size of 3 with multiplier 100 becomes 300.
				int sizeMult = getSizeMultiplier(quote, security);
				quote.setLastSize(lasts * sizeMult);
			}
			else
			{
				quote.setLastSize(lasts);
			}
			quote.setLastExchange(laste);
			quotechanged = true;
		}

		double ask = msg.getAsk();
		if (ask != 0)
		{
			int asks = msg.getAskSize();
			String aske = msg.getAskExchange();

			quote.setAsk(ask);
			if (security.getSecurityType() == 1)
			{
				int sizeMult = getSizeMultiplier(quote, security);
				quote.setAskSize(asks * sizeMult);
			}
			else
			{
				quote.setAskSize(asks);
			}
			quote.setAskExchange(aske);
			quotechanged = true;

		}

		double bid = msg.getBid();
		if (bid != 0)
		{
			int bids = msg.getBidSize();
			String bide = msg.getBidExchange();

			quote.setBid(bid);
			if (security.getSecurityType() == 1)
			{
				int sizeMult = getSizeMultiplier(quote, security);
				quote.setBidSize(bids * sizeMult);
			}
			else
			{
				quote.setBidSize(bids);
			}
			quote.setBidExchange(bide);
			quotechanged = true;
		}

		long volume = msg.getVolume();

		double high = msg.getDayHigh();

		double low = msg.getDayLow();

		if (volume != 0)
		{
			quote.setVolume(volume);
			quotechanged = true;
		}

		if (high != 0)
		{
			quote.setDayHigh(high);
			quotechanged = true;
		}

		if (low != 0)
		{
			quote.setDayLow(low);
			quotechanged = true;
		}

		return quotechanged;
	}

	private boolean setUpdateQuote(Quote quote, UpdateMessage msg,
			Security security)
	{
		// setAllFields runs for every message, but its changes alone never make this return true.
		boolean quotechanged = false;

		// Add all the other Fields
		this.setAllFields(msg, quote);

		// Make sure we have some type of data(Quote, Trade)
		if (msg.isQuoteUpdateEvent() || msg.isTradeUpdateEvent()
				|| msg.isNoneTypeEvent())
		{

			// Get the Prior Close
			double close = msg.getPriorClose();

			// Make sure we got something
			if (close != 0)
			{
				double quoteClose = quote.getPriorClose();
				// Make sure its different than the existing quote
				if (quoteClose != close)
				{
					quote.setPriorClose(close);
					quotechanged = true;
				}
			}

			// Get the Open
			double open = msg.getOpen();

			// Make sure we got something
			if (open != 0)
			{
				double quoteOpen = quote.getOpen();
				// Make sure its different than the existing quote
				if (quoteOpen != open)
				{
					quote.setOpen(open);
					quotechanged = true;
				}
			}

			// Now the real logic, a Null type just contains additional
			// data, so we process it as both an update and an trade.

			// Process a Quote Update
			if (msg.isQuoteUpdateEvent() || msg.isNoneTypeEvent())
			{

				// Get the Ask
				double ask = msg.getAsk();

				// Unlike a base message, price, size and exchange are applied separately, so a
				// size can update without a price.
				int asks = msg.getAskSize();

				String aske = msg.getAskExchange();

				// Make sure we got something
				if (ask != 0)
				{
					quote.setAsk(ask);
					quotechanged = true;
				}

				if (asks != 0)
				{
					// Scaled with the prior close already updated above.
					if (security.getSecurityType() == 1)
					{
						int sizeMult = getSizeMultiplier(quote, security);
						quote.setAskSize(asks * sizeMult);
					}
					else
					{
						quote.setAskSize(asks);
					}
					quotechanged = true;
				}

				// Make sure we got something
				if (aske != null)
				{
					// Any non-null exchange, including an empty one, counts as a change.
					quote.setAskExchange(aske);
					quotechanged = true;
				}

				// Get the Bid
				double bid = msg.getBid();

				int bids = msg.getBidSize();

				String bide = msg.getBidExchange();

				// Make sure we got something
				if (bid != 0)
				{
					quote.setBid(bid);
					quotechanged = true;
				}

				if (bids != 0)
				{
					if (security.getSecurityType() == 1)
					{
						int sizeMult = getSizeMultiplier(quote, security);
						quote.setBidSize(bids * sizeMult);
					}
					else
					{
						quote.setBidSize(bids);
					}
					quotechanged = true;
				}

				// Make sure we got something
				if (bide != null)
				{
					quote.setBidExchange(bide);
					quotechanged = true;
				}
			}

			// Process a Trade Update
			if (msg.isTradeUpdateEvent() || msg.isNoneTypeEvent())
			{

				// Get the Last Print
				double last = msg.getTrade();

				int lasts = msg.getTradeSize();

				String laste = msg.getTradeExchange();

				// Make sure we got something
				if (last != 0)
				{
					quote.setLast(last);
					quotechanged = true;
				}

				if (lasts != 0)
				{
					if (security.getSecurityType() == 1)
					{
						int sizeMult = getSizeMultiplier(quote, security);
						quote.setLastSize(lasts * sizeMult);
					}
					else
					{
						quote.setLastSize(lasts);
					}
					quotechanged = true;
				}

				// Make sure we got something
				if (laste != null)
				{
					quote.setLastExchange(laste);
					quotechanged = true;
				}

				// Get the day Volume
				long volume = msg.getVolume();

				// Get the day High
				double high = msg.getDayHigh();

				// Get the day Low
				double low = msg.getDayLow();

				// Make sure we got something
				if (volume != 0)
				{
					quote.setVolume(volume);
					quotechanged = true;
				}

				// Make sure we got something
				if (high != 0)
				{
					quote.setDayHigh(high);
					quotechanged = true;
				}

				// Make sure we got something
				if (low != 0)
				{
					quote.setDayLow(low);
					quotechanged = true;
				}
			}
		}
		return quotechanged;
	}

	@Override
	public void onUpdateMessage(UpdateMessage upMsg, int level)
	{
		// Level 2 is forwarded only after getLevel2QuoteAdapter has created the level-2 adapter;
		// until then it is only logged.
		switch (level)
		{
		case 1:
			processUpdateMessageLevel1(upMsg);
			break;
		case 2:
			if (level2adapter != null)
			{
				level2adapter.onUpdateMessage(upMsg, level);
			}
			else
			{
				Log.debug(getClass().getName(), "onUpdateMessage", "level = "
						+ level + " level2adapter = null");
			}
			break;
		default:
			Log.debug(getClass().getName(), "onUpdateMessage",
					"unknow level = " + level);
			break;
		}
	}

	@Override
	public void onBaseMessage(BaseMessage baseMsg, int level)
	{
		switch (level)
		{
		case 1:
			processInitMessageLevel1(baseMsg);
			break;
		case 2:
			if (level2adapter != null)
			{
				level2adapter.onBaseMessage(baseMsg, level);
			}
			else
			{
				Log.debug(getClass().getName(), "onBaseMessage", "level = "
						+ level + " level2adapter = null");
			}
			break;
		default:
			Log.debug(getClass().getName(), "onBaseMessage", "unknow level = "
					+ level);
			break;
		}
	}

	private void processUpdateMessageLevel1(UpdateMessage upMsg)
	{
		Ticker ticker = super
				.getTicker((String) symbolMap.get(upMsg.getSymbol()));
		// Listeners fire only when a ticker is found and at least one field counted as changed.
		if (ticker != null)
		{
			Quote quote = ticker.getQuote();
			if (this.setUpdateQuote(quote, upMsg, ticker.getSecurity()))
			{
				ticker.fireQuoteUpdated();
			}
		}
	}

	private void processInitMessageLevel1(BaseMessage baseMsg)
	{

		Ticker ticker = super.getTicker((String) symbolMap.get(baseMsg
				.getSymbol()));
		if (ticker != null)
		{
			Quote quote = ticker.getQuote();
			if (this.setBaseQuote(quote, baseMsg, ticker.getSecurity()))
			{
				ticker.fireQuoteUpdated();
			}
		}
	}

	/**
	 * Every key must parse as an int, or NumberFormatException ends handling of the message. The
	 * four fixed IDs are written after the copied fields, so their values win.
	 */
	private void setAllFields(BaseMessage baseMsg, Quote quote)
	{

		// Get all field ID keys
		String[] idkeys = baseMsg.getAllFieldsIDKey();

		// Iterate the keys
		for (int i = 0; i < idkeys.length; i++)
		{
			// Obtain the Key
			int fid = Integer.parseInt(idkeys[i]);

			// Set in the HashMap, discard the return
			quote.setValue(idkeys[i], baseMsg.getField(fid));

		}

		// Bid Condtion
		quote.setValue(String.valueOf(2), baseMsg
				.getBidCondition());

		// Ask Condition
		quote.setValue(String.valueOf(7), baseMsg
				.getAskCondition());

		// Cumulative Value
		double cumValue = baseMsg.getCumulativeValue();

		if (cumValue != 0)
			quote.setValue(String.valueOf(51), ""
					+ cumValue);

		// Cumulative Volume
		double cumVol = baseMsg.getCumulativeVolume();

		if (cumVol != 0)
			quote.setValue(String.valueOf(52), ""
					+ cumVol);
	}

	private void setProperties()
	{
		feedProperties = new Properties();

		feedProperties.setProperty("SMF_VERIFY", "ON");

		feedProperties.setProperty("QUOTEFEED_HOST", "203.0.113.10");
		feedProperties.setProperty("QUOTEFEED_PORT", "9021");
		feedProperties.setProperty("QUOTEFEED_USERNAME", "feed-user");
		feedProperties.setProperty("QUOTEFEED_PASSWORD", "CHANGE_ME");
	}

	/*
	 * Filter Properties:
	 * 
	 * FILTERS = There are 2 valid value for FILTERS(ON, OFF)
	 * * if FILTERS = ON, all filters are enabled and the other filter keys
	 * are ignored.
	 * * else each of the other filters is read on its own.
	 * * Default value if this key doesn't exists : OFF.
	 * 
	 * FILTER_LATE_TRADE = There are 2 valid value for FILTER_LATE_TRADE(ON,
	 * OFF) * Default value if this key doesn't exists : OFF.
	 * 
	 * FILTER_TRADE_CORRECT = There are 2 valid value for FILTER_TRADE_CORRECT(ON,
	 * OFF) * Default value if this key doesn't exists : OFF.
	 * 
	 * FILTER_TRADE_CANCEL = There are 2 valid value for FILTER_TRADE_CANCEL(ON,
	 * OFF) * Default value if this key doesn't exists : OFF.
	 * 
	 * Note: If any of the filter key doesn't exists or with invalid value,we
	 * will consider the value is OFF.
	 */

	private long getFilterValue() throws Exception
	{
		// Returns a bit mask: late trade 1, trade correct 2, trade cancel 4. For example, late
		// trade and cancel ON gives 5. FILTERS=ON returns 0xFFFFFFFF and ignores the other keys.
		java.util.Properties filterProperties = new java.util.Properties();
		String filename = PropertyFile.getInstance().getRootDir(
				"c:" + File.separator + "TradeHost")
				+ File.separator + "activFilter.properties";

		String filters = null, filterLateTrade = null, filterTradeCorrect = null;
		String filterTradeCancel = null;
		File file = new File(filename);
		// A missing file leaves all filters off; a file that exists but fails to load throws out
		// of connect.
		if (file.exists())
		{
			FileInputStream lFileInputStream = null;
			try
			{
				lFileInputStream = new FileInputStream(filename);
				filterProperties.load(lFileInputStream);
			}
			finally
			{
				IOUtils.closeQuietly(lFileInputStream);
			}

			filters = filterProperties.getProperty("FILTERS");
			filterLateTrade = filterProperties.getProperty("FILTER_LATE_TRADE");
			filterTradeCorrect = filterProperties
					.getProperty("FILTER_TRADE_CORRECT");
			filterTradeCancel = filterProperties
					.getProperty("FILTER_TRADE_CANCEL");
		}
		else
		{
			Log.warning(getClass().getName(), "getFilterValue", "File ["
					+ filename + "] doesn't exists,all filters will"
					+ " be set to default value.");
			Log.warning(getClass().getName(), "getFilterValue",
					"FILTERS = OFF.");
			Log.warning(getClass().getName(), "getFilterValue",
					"FILTER_LATE_TRADE = OFF.");
			Log.warning(getClass().getName(), "getFilterValue",
					"FILTER_TRADE_CORRECT = OFF.");
			Log.warning(getClass().getName(), "getFilterValue",
					"FILTER_TRADE_CANCEL = OFF.");
		}

		long lngReturn = 0;
		long lngFilters = 0xFFFFFFFFL;
		long lngFilterLateTrade = 0x1;
		long lngFilterTradeCorrect = 0x2;
		long lngFilterTradeCancel = 0x4;

		// Matching ignores case, so "on" also enables; any other value, or none, means off.
		if (filters != null && filters.equalsIgnoreCase("ON"))
		{
			Log.notice(getClass().getName(), "getFilterValue", "FILTERS = ON.");
			return lngFilters;
		}
		else
		{
			Log
					.notice(getClass().getName(), "getFilterValue",
							"FILTERS = OFF.");
		}

		if (filterLateTrade != null && filterLateTrade.equalsIgnoreCase("ON"))
		{
			lngReturn |= lngFilterLateTrade;
			Log.notice(getClass().getName(), "getFilterValue",
					"FILTER_LATE_TRADE = ON.");
		}
		else
		{
			Log.notice(getClass().getName(), "getFilterValue",
					"FILTER_LATE_TRADE = OFF.");
		}

		if (filterTradeCorrect != null
				&& filterTradeCorrect.equalsIgnoreCase("ON"))
		{
			lngReturn |= lngFilterTradeCorrect;
			Log.notice(getClass().getName(), "getFilterValue",
					"FILTER_TRADE_CORRECT = ON.");
		}
		else
		{
			Log.notice(getClass().getName(), "getFilterValue",
					"FILTER_TRADE_CORRECT = OFF.");
		}

		if (filterTradeCancel != null
				&& filterTradeCancel.equalsIgnoreCase("ON"))
		{
			lngReturn |= lngFilterTradeCancel;
			Log.notice(getClass().getName(), "getFilterValue",
					"FILTER_TRADE_CANCEL = ON.");
		}
		else
		{
			Log.notice(getClass().getName(), "getFilterValue",
					"FILTER_TRADE_CANCEL = OFF.");
		}

		return lngReturn;
	}

	public void connect(java.util.Properties prop) throws Exception
	{
		// Stored before any check can throw, so reConnect retries with these properties.
		feedProperties = prop;

		// Determine whether we support level 2
		this.levelTwoOn = PropertyFile.getInstance().getBoolean("LEVEL2", false);

		// Determine what class needs to be used
		this.level2AdapterClass = PropertyFile.getInstance().getProperty(
				"LEVEL2_QUOTE_ADAPTER");

		securityMasterEnabled = PropertyFile.getInstance().smfVerifyIsOn();

		// Get the Server IP-Address
		String ipaddress = prop.getProperty("QUOTEFEED_HOST");

		// Get the Server Host Port
		String port = prop.getProperty("QUOTEFEED_PORT");

		// Get the Server login username
		String username = prop.getProperty("QUOTEFEED_USERNAME");

		// Get the Server login password
		String password = prop.getProperty("QUOTEFEED_PASSWORD");

		// All four settings must be present; otherwise nothing reaches the feed and the call
		// throws.
		if (ipaddress != null && port != null && username != null
				&& password != null)
		{

			// Listen to all of the message types from the feed
			quoteServerManager.setQuteServerLisenter(this);

			quoteServerManager.setFilterOnServer(this.getFilterValue());

			// Initiate connection to the Feed Server
			quoteServerManager
					.initiateConnection(ipaddress, port, username, password);

			// Confirm the connects was established
			if (!quoteServerManager.connectionEstablished())
			{
				throw new Exception("Failed to Establish Connection");
			}
		}
		else
		{
			throw new Exception("Client Properties not Set");
		}
	}

	public boolean isAlive()
	{
		return quoteServerManager.connectionEstablished();
	}

	public void reConnect() throws Exception
	{
		// Does nothing while the connection is alive.
		if (!this.isAlive())
		{
			this.connect(this.feedProperties);
		}
	}

	public void stop()
	{
		quoteServerManager.disconnect();
	}

	/**
	 * Every register and unregister overload ignores exchange and fieldIDs and passes only the
	 * securities.
	 */
	public void register(Security security) throws Exception
	{
		registerSecurity(new Security[]
		{ security });
	}

	public void register(Security security, String exchange) throws Exception
	{
		registerSecurity(new Security[]
		{ security });
	}

	public void register(Security[] security) throws Exception
	{
		registerSecurity(security);
	}

	public void register(Security[] security, String exchange) throws Exception
	{
		registerSecurity(security);
	}

	public void register(Security security, String[] fieldIDs) throws Exception
	{
		registerSecurity(new Security[]
		{ security });
	}

	public void register(Security security, String[] fieldIDs, String exchange)
			throws Exception
	{
		registerSecurity(new Security[]
		{ security });
	}

	public void register(Security[] security, String[] fieldIDs)
			throws Exception
	{
		registerSecurity(security);
	}

	public void register(Security[] security, String[] fieldIDs,
			String exchange) throws Exception
	{
		registerSecurity(security);
	}

	public void unregister(Security security) throws Exception
	{
		unregisterSecurity(new Security[]
		{ security });
	}

	public void unregister(Security security, String exchange) throws Exception
	{
		unregisterSecurity(new Security[]
		{ security });
	}

	public void unregister(Security[] security) throws Exception
	{
		unregisterSecurity(security);
	}

	public void unregister(Security[] security, String exchange)
			throws Exception
	{
		unregisterSecurity(security);
	}

	public boolean hasHistoricalData()
	{
		return false;
	}

	public boolean hasLevel2Data()
	{
		return this.levelTwoOn;
	}

	public ILevel2QuoteAdapter getLevel2QuoteAdapter() throws Exception
	{
		// Created lazily on the first call, and only when LEVEL2 is on; otherwise this returns
		// null.
		if (this.levelTwoOn && (this.level2adapter == null))
		{
			level2adapter = new ActivQuoteLevel2Adapter(this);
		}
		return this.level2adapter;
	}

	private String[] securitysToSymbols(Security[] securitys, boolean isRegister)
			throws Exception
	{
		String[] symbols = new String[securitys.length];

		for (int i = 0; i < securitys.length; i++)
		{
			// With security master verification on, the activ ticker symbol is sent as is.
			// Otherwise it gets a trailing dot, e.g. "ABC" becomes "ABC.", and "ABC." stays.
			if (securityMasterEnabled)
				symbols[i] = securitys[i]
						.getTickerSymbol(ActivQuoteAdapter.ADAPTER_KEY);
			else
				symbols[i] = getMarket(securitys[i]
						.getTickerSymbol(ActivQuoteAdapter.ADAPTER_KEY));
			// Add it if we plan on doing ticker
			// registrations.
			if (isRegister)
			{
				// Filled before subscribe, so data that arrives at once finds its mapping.
				this.symbolMap.put(symbols[i], securitys[i]
						.getTickerSymbol(ActivQuoteAdapter.ADAPTER_KEY));
			}
		}

		return symbols;
	}

	private void registerSecurity(Security[] securitys) throws Exception
	{
		if (!this.isAlive())
		{
			throw new Exception("Error register symbols to ActivFeed.");
		}
		else
		{
			int size = securitys.length;
			// An empty array throws rather than sending an empty subscription.
			if (size > 0)
			{
				Log.debug(getClass().getName(), "", "Registering "
						+ Arrays.asList(securitys));
				quoteServerManager.subscribe(securitysToSymbols(securitys, true));
			}
			else
			{
				throw new Exception("Error register symbols to ActivFeed,"
						+ "securitys[] size == 0.");
			}
		}
	}

	private void unregisterSecurity(Security[] securitys) throws Exception
	{
		if (!this.isAlive())
		{
			throw new Exception("Error unregister symbols to ActivFeed.");
		}
		else
		{
			int size = securitys.length;
			if (size > 0)
			{
				// The map is left alone here; its entry goes only when the feed confirms with 120.
				quoteServerManager.unsubscribe(securitysToSymbols(securitys,
						false));
			}
			else
			{
				throw new Exception("Error unregister symbols to ActivFeed,"
						+ "securitys[] size == 0.");
			}
		}
	}

	private String getMarket(String symbol)
	{
		if (!symbol.endsWith("."))
		{
			symbol += '.';
		}
		return symbol;
	}

	private int getSizeMultiplier(Quote quote, Security security)
	{
		String exch = getExchange(security);
		// 100 by default. For TO or TV it is 1000 when prior close is in [0, 0.10) and 500 when it
		// is in [0.10, 1.0). For example, a prior close of 0.50 on TO gives 500, so a size of 4
		// becomes 2000.
		int multiplier = 100;
		if ("TO".equalsIgnoreCase(exch) || "TV".equalsIgnoreCase(exch))
		{
			double price = quote.getPriorClose();
			if (price >= 0.0 && price < 0.10)
			{
				return 1000;
			}
			else if (price >= 0.10 && price < 1.0)
			{
				return 500;
			}
		}
		return multiplier;
	}

	private String getExchange(Security security)
	{
		String exch = null;
		try
		{
			// Text after the last dot, e.g. "ABC.TO" gives "TO". There is null when there is no
			// dot or the lookup throws, and an empty string after a trailing dot; both fall to the
			// default multiplier.
			int index = security.getTickerSymbol(ADAPTER_KEY).lastIndexOf(".");
			if (index != -1)
			{
				exch = security.getTickerSymbol(ADAPTER_KEY).substring(
						index + 1);
			}
		}
		catch (Exception ex)
		{
			Log.error(getClass().getName(), "getExchange", ex);
		}
		return exch;
	}

}
