/*
 * Adapts a native quote-feed wrapper to the program's quote-adapter interface for level-one
 * quotes. connect reads host and service settings, builds a WatchListManager over DEFAULT_FID_SET,
 * starts the request thread and the shared ConnectionManager, and schedules an hourly watch-list
 * refresh. Symbol registrations go to the WatchListManager, which calls back into
 * WatchListHandler. The handler builds command strings and queues each native request, advise or
 * execute as a Runnable on the single RequestThread. Level-two calls go to an adapter loaded by
 * class name, and chart and query calls go to a LiveChartAdapter.
 */
package com.brirador.sahara.quotefeed.tal.jni;

import com.brirador.base.Security;
import com.brirador.neuron.gui.charts.HistoricQueryFactory;
import com.brirador.neuron.gui.charts.tal.TalQueryFactory;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.DefaultQuoteStatusListener;
import com.brirador.sahara.quotefeed.IQuoteStatusListener;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.query.DataType;
import com.brirador.sahara.quotefeed.query.QueryResultListener;
import com.brirador.sahara.quotefeed.query.QueryType;
import com.brirador.utils.Log;
import com.brirador.utils.ThrottledQueue;
import com.brirador.utils.properties.PropertyFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LevelOneAdapter extends AbstractQuoteAdapter
{
	public static final String ADAPTER_KEY = "TAL";

	/**
	 * Handed to ConnectionManager in connect. It opens the native link on CONVERSATION_INDEX with
	 * levelOneListener as the callback target, and isTerminated starts as true.
	 */
	final class LevelOneConversation implements Conversation
	{
		private volatile boolean isTerminated = true;

		public synchronized void connect()
		{
			// Set before each attempt, so a failed attempt leaves the conversation marked
			// terminated.
			isTerminated = true;
			int ret = talNativeWrapper.connect(machine, taSrv, liveQuote, levelOneListener, CONVERSATION_INDEX);

			// A nonzero return counts as success. On zero, nothing else changes and the flag stays
			// true.
			if (ret != 0)
			{
				// Runs before reRegisterSymbols, so re-registration starts from an emptied
				// manager.
				watchListManager.clear();
				isTerminated = false;
				// The assignment inside the argument also records lastConnected, which
				// setQuoteStatusListener replays.
				quoteStatusListener.setConnected(lastConnected = true);
				
				//reregister any symbols and queries
				QuoteManager.getInstance().reRegisterSymbols();
			}

		}

		public boolean isTerminated()
		{
			return isTerminated;
		}

		public synchronized void setTerminated(boolean isTerminated)
		{
			this.isTerminated = isTerminated;
		}

		public int getConversationIndex()
		{
			return CONVERSATION_INDEX;
		}
	}

	/**
	 * The only consumer of requestQueue, while enqueue may be called from any thread. The queue is
	 * built with MAX_REQUEST_PER_SECOND.
	 */
	final class RequestThread extends Thread
	{
		private ThrottledQueue requestQueue = new ThrottledQueue(MAX_REQUEST_PER_SECOND);

		public void run()
		{
			// The outer loop restarts the inner loop after any Throwable, so a failing task does
			// not end the thread. When stop interrupts a waiting thread, wait throws, isRunning is
			// already false, and the thread exits; tasks still queued are left unrun.
			while (isRunning)
			{
				try
				{
					while (isRunning)
					{
						// Tasks run outside the queue's monitor, so enqueue is not blocked while a
						// native call is in progress.
						if (requestQueue.size() > 0)
						{
							((Runnable)requestQueue.dequeue()).run();
						}
						else
						{
							synchronized (requestQueue)
							{
								// The loop re-checks the size after each wake-up and waits again
								// if the queue is still empty.
								while (requestQueue.size() == 0)
								{
									requestQueue.wait();
								}
							}
						}
					}
				}
				catch (Throwable t)
				{
					
				}
			}
		}

		public void enqueue(Runnable runnable)
		{
			synchronized (requestQueue)
			{
				requestQueue.enqueue(runnable);
				// Called under the same monitor the consumer waits on, so the waiting thread is
				// woken.
				requestQueue.notifyAll();
			}
		}
	}

	/**
	 * Callbacks from WatchListManager. Each builds a command in the shared sb and queues
	 * sb.toString(), a new String, so later reuse of sb does not change commands already queued.
	 */
	final class WatchListHandler implements WatchListListener
	{
		StringBuffer sb = new StringBuffer();

		public void addToWatchList(String watchListID, Set symbols)
		{
			// Empty sets send nothing.
			if (symbols.size() == 0) return;

			// Example with liveQuote LIVEQUOTE, watch list W and symbols {A,B}:
			// "[AddWatch(LIVEQUOTE,W,'A','B')]". Symbol order follows HashSet iteration.
			talNativeWrapperExecute(createModifyWatchListString("AddWatch", watchListID, symbols));
		}

		public void deleteFromWatchList(String watchListID, Set symbols)
		{
			if (symbols.size() == 0) return;

			talNativeWrapperExecute(createModifyWatchListString("DeleteWatch", watchListID, symbols));
		}

		public void advise(String watchListID, Set fids)
		{
			if (fids.size() == 0) return;

			// The monitor guards securityFids and livequoteFids, which separateFids overwrites,
			// and also the shared sb.
			synchronized (FID_SEPARATOR_MONITOR)
			{
				separateFids(fids);
				// Only live-quote fields are advised, so security-only fields are dropped here. If
				// none remain, nothing is sent.
				if (livequoteFids.size() == 0) return;

				// Example with fids {1003,1006} and watch list W: "LIVEQUOTE;1003,1006;9034='W'".
				addRequestAdviseHeader(livequoteFids, "LIVEQUOTE");
				sb.append(";9034='");
				sb.append(watchListID);
				sb.append('\'');
				talNativeWrapperAdvise(sb.toString());
			}
		}

		/**
		 * Sends up to two one-time requests for the same symbols, one to the LIVEQUOTE table and
		 * one to the SECURITY table. Example with fids {1006,7322} and symbols {X}:
		 * "LIVEQUOTE;1003,1006;1003={'X'}" and "SECURITY;1003,7322;1003={'X'}".
		 */
		public void request(Set fids, Set symbols)
		{
			if (fids.size() == 0) return;

			synchronized (FID_SEPARATOR_MONITOR)
			{
				separateFids(fids);
				if (livequoteFids.size() > 0)
				{
					addRequestAdviseHeader(livequoteFids, "LIVEQUOTE");
					sb.append(";1003={");
					createSymbolList(sb, symbols);
					sb.append('}');
					talNativeWrapperRequest(sb.toString());
				}
				if (securityFids.size() > 0)
				{
					// addRequestAdviseHeader resets sb, so the live-quote command already queued
					// is not affected.
					addRequestAdviseHeader(securityFids, "SECURITY");
					sb.append(";1003={");
					createSymbolList(sb, symbols);
					sb.append('}');
					talNativeWrapperRequest(sb.toString());
				}
			}
		}

		private String createModifyWatchListString(String operation, String watchListID, Set symbols)
		{
			// Resets the shared buffer, discarding any earlier command text.
			sb.setLength(0);
			sb.append('[');
			sb.append(operation);
			sb.append('(');
			sb.append(liveQuote);
			sb.append(',');
			sb.append(watchListID);
			sb.append(',');
			createSymbolList(sb, symbols);
			sb.append(")]");

			return sb.toString();
		}

		/**
		 * Commas go only between appended symbols, so skipped symbols leave no empty slot. Example
		 * {A, B'C, D} gives 'A','D'. An empty or fully skipped set appends nothing.
		 */
		private void createSymbolList(StringBuffer sb, Set symbols)
		{
			boolean appended = false;
			Iterator it = symbols.iterator();

			while (it.hasNext())
			{
				String symbol = (String)it.next();
				
				//Symbols containing a quote would break the quoted list, so they are skipped
				if(symbol.indexOf('\'') < 0 )
				{
					if (appended) sb.append(',');
					sb.append('\'');
					sb.append(symbol);
					sb.append('\'');

					appended = true;
				}
			}
		}

		/**
		 * The header always starts with table;1003, and 1003 is dropped from fids so it appears
		 * once. Example with table SECURITY and {1003,7322}: "SECURITY;1003,7322".
		 */
		private void addRequestAdviseHeader(Set fids, String table)
		{
			sb.setLength(0);
			sb.append(table);
			sb.append(";1003");
			Iterator it = fids.iterator();

			while (it.hasNext())
			{
				String fid = (String)it.next();

				//Remove 1003 so it's not passed twice
				if( ! "1003".equals(fid) )
				{
					sb.append(',');
					sb.append(fid);
				}
			}
		}
	}

	/**
	 * Fields handed to WatchListManager in connect, and extended there by updateDefaultFids. 6009
	 * is also in SECURITY_FIDS, so request routes it to the security table and advise drops it.
	 */
	public static final Set DEFAULT_FID_SET = new HashSet();
	static
	{
		
		DEFAULT_FID_SET.add("1003"); //Commname
		DEFAULT_FID_SET.add("1006"); //DAy HI / LO
		DEFAULT_FID_SET.add("1032"); //LASTTRADE VALUE
		DEFAULT_FID_SET.add("1025"); //DAY TRADE VOLUME,SHARES
		DEFAULT_FID_SET.add("1022"); //VALUE CHANGE CLOSE
		DEFAULT_FID_SET.add("1031"); //PERCENT CHANGE CLOSE

		DEFAULT_FID_SET.add("1030"); //BID VALUE
		DEFAULT_FID_SET.add("1012"); //BID SIZE
		DEFAULT_FID_SET.add("1013"); //BID EXCHANGE
		DEFAULT_FID_SET.add("1019"); //ASK VALUE
		DEFAULT_FID_SET.add("1021"); //ASK SIZE
		DEFAULT_FID_SET.add("1178");
		DEFAULT_FID_SET.add("1044"); //ASK EXCHANGE

		DEFAULT_FID_SET.add("1045"); //OPEN VALUE
		DEFAULT_FID_SET.add("1046"); //CLOSE VALUE

		DEFAULT_FID_SET.add("6009"); //SNP SYMBOL
		DEFAULT_FID_SET.add("6040");
		DEFAULT_FID_SET.add("6041");

	}
	//*****************************************************************************************************************
	//Security only fields
	//******************************************************************************************************************
	public static final String[] SECURITY_FIDS = // fields not available through LiveQuote
	{
		"1034" /* INTEREST RATE */,
		"1036" /* MATURITY DATE VALUE */,
		"1038" /* DURATION */,
		"1039" /* YIELD */,
		"1071" /* CALL DATE VALUE */,
		"1096" /* PUT PRICE VALUE */,
		"1097" /* CALL PRICE VALUE */,
		"1352" /* COUPOON RATE */,
		"1353" /* COUPON PYMT FREQ */,
		"3659" /* EXCH3 */,
		"3959" /* POSITIVE CASH FLOW REINV RATE */,
		"6009" /* SNP SYMBOL */,
		"6014" /* STRIKE DATE VALUE */,
		"6015" /* STRIKE PRICE VALUE */,
		"6206" /* MATURITY DATE MONTH */,
		"6207" /* MATURITY DATE YEAR */,
		"6282" /* SNP OPTN EXPIRY */,
		"6334" /* CALL DATE MONTH */,
		"6335" /* CALL DATE YEAR */,
		"7001" /* SINGLE COUPON RATE */,
		"7002" /* FIRST INTEREST ACCRUAL DATE MONTH */,
		"7012" /* FIRST MATURITY CALL DATE DAY */,
		"7017" /* CURRENCY BASE RATE */,
		"7056" /* FIRST INTEREST PYMT DATE DAY */,
		"7057" /* FIRST INTEREST PYMT DATE MONTH */,
		"7304" /* DEPOSITORY */,
		"7322" /* TICKER */,
		"7323" /* INTEREST RATE ESTIMATED */,
		"7324" /* COUPON RATE ESTIMATED */,
		"7328" /* TICKER 2 */,
		"7329" /* TICKER 3 */,
		"7330" /* CONVERT PX */,
		"7331" /* MPV */,
		"7332" /* SNP SETTLEMENT CALENDAR */,
		"7333" /* SNP STANDARD SETTLEMENT */,
		"7334" /* TICKER 4 */,
		"7335" /* BASE CNTRVALU */,
		"7336" /* POINT VALUE */,
		"7337" /* CONTRACT SIZE */,
		"7338" /* DECIMAL PRICE ENTRY */,
		"7339" /* EXPIRY */,
		"7340" /* STRIKE PRICE */,
		"7341" /* PUT/CALL INDICATOR */,
		"7342" /* TICKER 5 */,
		"7343" /* CUSIP NO-- Temp*/,
		"7344",
		"7345"
	};

	/**
	 * Lookup form of SECURITY_FIDS, used by separateFids to route each field.
	 */
	public static final Set SECURITY_FID_SET = Collections.synchronizedSet(new HashSet());
	static
	{
		for (int i = 0; i < SECURITY_FIDS.length; i++)
		{
			SECURITY_FID_SET.add(SECURITY_FIDS[i]);
		}
	}

	/**
	 * Scratch sets refilled by every separateFids call and read only while FID_SEPARATOR_MONITOR
	 * is held.
	 */
	private final Set securityFids = new HashSet();
	private final Set livequoteFids = new HashSet();
	private final Object FID_SEPARATOR_MONITOR = new Object();

	public static final int CONVERSATION_INDEX = 0;
	/**
	 * Passed to the WatchListManager constructor.
	 */
	public static final int MAX_SYMBOLS_PER_REQUEST = 200;
	public static final int MAX_REQUEST_PER_SECOND = 95;
	/**
	 * In milliseconds, so one hour. The first timer refresh also comes after one hour.
	 */
	public static final long REFRESH_PERIOD = 3600000;
	public static final String WATCH_LIST_PREFIX = "INFO_LIST";

	private ITalNativeWrapper talNativeWrapper = TalNativeWrapper.getInstance();
	private LevelOneConversation levelOneConversation = new LevelOneConversation();
	private LevelOneListener levelOneListener = new LevelOneListener(this, levelOneConversation);

	private String machine;
	private String taSrv;
	private String liveQuote;
	private boolean securityMasterEnabled;

	private volatile boolean isRunning = true;

	// Level2 members
	private boolean islevel2Supported = false;
	private String level2AdapterClass;
	private ILevel2QuoteAdapter level2Adapter;

	// Chart members
	private LiveChartAdapter liveChartAdapter;

	/**
	 * Created with the adapter but started in connect. A Thread starts only once, so a second
	 * connect throws IllegalThreadStateException.
	 */
	private RequestThread requestThread = new RequestThread();

	/**
	 * Null until connect, so register, unregister and refresh must come after connect.
	 */
	WatchListManager watchListManager;
	private Timer timer;
  private volatile IQuoteStatusListener quoteStatusListener = new DefaultQuoteStatusListener();
  /**
   * Last reported states, replayed to a newly set status listener.
   */
  private volatile boolean lastPaused;
  private volatile boolean lastConnected;

	/**
	 * @see com.brirador.sahara.quotefeed.IQuoteAdapter#connect(java.util.Properties)
	 */
	public void connect(Properties prop) throws Exception
	{
		// Runs first, so the set handed to WatchListManager already holds the configured fields.
		updateDefaultFids();
		watchListManager = new WatchListManager(MAX_SYMBOLS_PER_REQUEST, WATCH_LIST_PREFIX, DEFAULT_FID_SET, new WatchListHandler());

		requestThread.start();

		machine = getProperty(prop, "QuoteServer_HOST", "&QUOTES&");
		taSrv = getProperty(prop, "TalServer", "TA_SRV");
		liveQuote = getProperty(prop, "TalLiveQuote", "LIVEQUOTE");
		// Matched case-insensitively, while LEVEL2 below must be exactly "ON".
		securityMasterEnabled = "ON".equalsIgnoreCase(getProperty(prop, "SMF_VERIFY", "OFF"));

		// The conversation is added before ConnectionManager starts.
		ConnectionManager.getInstance().addConversation(levelOneConversation);

		if ("ON".equals(PropertyFile.getInstance().getProperty("LEVEL2", "OFF")))
		{
			islevel2Supported = true;
			// Only the class name is stored. The adapter is created on the first
			// getLevel2QuoteAdapter call.
			level2AdapterClass = PropertyFile.getInstance().getProperty("LEVEL2_QUOTE_ADAPTER");
		}
		liveChartAdapter = new LiveChartAdapter();
		liveChartAdapter.connect(prop);

		ConnectionManager.getInstance().start();

		timer = new Timer();
		// The refresh runs on the Timer's own thread, concurrently with callers of register.
		timer.schedule(new TimerTask()
		{
			public void run()
			{
				watchListManager.refresh();
			}
		}, REFRESH_PERIOD, REFRESH_PERIOD);
	}

	/**
	 * Each find skips non-digits and takes the next run of digits. Example "1006, x2040;;7322"
	 * adds 1006, 2040 and 7322. Fields already present stay single, because the target is a set.
	 */
	private void updateDefaultFids()
	{
		String fidString = PropertyFile.getInstance().getFIDs();
		Pattern fidPattern = Pattern.compile("[^\\d]*(\\d+)");
		Matcher matcher = fidPattern.matcher(fidString);
		while (matcher.find())
		{
			DEFAULT_FID_SET.add(matcher.group(1));
		}
	}

	private String getProperty(Properties properties, String key, String defaultValue)
	{
		// A missing key yields the default, and either result is trimmed, so " TA_SRV " becomes
		// "TA_SRV".
		String value = properties.getProperty(key, defaultValue);
		if (value != null) value = value.trim();
		return value;
	}

	/**
	 * @see com.brirador.sahara.quotefeed.IQuoteAdapter#isAlive()
	 */
	public boolean isAlive()
	{
		// TODO implement isAlive
		return true;
	}

	/**
	 * @see com.brirador.sahara.quotefeed.IQuoteAdapter#reConnect()
	 */
	public void reConnect() throws Exception
	{
	}

	/**
	 * @see com.brirador.sahara.quotefeed.IQuoteAdapter#register(com.brirador.base.Security)
	 */
	public void register(Security security) throws Exception
	{
		// Registers with the default field set rather than an empty field list.
		register(new String[]{security.tickerSymbol});
	}

	/**
	 * @see com.brirador.sahara.quotefeed.IQuoteAdapter#register(com.brirador.base.Security, java.lang.String[])
	 */
	public void register(Security security, String[] fieldIDs) throws Exception
	{
		String symbols[] = {security.tickerSymbol};
		register(symbols, fieldIDs);
	}

	public void register(Security[] security) throws Exception
	{
		register(getSymbols(security));
	}

	public void register(Security[] security, String[] fieldIDs) throws Exception
	{
		register(getSymbols(security), fieldIDs);
	}

	public void unregister(Security security) throws Exception
	{
		String symArray[] = {security.tickerSymbol};
		unregister(symArray);
	}

	public void unregister(Security[] security) throws Exception
	{
		String[] symbols = getSymbols(security);
		unregister(symbols);
	}

	/* The exchange argument is ignored by the following overloads. */
	public void register(Security security, String exchange) throws Exception
	{
		register(security);
	}

	public void register(Security security, String[] fieldIDs, String exchange) throws Exception
	{
		register(security, fieldIDs);
	}

	public void register(Security[] security, String exchange) throws Exception
	{
		register(security);
	}

	public void register(Security[] security, String[] fieldIDs, String exchange) throws Exception
	{
		register(security, fieldIDs);
	}

	public void unregister(Security security, String exchange) throws Exception
	{
		unregister(security);
	}

	public void unregister(Security[] security, String exchange) throws Exception
	{
		unregister(security);
	}

	/**
	 * Registers for informationupdates for a set of symbols with all default fid requests;
	 * 
	 * @param symbols symbols to register
	 * @throws Exception
	 */
	public void register(String[] symbols) throws Exception
	{
		// Duplicate symbols collapse into one entry.
		Set symbolSet = new HashSet();

		for (int i = symbols.length - 1; i >= 0; i--)
			symbolSet.add(symbols[i]);

		watchListManager.add(symbolSet);
	}

	/**
	 * Registers for informationupdates for a set of symbols with a specific set of fids requests
	 * 
	 * @param symbols required symbols to register
	 * @param fieldIDs required fields to register
	 * @throws Exception
	 */
	public void register(String[] symbols, String[] fieldIDs) throws Exception
	{
		// A null field list is treated as empty.
		if (fieldIDs == null) fieldIDs = new String[0];

		Set symbolSet = new HashSet();
		for (int i = 0; i < symbols.length; i++)
			symbolSet.add(symbols[i]);

		Set fidSet = new HashSet();
		for (int i = 0; i < fieldIDs.length; i++)
			fidSet.add(fieldIDs[i]);

		watchListManager.add(symbolSet, fidSet);
	}

	/**
	 * Remove listed entities from the registrytyble
	 * 
	 * @param sList list of entity strings to unregister..unprocessed as to exchanges or types of entities
	 * @throws Exception
	 */
	public void unRegister(ArrayList sList) throws Exception
	{
		// Copied into a set, so duplicates in sList collapse.
		watchListManager.remove(new HashSet(sList));
	}

	/**
	 * Unregisters ALL entities being watched and subscribed
	 * 
	 * @throws Exception
	 */
	public void unRegister() throws Exception
	{
		watchListManager.removeAll();
	}

	/**
	 * Creates a symbol array from a security array
	 * 
	 * @param security
	 * @return
	 */
	private String[] getSymbols(Security[] security)
	{
		String[] symbol = new String[security.length];
		for (int i = 0, length = security.length; i < length; i++)
		{
			symbol[i] = security[i].tickerSymbol;
		}
		return symbol;
	}

	private void unregister(String[] symbols) throws Exception
	{
		// Wrapped in an ArrayList to match the unRegister signature.
		ArrayList symbolList = new ArrayList(Arrays.asList(symbols));
		unRegister(symbolList);
	}

	/**
	 * @see com.brirador.sahara.quotefeed.IQuoteAdapter#stop()
	 */
	public void stop() throws Exception
	{
		// ConnectionManager is paused and stopped first. Clearing isRunning and then interrupting
		// wakes a request thread blocked in wait so it can exit. The join waits at most five
		// seconds before the native link is disconnected.
		ConnectionManager.getInstance().pause(true);
		ConnectionManager.getInstance().stop();
		isRunning = false;
		requestThread.interrupt();
		requestThread.join(5000);
		talNativeWrapper.disconnect(CONVERSATION_INDEX);
	}

	/**
	 * @see com.brirador.sahara.quotefeed.IQuoteAdapter#getLevel2QuoteAdapter()
	 */
	public ILevel2QuoteAdapter getLevel2QuoteAdapter() throws Exception
	{
		// Loaded lazily. If no class is configured, this returns null and the next call tries
		// again.
		if (level2Adapter == null) return startL2Adapter();
		else return level2Adapter;
	}

	/**
	 * @see com.brirador.sahara.quotefeed.IQuoteAdapter#hasLevel2Data()
	 */
	public boolean hasLevel2Data()
	{
		return islevel2Supported;
	}

	/**
	 * Dynamiccally load the level2 adapter class specified in propertyfile
	 * 
	 * @return
	 * @throws Exception
	 */
	private ILevel2QuoteAdapter startL2Adapter() throws Exception
	{
		try
		{
			if (level2AdapterClass != null)
			{
				// Needs a no-argument constructor reachable through reflection. Any failure here
				// or in connect is logged and rethrown to the caller.
				level2Adapter = (ILevel2QuoteAdapter)Class.forName(level2AdapterClass).newInstance();
				level2Adapter.connect(PropertyFile.getInstance().getLevel2Properties());
			}
		}
		catch (Exception e)
		{
			Log.error(LevelOneAdapter.class.getSimpleName(), "startL2Adpater", e);
			throw e;
		}
		return level2Adapter;
	}

	/**
	 * @see com.brirador.sahara.quotefeed.IQuoteAdapter#hasHistoricalData()
	 */
	public boolean hasHistoricalData()
	{
		return true;
	}

	/**
	 * @see com.brirador.sahara.quotefeed.IQuoteAdapter#getHistoricQueryFactory()
	 */
	public HistoricQueryFactory getHistoricQueryFactory()
	{
		// Returns a new factory on each call.
		return new TalQueryFactory();
	}

	/**
	 * Get LiveChart
	 * 
	 * @see com.brirador.sahara.quotefeed.IQuoteAdapter#getLiveChart(java.util.Properties)
	 */
	public Map getLiveChart(Properties properties) throws Exception
	{
		return liveChartAdapter.getLiveChart(properties);
	}

	/**
	 * @see com.brirador.sahara.quotefeed.IQuoteAdapter#pause(boolean)
	 */
	public void pause(boolean isPaused)
	{
		ConnectionManager.getInstance().pause(isPaused);
		levelOneListener.pause(isPaused);
		if (level2Adapter != null)
		{
			// Only an instance of exactly LevelTwoAdapter is paused; subclasses fail this check.
			if (level2Adapter.getClass() == LevelTwoAdapter.class)
			{
				((LevelTwoAdapter)level2Adapter).pause(isPaused);
			}
		}

		// Pausing reports connected as false and resuming reports true. Both values are saved for
		// replay.
		quoteStatusListener.setPaused(lastPaused = isPaused);
		quoteStatusListener.setConnected(lastConnected = !isPaused);
	}

	/**
	 * These wrappers capture the command string and move the native call onto the request thread
	 * in queue order.
	 */
	private void talNativeWrapperRequest(final String item)
	{
		requestThread.enqueue(new Runnable()
		{
			public void run()
			{
				talNativeWrapper.request(CONVERSATION_INDEX, item);
			}
		});
	}

	private void talNativeWrapperAdvise(final String item)
	{
		requestThread.enqueue(new Runnable()
		{
			public void run()
			{
				talNativeWrapper.advise(CONVERSATION_INDEX, item);
			}
		});
	}

	private void talNativeWrapperUnadvise(final String item)
	{
		requestThread.enqueue(new Runnable()
		{
			public void run()
			{
				talNativeWrapper.unadvise(CONVERSATION_INDEX, item);
			}
		});
	}

	private void talNativeWrapperExecute(final String item)
	{
		requestThread.enqueue(new Runnable()
		{
			public void run()
			{
				talNativeWrapper.execute(CONVERSATION_INDEX, item);
			}
		});
	}

	/**
	 * Each call clears both sets first, so results from earlier calls do not leak in. Example
	 * {1006,7322} gives live {1006} and security {7322}. Callers must hold FID_SEPARATOR_MONITOR.
	 */
	private void separateFids(Set fids)
	{
		securityFids.clear();
		livequoteFids.clear();

		Iterator i = fids.iterator();
		while (i.hasNext())
		{
			Object fid = i.next();

			if (SECURITY_FID_SET.contains(fid))
			{
				securityFids.add(fid);
			}
			else livequoteFids.add(fid);
		}
	}

	public void refresh() throws Exception
	{
		// Runs on the caller's thread, the same work the hourly timer does.
		watchListManager.refresh();
	}
	
	public void setQuoteStatusListener(IQuoteStatusListener quoteStatusListener) 
	{
		// Connected is replayed before paused, so the new listener matches the last pause or
		// connect outcome.
		this.quoteStatusListener = quoteStatusListener;
		//force a status update
		quoteStatusListener.setConnected(lastConnected);
		quoteStatusListener.setPaused(lastPaused);
	}
	
	public Set getQuerySupport()
	{
		// Chart and query calls delegate to liveChartAdapter, which is null until connect.
		return liveChartAdapter.getQuerySupport();
	}

  public void executeQuery(DataType dataType,
                           QueryType queryType,
                           List selectFields,
                           Map whereFields,
                           QueryResultListener queryResultListener)
    throws Exception
  {
    liveChartAdapter.executeQuery(dataType, queryType, selectFields,
                                  whereFields, queryResultListener);
  }

	public void unregister(QueryResultListener queryResultListener) throws Exception
	{
		liveChartAdapter.unregister(queryResultListener);
	}

}
