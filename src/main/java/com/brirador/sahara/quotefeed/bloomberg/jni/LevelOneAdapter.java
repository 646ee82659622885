/*
 * Connects a native market-data API to the application's quote objects. Callers queue
 * subscription, VWAP, authorization and entitlement work, and one listener thread runs the
 * connection state machine, calls listen and sends that queued work. Native callbacks (the
 * process* methods) find their target through maps keyed by request ID or monitor ID, and write
 * values through whichever property filter is current, primary or secondary. Blocking queries
 * (history, time series, authorization, entitlements) park the calling thread on a per-request
 * monitor that a later callback notifies. connect must run first: it builds the wrapper, queues
 * and maps and starts the listener, and a second thread re-sends every subscription whenever the
 * connection becomes usable again.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

import com.brirador.base.Security;
import com.brirador.neuron.gui.charts.HistoricQueryFactory;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.DefaultQuoteStatusListener;
import com.brirador.sahara.quotefeed.IQuoteStatusListener;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.Ticker;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.query.DataType;
import com.brirador.sahara.quotefeed.query.QueryError;
import com.brirador.sahara.quotefeed.query.QueryResultListener;
import com.brirador.sahara.quotefeed.query.QueryType;
import com.brirador.sahara.quotefeed.split.IPrimaryControllerListener;
import com.brirador.sahara.quotefeed.split.PrimaryController;
import com.brirador.sahara.quotefeed.split.QuotePropertyFilter;
import com.brirador.utils.Log;
import com.brirador.utils.ProxyLogger;
import com.brirador.utils.properties.PropertyFile;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Callbacks and caller threads share the maps declared below, so every map and queue is a
 * synchronized collection, and compound steps also lock the collection explicitly.
 */
public final class LevelOneAdapter extends AbstractQuoteAdapter implements ILevelOneAdapter {
	/**
	 * The same key serves two purposes: it looks up a security's ticker symbol for this feed, and
	 * it identifies this adapter to the primary controller and in volume reports.
	 */
	static final String ADAPTER_KEY = "Bloomberg";

	/**
	 * The trading-date field ID, written once in decimal and once in hex (0xD4 is 212). Dates are
	 * stored under both spellings, in the same way the tick handlers store every field under a hex
	 * key and a decimal key.
	 */
	private static final String FID_TRADING_DATE = "212";
	private static final String FID_TRADING_DATE_HEX = "0xD4";
	/**
	 * The value the native side sends for an absent number. The header and tick handlers compare
	 * incoming values with it and skip the update on a match, so a missing field does not
	 * overwrite the quote.
	 */
	private static final int VALUE_MISSING = -1073741824;
	/**
	 * Zero values that normalizeLists uses to pad bar columns so they stay index-aligned with the
	 * bar times.
	 */
	private static final Double ZERO_DOUBLE = new Double(0.0);
	private static final Integer ZERO_INTEGER = new Integer(0);
	
	/**
	 * Both IDs are always added to DEFAULT_FID_SET in connect. processFields then uses them to
	 * fill the display name and the prior close.
	 */
	private static final int FID_COMPANY_NAME = 1106;
	private static final int PX_YEST_CLOSE = 5242;

	/**
	 * getSecuritySymbol rejects a symbol longer than this, and the length is measured after any
	 * suffix has been appended.
	 */
	private static final int MAX_SYMBOL_LENGTH = 31;
	
	private static final String SECURITY_TYPE_COLUMN = "BloombergSecurityType";

	/**
	 * The states held in connectionState, whose only assignment after initialisation is in
	 * ListenerThread.changeConnectionState. PENDING_LOGON_VALIDATION follows a fresh connect.
	 * PENDING_LOGON_VALIDATION_TIMEOUT_CHECK follows the periodic revalidation of a session that
	 * is already connected. In both states the loop waits for processValidateLogon to decide the
	 * outcome.
	 */
	private interface ConnectionState {
		public static final int DISCONNECTED = 0;		
		public static final int PENDING_LOGON_VALIDATION = 1;
		public static final int CONNECTED = 2;
		public static final int TERMINATED = 3;
		public static final int PENDING_LOGON_VALIDATION_TIMEOUT_CHECK = 4;
	}
	
	/**
	 * Key for tickerToMonitorIDMap that pairs a ticker with a level, so one security can hold a
	 * level-one and a level-two monitor at the same time. Equality compares the ticker by identity
	 * rather than by equals.
	 */
	private final class TickerKey {
		private Ticker ticker;
		private boolean levelOne;
		private int hashCode;

		public TickerKey(Ticker ticker, boolean levelOne) {
			this.ticker = ticker;
			this.levelOne = levelOne;
			// Adding 1 for level one gives the two keys of one ticker different hash codes, so
			// they usually fall into different buckets.
			hashCode = ticker.getSymbol().hashCode();
			if (levelOne)
				hashCode++;
		}

		public boolean equals(Object obj) {
			TickerKey key = (TickerKey)obj;
			if (key == null)
				return false;

			return levelOne == key.levelOne && ticker == key.ticker;
		}

		public int hashCode() {
			return hashCode;
		}
	}

	/**
	 * Tracks one batched entitlement query. pending counts the callbacks still owed: it starts at
	 * one per security, each per-security response adds its entitlement count minus one, and each
	 * entitlement subtracts one. The waiter is woken at zero. Example with two securities, the
	 * first with three entitlements and the second failed: pending goes 2, then 4, then 1 after
	 * the three entitlements, then 0 after the second response.
	 */
	private final class SecurityEntitlementsRequest {
		private long timeout;
		private SecurityEntitlementsResponse securityEntitlementsResponse;
		private Security[] secs;
		private String[] securities;
		private int[] securityTypes;
		private int pending;

		public SecurityEntitlementsRequest(Security[] secs, String[] securities, int[] securityTypes, long timeout) {
			this.secs = secs;
			this.pending = secs.length;
			this.securities = securities;
			this.securityTypes = securityTypes;
			this.timeout = timeout;
		}

		public Security[] getSecs() {
			return secs;
		}

		public String[] getSecurities() {
			return securities;
		}

		public int[] getSecurityTypes() {
			return securityTypes;
		}
		
		public long getTimeOut() {
			return timeout;
		}

		public SecurityEntitlementsResponse getSecurityEntitlementsResponse() {
			return securityEntitlementsResponse;
		}

		public void setSecurityEntitlementsResponse(SecurityEntitlementsResponse securityEntitlementsResponse) {
			this.securityEntitlementsResponse = securityEntitlementsResponse;
		}
	}

	/**
	 * Carries session and terminal identifiers from the calling thread to the listener thread. The
	 * caller waits on this object until the response, and for a successful response every
	 * entitlement, has been filled in.
	 */
	private final class UserEntitlementsRequest {
		private long timeout;
		private UserEntitlementsResponse userEntitlementsResponse;
		private int uuid;
		private int sessionSid;
		private int sessionSidInstance;
		private int terminalSid;
		private int terminalSidInstance;

		public UserEntitlementsRequest(int uuid, int sessionSid, int sessionSidInstance, int terminalSid, int terminalSidInstance, long timeout) {
			this.uuid = uuid;
			this.sessionSid = sessionSid;
			this.sessionSidInstance = sessionSidInstance;
			this.terminalSid = terminalSid;
			this.terminalSidInstance = terminalSidInstance;
			this.timeout = timeout;
		}

		public int getSessionSid() {
			return sessionSid;
		}

		public int getSessionSidInstance() {
			return sessionSidInstance;
		}

		public int getTerminalSid() {
			return terminalSid;
		}

		public int getTerminalSidInstance() {
			return terminalSidInstance;
		}

		public long getTimeOut() {
			return timeout;
		}

		public int getUuid() {
			return uuid;
		}

		public UserEntitlementsResponse getUserEntitlementsResponse() {
			return userEntitlementsResponse;
		}

		public void setUserEntitlementsResponse(UserEntitlementsResponse userEntitlementsResponse) {
			this.userEntitlementsResponse = userEntitlementsResponse;
		}
	}

	/**
	 * Carries the identifiers for an authorization check. The response is set once. When failure
	 * details follow, processAuthorizationFailureInfo fills them into the response before the
	 * waiter is woken.
	 */
	private final class AuthorizationRequest {
		private long timeout;
		private AuthorizationResponse authorizationResponse;
		private int uuid;
		private int sessionSid;
		private int sessionSidInstance;
		private int terminalSid;
		private int terminalSidInstance;

		public AuthorizationRequest(int uuid, int sessionSid, int sessionSidInstance, int terminalSid, int terminalSidInstance, long timeout) {
			this.uuid = uuid;
			this.sessionSid = sessionSid;
			this.sessionSidInstance = sessionSidInstance;
			this.terminalSid = terminalSid;
			this.terminalSidInstance = terminalSidInstance;
		}

		public int getSessionSid() {
			return sessionSid;
		}

		public int getSessionSidInstance() {
			return sessionSidInstance;
		}

		public int getTerminalSid() {
			return terminalSid;
		}

		public int getTerminalSidInstance() {
			return terminalSidInstance;
		}

		public long getTimeOut() {
			return timeout;
		}

		public int getUuid() {
			return uuid;
		}

		public AuthorizationResponse getAuthorizationResponse() {
			return authorizationResponse;
		}

		public void setAuthorizationResponse(AuthorizationResponse authorizationResponse) {
			this.authorizationResponse = authorizationResponse;
		}
	}

	/**
	 * One streaming VWAP subscription. toBeRegistered tells the listener thread whether to
	 * subscribe or cancel when it dequeues the object. requestID is set by the subscribe call;
	 * subscriptionHandle and streamID are set when the registration reply arrives. A zero handle
	 * means no reply has confirmed the subscription yet.
	 */
	private final class VWAPRequest {
		private QueryResultListener queryResultListener;
		private int vwapType;
		private String security;
		private int securityType;
		private int[] fields;
		private String[] fieldValues;
		private int requestID;
		private long subscriptionHandle;
		private long streamID;
		private boolean toBeRegistered;

		public VWAPRequest(int vwapType, String security, int securityType, int[] fields, String[] fieldValues, QueryResultListener queryResultListener) {
			this.vwapType = vwapType;
			this.security = security;
			this.securityType = securityType;
			this.fields = fields;
			this.fieldValues = fieldValues;
			this.queryResultListener = queryResultListener;
			this.toBeRegistered = true;
		}

		public int[] getFields() {
			return fields;
		}

		public String[] getFieldValues() {
			return fieldValues;
		}

		public String getSecurity() {
			return security;
		}

		public int getSecurityType() {
			return securityType;
		}

		public int getVwapType() {
			return vwapType;
		}

		public QueryResultListener getQueryResultListener() {
			return queryResultListener;
		}
		
		public int getRequestID() {
			return requestID;
		}
		
		public void setRequestID(int requestID) {
			this.requestID = requestID;
		}

		public long getStreamID() {
			return streamID;
		}

		public void setStreamID(long streamID) {
			this.streamID = streamID;
		}

		public long getSubscriptionHandle() {
			return subscriptionHandle;
		}

		public void setSubscriptionHandle(long subscriptionHandle) {
			this.subscriptionHandle = subscriptionHandle;
		}

		public boolean isToBeRegistered() {
			return toBeRegistered;
		}

		public void setToBeRegistered(boolean toBeRegistered) {
			this.toBeRegistered = toBeRegistered;
		}
	}
	
	/**
	 * A tick call captured while its monitor ID is not yet mapped to a ticker. processMonitorIDs
	 * replays it through the same processTick overload once the mapping exists.
	 */
	private final class ProcessTick {
		private Runnable runnable;

		public ProcessTick(final int type, final int requestID, final int monitorID, final double price, final int size, final int t) {
			runnable = new Runnable() {
				public void run() {
					processTick(type, requestID, monitorID, price, size, t);
				}
			};
		}

		public ProcessTick(final int type, final int requestID, final int monitorID, final double price, final int size) {
			runnable = new Runnable() {
				public void run() {
					processTick(type, requestID, monitorID, price, size);
				}
			};
		}

		public ProcessTick(final int type, final int requestID, final int monitorID, final int volume) {
			runnable = new Runnable() {
				public void run() {
					processTick(type, requestID, monitorID, volume);
				}
			};
		}

		public void execute() {
			runnable.run();
		}
	}
	
	/**
	 * Re-sends all subscriptions on its own thread. It wakes only when requestRegister sets the
	 * flag, so several requests made before it wakes collapse into a single pass.
	 */
	private final class ReregisterThread extends Thread {
		private boolean registerRequested;

		public synchronized void requestRegister() {
			Log.notice("LevelOneAdapter.ReregisterThread", "requestRegister", "Transmitting registration requests.");
			registerRequested = true;
			notifyAll();
		}

		public void run() {
			while (true) {
				try {
					synchronized (this) {
						while (!registerRequested)
							wait();

						// The flag is cleared under the lock before the work starts, so a request
						// that arrives during a pass causes exactly one more pass.
						registerRequested = false;
					}

					// Clearing first discards request and monitor IDs from the old connection and
					// wakes blocked history and time-series callers. Both register queues and the
					// VWAP queue are then refilled.
					clearMaps();
					
					levelOneRegisterQueue.reregisterAll();
					levelTwoRegisterQueue.reregisterAll();
					reregisterVWAP();
				} catch (Throwable t) {
					Log.error("LevelOneAdapter.ReregisterThread", "run", t);
					delay(1000);
				}
			}
		}
	}
	
	/**
	 * Runs the connection state machine. When disconnected it connects. Otherwise it takes at most
	 * one item from each queue, calls listen, and then sends those items if the connection is
	 * still up.
	 */
	private final class ListenerThread extends Thread {
		private ReregisterThread reregisterThread;
		private long lastConnectedTime;
		/**
		 * Set when the connection drops while logon validation is pending. The next loop pass then
		 * waits 60 seconds before trying to connect again.
		 */
		private boolean reconnectDelay;

		public ListenerThread() {
			reregisterThread = new ReregisterThread();
		}

		/**
		 * The outer loop restarts connectionLoop after any throwable, following a one-second
		 * pause, and stops only once the state is TERMINATED.
		 */
		public void run() {
			reregisterThread.start();
			
			while (connectionState != ConnectionState.TERMINATED) {
				try {
					while (connectionState != ConnectionState.TERMINATED)
						connectionLoop();
				} catch (Throwable t) {
					Log.error("LevelOneAdapter.ListenerThread", "run", t);
					delay(1000);
				}
			}
			
			Log.notice("LevelOneAdapter.ListenerThread", "run", "Listener thread terminated.");
		}

		private void connectionLoop() throws Throwable {
			if (reconnectDelay) {
				reconnectDelay = false;
				delay(60000);
			}
			
			if (connectionState == ConnectionState.DISCONNECTED) {
				if (nativeWrapperConnect() == 0) {
					Log.notice("LevelOneAdapter.ListenerThread", "connectionLoop", "Connection established to Bloomberg.");
					// With no server host, or with validation turned off, the session is usable at
					// once. Otherwise it waits in PENDING_LOGON_VALIDATION until
					// processValidateLogon reports the result.
					if (ipAddress == null || !validateLogonEnabled)
						changeConnectionState(ConnectionState.CONNECTED);
					else
						validateUserLogon(ConnectionState.PENDING_LOGON_VALIDATION);
				} else
					delay(1000);
			} else {
				RegisterQueue.Element levelOneRegisterQueueElement = null;
				RegisterQueue.Element levelTwoRegisterQueueElement = null;
				VWAPRequest vwapRequest = null;
				AuthorizationRequest authorizationRequest = null;
				UserEntitlementsRequest userEntitlementsRequest = null;
				SecurityEntitlementsRequest securityEntitlementsRequest = null;

				// Queues are drained only while CONNECTED, one item per queue per pass, so every
				// request waits while validation is pending.
				if (connectionState == ConnectionState.CONNECTED) {
					levelOneRegisterQueueElement = levelOneRegisterQueue.dequeue();
					levelTwoRegisterQueueElement = levelTwoRegisterQueue.dequeue();
					vwapRequest = dequeueVWAPRequest();
					authorizationRequest = dequeueAuthorizationRequest();
					userEntitlementsRequest = dequeueUserEntitlementsRequest();
					securityEntitlementsRequest = dequeueSecurityEntitlementsRequest();
				}

				// Computed before listen. Revalidation falls due once more than
				// LOGON_VALIDATION_TIMEOUT has passed since the last move into CONNECTED. A
				// successful revalidation re-enters CONNECTED and resets lastConnectedTime, so the
				// check recurs about every 20 minutes.
				boolean validateUserLogonCheck = 
					(ipAddress != null && validateLogonEnabled && connectionState == ConnectionState.CONNECTED && (System.currentTimeMillis() - lastConnectedTime > LOGON_VALIDATION_TIMEOUT));
				int listenResponse = nativeWrapper.listen();

				switch (listenResponse) {
				// Result 0 with nothing dequeued and no revalidation due sleeps 10 ms, so an idle
				// loop does not spin; when work is pending the loop goes straight on.
				case 0:
					if (
						levelOneRegisterQueueElement == null &&
						levelTwoRegisterQueueElement == null &&
						vwapRequest == null &&
						authorizationRequest == null &&
						userEntitlementsRequest == null &&
						securityEntitlementsRequest == null &&
						!validateUserLogonCheck) {
						delay(10);
					}
					break;
				// Result 2 drops the connection, and the next pass reconnects after the one-second
				// pause. Any other result falls through with no state change.
				case 2:
					changeConnectionState(ConnectionState.DISCONNECTED);
					delay(1000);
				}

				// Items dequeued before listen are sent only if the state is still CONNECTED
				// afterwards. Each item runs in its own try block, so a failure in one does not
				// stop the others.
				if (connectionState == ConnectionState.CONNECTED) {
					if (levelOneRegisterQueueElement != null) {
						try {
							processRegisterElement(levelOneRegisterQueueElement, true);
						} catch (Throwable t) {
							Log.error("LevelOneAdapter.ListenerThread", "run", t);
						}
					}

					if (levelTwoRegisterQueueElement != null) {
						try {
							processRegisterElement(levelTwoRegisterQueueElement, false);
						} catch (Throwable t) {
							Log.error("LevelOneAdapter.ListenerThread", "run", t);
						}
					}

					if (vwapRequest != null) {
						try {
							serviceVWAPRequest(vwapRequest);
						} catch (Throwable t) {
							Log.error("LevelOneAdapter.ListenerThread", "run", t);
						}
					}

					if (authorizationRequest != null) {
						try {
							serviceAuthorizationRequest(authorizationRequest);
						} catch (Throwable t) {
							Log.error("LevelOneAdapter.ListenerThread", "run", t);
						}
					}

					if (userEntitlementsRequest != null) {
						try {
							serviceUserEntitlementsRequest(userEntitlementsRequest);
						} catch (Throwable t) {
							Log.error("LevelOneAdapter.ListenerThread", "run", t);
						}
					}

					if (securityEntitlementsRequest != null) {
						try {
							serviceSecurityEntitlementsRequest(securityEntitlementsRequest);
						} catch (Throwable t) {
							Log.error("LevelOneAdapter.ListenerThread", "run", t);
						}
					}

					// The pending state used here makes the return to CONNECTED skip
					// re-registration in changeConnectionState.
					if (validateUserLogonCheck)
						validateUserLogon(ConnectionState.PENDING_LOGON_VALIDATION_TIMEOUT_CHECK);
				}
			}
		}

		/**
		 * A negative return from validateLogon means no request went out, so the connection is
		 * dropped. Otherwise the given pending state is entered until processValidateLogon moves
		 * it on.
		 */
		private void validateUserLogon(int pendingState) {
			Log.notice("LevelOneAdapter.ListenerThread", "connectionLoop", "Validating user logon...");
			if (nativeWrapper.validateLogon(uuid, sid, sidInst, terminalSid, terminalSidInst, localHost) < 0) {
				Log.notice("LevelOneAdapter.ListenerThread", "connectionLoop", "validateLogon() failed to request a valid requestID.");
				changeConnectionState(ConnectionState.DISCONNECTED);
				delay(1000);
			} else
				changeConnectionState(pendingState);
		}

		/**
		 * The host-less form connects by port alone, while the server form also passes the session
		 * and terminal identifiers. connectionLoop treats a return of 0 as success.
		 */
		private int nativeWrapperConnect() {
			if (ipAddress == null)
				return nativeWrapper.connect(port);

			return nativeWrapper.connect(ipAddress, port, uuid, sid, sidInst, terminalSid, terminalSidInst);
		}

		/**
		 * Called from connectionLoop and from processValidateLogon. The previous state decides the
		 * side effects: whether a reconnect delay is set, and whether subscriptions are re-sent.
		 */
		public void changeConnectionState(int newState) {
			int lastState = connectionState;
			connectionState = newState;

			switch (newState) {
			case ConnectionState.DISCONNECTED:
				quoteStatusListener.setConnected(false);
				// A drop out of either validation state sets the 60-second reconnect delay for the
				// next connect attempt.
				if (lastState == ConnectionState.PENDING_LOGON_VALIDATION || lastState == ConnectionState.PENDING_LOGON_VALIDATION_TIMEOUT_CHECK)
					reconnectDelay = true;

				nativeWrapper.disconnect();	

				break;
			case ConnectionState.CONNECTED:
				lastConnectedTime = System.currentTimeMillis();
				quoteStatusListener.setConnected(true);

				// A return from the periodic revalidation does not re-send subscriptions. Every
				// other route into CONNECTED, including a fresh logon that has just been
				// validated, wakes ReregisterThread.
				if (lastState != ConnectionState.PENDING_LOGON_VALIDATION_TIMEOUT_CHECK)
					reregisterThread.requestRegister();

				break;
			case ConnectionState.TERMINATED:
				break;
			}
		}
	}

	/**
	 * Twenty minutes, in milliseconds.
	 */
	private static final long LOGON_VALIDATION_TIMEOUT = 1200000;	
	
	/**
	 * Pending subscribe, unsubscribe and reset work for level one and level two. The listener
	 * thread dequeues one element from each per pass.
	 */
	private RegisterQueue levelOneRegisterQueue;
	private RegisterQueue levelTwoRegisterQueue;
	private INativeWrapper nativeWrapper;
	private int port;
	private ListenerThread listenerThread;	
	/**
	 * Maps a request ID to the Ticker[] of a data, header or monitor request. Header and fields
	 * entries are removed after their last index arrives; monitor entries are removed by
	 * processMonitorIDs.
	 */
	private Map requestIDToTickerArrayMap;
	/**
	 * Maps a data request ID to the exact fids array that was sent, so processFields can pair
	 * values[i] with fids[i].
	 */
	private Map requestIDToFidsMap;
	/**
	 * Records whether each request was made for level one, which processMonitorIDs needs to build
	 * the right TickerKey.
	 */
	private Map requestIDToLevelMap;
	/**
	 * Maps in both directions between a monitor ID and its ticker. Ticks use the first map;
	 * unregistering and replacing a monitor use the second.
	 */
	private Map monitorIDToTickerMap;
	private Map tickerToMonitorIDMap;
	/**
	 * Hold the result containers that blocked callers wait on in requestHistory and
	 * requestTimeSeries, keyed by request ID.
	 */
	private Map requestIDToHistoryList;
	private Map requestIDToTimeSeries;
	/**
	 * Running volume per symbol, shared by header, tick and new-day handling. A symbol with no
	 * entry counts as zero volume.
	 */
	private Map symbolToVolumeMap;
	/**
	 * Scale per symbol, taken from the header. Tick prices are multiplied by it, and a symbol with
	 * no entry leaves prices unchanged.
	 */
	private Map symbolToScaleMap;
	/**
	 * Ticks that arrived before their monitor ID was mapped, held in arrival order until
	 * processMonitorIDs replays them.
	 */
	private Map unknownMonitorIDToProcessTicksMap;
	/**
	 * Reusable lookup key: callbacks set its value and pass it to get or remove. Every Int stored
	 * into a map is a new instance, so a stored key never changes after insertion.
	 */
	private Int intKey = new Int();
	private final QuoteManager QUOTE_MANAGER = QuoteManager.getInstance();
	/**
	 * Field IDs added to every level-one and level-two request: those parsed from the configured
	 * FID list in connect, plus the company-name and yesterday-close IDs.
	 */
	public final Set DEFAULT_FID_SET = Collections.synchronizedSet(new HashSet());
	/**
	 * Scratch set that getFids clears and refills under its own lock.
	 */
	private Set fidsSet = Collections.synchronizedSet(new HashSet());
	/**
	 * Runs the daily reset tasks that scheduleReset creates from bloomberg.config.
	 */
	private Timer timer = new Timer();
	/**
	 * Most quote writes go through this filter. setPrimary swaps it between PRIMARY and SECONDARY
	 * when the primary controller chooses an adapter, and volatile makes the swap visible to
	 * callback threads.
	 */
	private volatile QuotePropertyFilter quotePropertyFilter = QuotePropertyFilter.SECONDARY;
	private PrimaryController primaryController = PrimaryController.getInstance();
	private volatile IQuoteStatusListener quoteStatusListener = new DefaultQuoteStatusListener();
	/**
	 * Read by the listener thread and changed from callbacks such as processValidateLogon;
	 * volatile keeps every thread's view current.
	 */
	private volatile int connectionState = ConnectionState.DISCONNECTED;
	/**
	 * A null host selects the local-client mode. A host selects server mode, which uses the
	 * identifiers below for connect, logon validation and the logon check.
	 */
	private String ipAddress;
	private int uuid;
	private int sid;
	private int sidInst;
	private int terminalSid;
	private int terminalSidInst;
	private String localHost;

	/**
	 * Context for one smart-field group. processSmartFieldsBegin sets it, the processSmartField
	 * calls that follow read it, and the next Begin resets it.
	 */
	private OrderedQuoteBook orderedQuoteBook;
	private BloombergOrderedQuoteList bidList;
	private BloombergOrderedQuoteList askList;
	private LevelTwoAdapter levelTwoAdapter;

	private Quote smartQuote;
	private Ticker smartTicker;
	
	/**
	 * VWAP lookups: by request ID for status and registration replies, by stream ID for price
	 * ticks, and by listener for unregistering and re-registering.
	 */
	private Map requestIDToVWAPRequest;
	private Map streamIDToVWAPRequest;
	private Map queryResultListenerToVWAPRequest;
	private List VWAPRequestRegisterQueue;
	/**
	 * FIFO queues filled by caller threads and drained one item per pass by the listener thread.
	 */
	private List authorizationRequestQueue;
	private List userEntitlementsRequestQueue;
	private List securityEntitlementsRequestQueue;
	/**
	 * Request ID to pending request. The service methods put entries here and the response
	 * callbacks look them up.
	 */
	private Map requestIDToAuthorizationRequest;
	private Map requestIDToUserEntitlementsRequest;
	private Map requestIDToSecurityEntitlementsRequest;
	/**
	 * Only meaningful in server mode. It decides whether connecting waits for logon validation,
	 * and whether the 20-minute revalidation runs.
	 */
	private boolean validateLogonEnabled;

	/**
	 * When true, the wrapper is proxied for logging, and first receipts of headers and book lists
	 * are logged.
	 */
	private boolean logQuoteRequests;
	/**
	 * Symbols whose ask or bid book has already been logged once, so processSmartFieldsEnd logs
	 * each side at most once per symbol.
	 */
	private Set askListReceived = Collections.synchronizedSet(new HashSet());
	private Set bidListReceived = Collections.synchronizedSet(new HashSet());

	/**
	 * Wakes every thread blocked in requestHistory or requestTimeSeries, so it returns whatever
	 * was collected so far. Each notify is made while holding the list's or series' monitor, as
	 * Object.notify requires. Afterwards all request and monitor IDs are forgotten, so late
	 * callbacks for old IDs find no entry.
	 */
	private void clearMaps() {
		synchronized (requestIDToHistoryList) {
			Iterator i = requestIDToHistoryList.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry)i.next();
				List list = (List)entry.getValue();
				synchronized (list) {
					list.notify();
				}
			}
			requestIDToHistoryList.clear();
		}

		synchronized (requestIDToTimeSeries) {
			Iterator i = requestIDToTimeSeries.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry)i.next();
				TimeSeries timeSeries = (TimeSeries)entry.getValue();
				synchronized (timeSeries) {
					timeSeries.notify();
				}
			}
			requestIDToTimeSeries.clear();
		}

		requestIDToTickerArrayMap.clear();
		requestIDToFidsMap.clear();
		monitorIDToTickerMap.clear();
		tickerToMonitorIDMap.clear();
		requestIDToLevelMap.clear();
		unknownMonitorIDToProcessTicksMap.clear();
	}

	/**
	 * Sleeps and ignores interruption; callers treat it as a plain pause.
	 */
	private static void delay(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Action codes 1, 2 and 3 map to register, unregister and reset; any other code is ignored.
	 */
	private void processRegisterElement(RegisterQueue.Element element, boolean levelOne) {
		switch (element.getAction()) {
		case 1: // register
			registerElement(element, levelOne);
			break;
		case 2: // unregister
			unregisterElement(element, levelOne);
			break;
		case 3: // reset
			resetElement(element, levelOne);
			break;
		}
	}

	/**
	 * Stops the current monitors and then subscribes again, so new monitor IDs and fresh initial
	 * data replace the old ones.
	 */
	private void resetElement(RegisterQueue.Element element, boolean levelOne) {
		unregisterElement(element, levelOne);
		registerElement(element, levelOne);
	}

	/**
	 * Issues up to three native requests for one batch: initial field data (only when fids is
	 * non-empty), header, and monitoring. Each accepted request ID (0 or more) is recorded against
	 * the batch's tickers and level. Every step holds requestIDToTickerArrayMap across the native
	 * call and the put, and the callbacks' get and remove lock the same synchronized map, so a
	 * reply cannot look up its ID before it is recorded.
	 */
	private void registerElement(RegisterQueue.Element element, boolean levelOne) {
		Boolean level = Boolean.valueOf(levelOne);

		Ticker[] tickers = element.getTickers();

		int requestID;

		synchronized (requestIDToTickerArrayMap) {
			int[] fids = element.getFids();
			if (fids.length > 0) {
				// Request initial quote data.
				requestID = nativeWrapper.requestData(element.getSecurities(), element.getTypes(), fids);
				if (requestID >= 0) {
					Int key = new Int(requestID);
					requestIDToTickerArrayMap.put(key, tickers);
					requestIDToFidsMap.put(key, fids);
					requestIDToLevelMap.put(key, level);
				}
			}
		}

		synchronized (requestIDToTickerArrayMap) {
			// Request header data.
			requestID = nativeWrapper.requestHeader(element.getSecurities(), element.getTypes());
			if (requestID >= 0) {
				Int key = new Int(requestID);
				requestIDToTickerArrayMap.put(key, tickers);
				requestIDToLevelMap.put(key, level);
			}
		}

		// monitor receives !levelOne, so level-one batches pass false and level-two batches pass
		// true.
		synchronized (requestIDToTickerArrayMap) {
			// Monitor quote.
			requestID = nativeWrapper.monitor(element.getSecurities(), element.getTypes(), !levelOne);
			if (requestID >= 0) {
				Int key = new Int(requestID);
				requestIDToTickerArrayMap.put(key, tickers);
				requestIDToLevelMap.put(key, level);
			}
		}
	}

	/**
	 * Only tickers whose monitor ID is already known are stopped. Their entries are removed from
	 * tickerToMonitorIDMap before the native call.
	 */
	private void unregisterElement(RegisterQueue.Element element, boolean levelOne) {
		String[] securities = element.getSecurities();
		Ticker[] tickers = element.getTickers();
		List monitorIDList = new ArrayList();
		for (int i = securities.length - 1; i >= 0; --i) {
			Int monitorID = (Int)tickerToMonitorIDMap.remove(new TickerKey(tickers[i], levelOne));
			if (monitorID != null)
				monitorIDList.add(monitorID);
		}

		// A batch with no mapped ticker, for example one whose monitor reply has not arrived yet,
		// makes no native call.
		if (monitorIDList.size() == 0)
			return;
		int[] monitorIDs = new int[monitorIDList.size()];
		for (int i = monitorIDList.size() - 1; i >= 0; --i) {
			monitorIDs[i] = ((Int)monitorIDList.get(i)).getValue();
		}
		nativeWrapper.stopMonitoring(monitorIDs, !levelOne);
	}

	/**
	 * Blocks the caller until processTimeSeriesTick completes or fails, or until clearMaps runs,
	 * then returns the field-ID-to-Ticks map. The wait has no timeout. A missing symbol throws,
	 * and a request rejected by the native call returns null.
	 */
	Map requestTimeSeries(Security security, int startTime, int endTime) {
		String symbol = getSecuritySymbol(security);
		if (symbol == null)
			throw new RuntimeException("Unable to locate ticker symbol for security " + security.getSymbol() + ".");

		int type = getSecurityType(security);

		TimeSeries timeSeries = new TimeSeries(symbol, type, 0, 258, startTime, endTime, 0);

		// The TimeSeries monitor is taken before the request is sent and held until wait releases
		// it. Every notify for it is made under that monitor, so a reply that arrives before wait
		// starts is not lost.
		synchronized (timeSeries) {
			synchronized (requestIDToTimeSeries) {
				int requestID = nativeWrapper.requestTimeSeries(symbol, type, 0, 258, startTime, endTime, 0, 0);

				if (requestID < 0)
					return null;

				timeSeries.setRequestID(requestID);
				requestIDToTimeSeries.put(new Int(requestID), timeSeries);
			}
			try {
				timeSeries.wait();
			} catch (InterruptedException e) {
			}
		}

		return timeSeries.getFieldIDToTicks();
	}

	/**
	 * The bar form of requestTimeSeries: the same blocking pattern, but the TimeSeries carries a
	 * bar interval and field, and the call returns the Bars filled by processTimeSeriesTick.
	 */
	Bars requestTimeSeries(Security security, int startTime, int endTime, int barInterval, int field) {
		String symbol = getSecuritySymbol(security);
		if (symbol == null)
			throw new RuntimeException("Unable to locate ticker symbol for security " + security.getSymbol() + ".");

		int type = getSecurityType(security);

		TimeSeries timeSeries = new TimeSeries(symbol, type, 0, 18, startTime, endTime, barInterval, field);

		synchronized (timeSeries) {
			synchronized (requestIDToTimeSeries) {
				int requestID = nativeWrapper.requestTimeSeries(symbol, type, 0, 18, startTime,
						endTime, barInterval, field);				

				if (requestID < 0)
					return null;

				timeSeries.setRequestID(requestID);
				requestIDToTimeSeries.put(new Int(requestID), timeSeries);
			}
			try {
				timeSeries.wait();
			} catch (InterruptedException e) {
			}
		}

		return timeSeries.getBars();
	}

	/**
	 * Resolves every symbol and type first, throwing at the first security that cannot be
	 * resolved. It then blocks on historyList in the same way requestTimeSeries does. The returned
	 * list holds inner lists of DatesValues built by processHistory; null means the native call
	 * rejected the request.
	 */
	List requestHistory(Security[] securities, int startDate, int endDate, int[] fids, int flags) {
		String[] symbols = new String[securities.length];
		int[] types = new int[securities.length];

		for (int i = securities.length - 1; i >= 0; --i) {
			symbols[i] = getSecuritySymbol(securities[i]);
			if (symbols[i] == null)
				throw new RuntimeException("Unable to locate ticker symbol for security " + securities[i].getSymbol() + ".");

			types[i] = getSecurityType(securities[i]);
		}

		List historyList = new ArrayList();
		int requestID = 0;
		
		synchronized(historyList) {
			synchronized (requestIDToHistoryList) {
				requestID = nativeWrapper.requestHistory(symbols, types, startDate, endDate, fids, flags);

				if (requestID < 0)
					return null;

				requestIDToHistoryList.put(new Int(requestID), historyList);
			}

			try {
				historyList.wait();
			} catch (InterruptedException e) {
			}
		}		

		return historyList;
	}

	static String getSecuritySymbol(Security security) {
		/*
		 * The Bloomberg ticker symbol is trimmed. Without a security master,
		 * " US Equity" is appended when missing.
		 */
		String symbol = security.getTickerSymbol(ADAPTER_KEY);
		if (symbol != null)
			symbol = symbol.trim();

		// The endsWith check stops the suffix from being appended twice.
		if (symbol != null && !PropertyFile.getInstance().smfVerifyIsOn() && !symbol.endsWith("US Equity")) {
			String newSymbol = symbol + " US Equity";

			Log.info("LevelOneAdapter", "getSecuritySymbol", "No security master. Changing \"{0}\" to \"{1}\".", new Object[] { symbol,
					newSymbol });
			symbol = newSymbol;
		}

		// Example: "ABC" with no security master becomes "ABC US Equity", which is 13 characters.
		// An empty result, or one over 31 characters, gives null.
		if (symbol == null || symbol.length() == 0 || symbol.length() > MAX_SYMBOL_LENGTH)
			return null;

		return symbol;
	}

	/**
	 * Uses the column's integer when it parses, and otherwise the security's own type. A type
	 * outside 701 to 741 is only logged when a security master is on, and is forced to 730
	 * otherwise. Example: column text "abc" with an own type of 5 and no master fails to parse, 5
	 * is out of range, and the result is 730.
	 */
	static int getSecurityType(Security security) {
		int type = security.getSecurityType();
		String securityType = security.getValue(SECURITY_TYPE_COLUMN);

		if (securityType != null) {
			try {
				type = Integer.parseInt(securityType);
			} catch (Throwable t) {
				Log.error("LevelOneAdapter", "getSecurityType", "{0} is \"{1}\" for symbol \"{2}\". Defaulting to {3}.",
						new Object[] { SECURITY_TYPE_COLUMN, securityType, security.getSymbol(), new Integer(type) });
			}
		}

		if (type < 701 || type > 741) {
			if (PropertyFile.getInstance().smfVerifyIsOn())
				Log.error("LevelOneAdapter", "getSecurityType", "Invalid security type {0} for symbol \"{1}\".", new Object[] {
						new Integer(type), security.getSymbol() });
			else {
				type = 730;

				Log.info("LevelOneAdapter", "getSecurityType", "No security master. Forcing security type for symbol \"{0}\" to 730.",
						new Object[] { security.getSymbol() });
			}
		}

		return type;
	}
	
	/**
	 * Returning early at the credential or client-address checks leaves the queues null and starts
	 * no thread, so the register methods do nothing afterwards.
	 */
	public void connect(Properties prop) throws Exception {
		loadConfiguration();
		
		try {
			// A missing or non-numeric port falls back to 8194.
			port = Integer.parseInt(prop.getProperty("QuoteServer_PORT", "8194"));
		} catch (NumberFormatException e) {
			port = 8194;
		}

		// A blank host counts as none, which selects local-client mode and the bbapi library.
		ipAddress = prop.getProperty("QuoteServer_HOST");
		if (ipAddress != null) {
			ipAddress = ipAddress.trim();
			if (ipAddress.length() == 0)
				ipAddress = null;
		}

		if (ipAddress == null) {
			Log.notice("LevelOneAdapter", "connect", "Connecting to Bloomberg client on port " + port + ".");
			validateLogonEnabled = false;
			// Load the library used to connect to the Bloomberg client.
			System.loadLibrary("bbapi");
		} else {
			// Validation is on unless the property is exactly FALSE, ignoring case; a missing
			// property leaves it on.
			validateLogonEnabled = !"FALSE".equalsIgnoreCase(prop.getProperty("VALIDATE_LOGON_ENABLED"));

			uuid = parseInt("UUID", prop.getProperty("UUID"));
			sid = parseInt("SID", prop.getProperty("SID"));
			sidInst = parseInt("SID_INST", prop.getProperty("SID_INST"));
			terminalSid = parseInt("TERMINAL_SID", prop.getProperty("TERMINAL_SID"));
			terminalSidInst = parseInt("TERMINAL_SID_INST", prop.getProperty("TERMINAL_SID_INST"));

			// parseInt returns -1 for a missing or non-numeric value, so any negative identifier
			// ends connect here.
			if (uuid < 0 || sid < 0 || sidInst < 0 || terminalSid < 0 || terminalSidInst < 0)
				return;

			// The local address defaults to this machine's address. When the CITRIX property is
			// ON, it is replaced by the address the wrapper reports, and a blank result ends
			// connect.
			localHost = prop.getProperty("LOCAL_HOST", InetAddress.getLocalHost().getHostAddress());

			if ("ON".equalsIgnoreCase(prop.getProperty("CITRIX"))) {			
				localHost = new CitrixWrapper().getCitrixClientAddress();

				if (localHost == null || localHost.trim().length() == 0) {
					Log.error("LevelOneAdapter", "connect", "Failed to obtain Citrix client IP address.");
					return;
				}
			}

			Log.notice("LevelOneAdapter", "connect", "Connecting to Bloomberg server at " + ipAddress + ":" + port + ", " + "uuid = "
					+ uuid + ", " + "sid = " + sid + ", " + "sidInst = " + sidInst + ", " + "terminalSid = " + terminalSid + ", "
					+ "terminalSidInst = " + terminalSidInst + ", " + "localHost = " + localHost + ", " + "validateLogonEnabled = "
					+ validateLogonEnabled + ".");

			// Load the library used to connect to the Bloomberg server.
			System.loadLibrary("serverapi");
		}

		// A level-two adapter exists only when LEVEL2 is ON, which is what hasLevel2Data and the
		// smart-field book updates check.
		if ("ON".equalsIgnoreCase(prop.getProperty("LEVEL2", "OFF")))
			levelTwoAdapter = new LevelTwoAdapter(this);

		// Load the library used to maintain level 1 quote data.
		System.loadLibrary("NativeWrapper");

		logQuoteRequests = PropertyFile.getInstance().getBoolean("LOG_QUOTE_REQUESTS", false);
		if (logQuoteRequests) {
			nativeWrapper = (INativeWrapper)ProxyLogger.createProxy("NativeWrapper.", new NativeWrapper(), new String[] {"listen"});
		} else
			nativeWrapper = new NativeWrapper();

		String fidString = PropertyFile.getInstance().getFIDs();
		// Each match skips non-digits and then takes either a 0x hex number or a decimal run.
		// Example: "212, 0x3AD" yields 212 and then 941. Entries that fail to parse are dropped.
		Pattern fidPattern = Pattern.compile("[^\\d]*((0x\\p{XDigit}+)|(\\d+))");
		Matcher matcher = fidPattern.matcher(fidString);		
		while (matcher.find()) {
			try {
				DEFAULT_FID_SET.add(getFid(matcher.group(1)));
			} catch (NumberFormatException e) {
			}
		}

		// These two IDs are always requested, whatever the configured list contains.
		DEFAULT_FID_SET.add(FID_COMPANY_NAME);
		DEFAULT_FID_SET.add(PX_YEST_CLOSE);

		levelOneRegisterQueue = new RegisterQueue();
		levelTwoRegisterQueue = new RegisterQueue();

		nativeWrapper.setLevelOneListener(this);

		listenerThread = new ListenerThread();

		// The maps and queues are all created before listenerThread.start(), because the listener
		// and reregister threads use them as soon as they run.
		requestIDToTickerArrayMap = Collections.synchronizedMap(new HashMap());
		requestIDToFidsMap = Collections.synchronizedMap(new HashMap());
		monitorIDToTickerMap = Collections.synchronizedMap(new HashMap());
		tickerToMonitorIDMap = Collections.synchronizedMap(new HashMap());
		requestIDToHistoryList = Collections.synchronizedMap(new HashMap());
		requestIDToTimeSeries = Collections.synchronizedMap(new HashMap());
		symbolToVolumeMap = Collections.synchronizedMap(new HashMap());
		symbolToScaleMap = Collections.synchronizedMap(new HashMap());
		requestIDToLevelMap = Collections.synchronizedMap(new HashMap());
		unknownMonitorIDToProcessTicksMap = Collections.synchronizedMap(new HashMap());
		requestIDToVWAPRequest = Collections.synchronizedMap(new HashMap());
		streamIDToVWAPRequest = Collections.synchronizedMap(new HashMap());
		queryResultListenerToVWAPRequest = Collections.synchronizedMap(new HashMap());
		VWAPRequestRegisterQueue = Collections.synchronizedList(new LinkedList());
		authorizationRequestQueue = Collections.synchronizedList(new LinkedList());
		userEntitlementsRequestQueue = Collections.synchronizedList(new LinkedList());
		securityEntitlementsRequestQueue = Collections.synchronizedList(new LinkedList());
		requestIDToAuthorizationRequest = Collections.synchronizedMap(new HashMap());
		requestIDToUserEntitlementsRequest = Collections.synchronizedMap(new HashMap());
		requestIDToSecurityEntitlementsRequest = Collections.synchronizedMap(new HashMap());
		
		listenerThread.start();

		// When the primary controller chooses an adapter, this one switches its property filter to
		// PRIMARY if it was chosen and to SECONDARY otherwise.
		PrimaryController.getInstance().addPrimaryControllerListener(ADAPTER_KEY, new IPrimaryControllerListener() {
			public void setPrimaryAdapter(String primaryAdapterKey) {
				setPrimary(ADAPTER_KEY.equals(primaryAdapterKey));
			}
		});
	}

	/**
	 * Trims the value and returns -1 when it is missing or non-numeric, logging which property
	 * failed, so connect can reject the configuration with one check.
	 */
	private int parseInt(String key, String value) {
		if (value != null)
			value = value.trim();

		if (value == null || value.length() == 0) {
			Log.error("LevelOneAdapter", "parseInt", "Bloomberg property " + key + " is missing. Unable to connect.");
			return -1;
		}

		int val = 0;
		try {
			val = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			Log.error("LevelOneAdapter", "parseInt", "Bloomberg property " + key + " is not a valid number. Unable to connect.");
			return -1;
		}

		return val;
	}

	/**
	 * The file is optional and lives in the root directory. Each reset entry becomes a daily timer
	 * task. Any error is logged and connect carries on without resets.
	 */
	private void loadConfiguration() {
		try {
			String configFileName = PropertyFile.getInstance().getRootDir() + File.separator + "bloomberg.config";
			if (new File(configFileName).exists()) {
				Configuration config = ConfigurationLoader.load(configFileName);

				Reset[] resets = config.getResets();
				for (int i = 0; i < resets.length; ++i)
					scheduleReset(resets[i]);
			}
		} catch (Throwable t) {
			Log.error("LevelOneAdapter", "connect", "Failed to load bloomberg.config.", t);
		}
	}

	/**
	 * Schedules a daily reset of the subscriptions that match an exchange pattern. An invalid
	 * pattern, a missing time, or a time that is not three colon-separated integers is logged and
	 * skipped.
	 */
	private void scheduleReset(Reset reset) {
		if (reset == null)
			return;

		// With no exchange given, the pattern matches every entry.
		Pattern exchangePattern = Pattern.compile(".*");
		try {
			String exchange = reset.getExchange();
			if (exchange != null)
				exchangePattern = Pattern.compile(exchange);
		} catch (PatternSyntaxException e) {
			logInvalidResetSchedule(reset);
			return;
		}

		final Pattern EXCHANGE_PATTERN = exchangePattern;

		String time = reset.getTime();
		if (time == null) {
			logInvalidResetSchedule(reset);
			return;
		}

		String[] times = time.split(":");
		if (times.length != 3) {
			logInvalidResetSchedule(reset);
			return;
		}

		int hours = 0;
		int minutes = 0;
		int seconds = 0;
		try {
			hours = Integer.parseInt(times[0]);
			minutes = Integer.parseInt(times[1]);
			seconds = Integer.parseInt(times[2]);
		} catch (NumberFormatException e) {
			logInvalidResetSchedule(reset);
			return;
		}

		Calendar first = new GregorianCalendar();
		first.set(Calendar.HOUR_OF_DAY, hours);
		first.set(Calendar.MINUTE, minutes);
		first.set(Calendar.SECOND, seconds);
		first.set(Calendar.MILLISECOND, 0);
		// Example: "06:30:00" read at 07:00 fires first tomorrow at 06:30, and then every
		// 86,400,000 ms.
		if (first.before(new GregorianCalendar()))
			first.add(Calendar.DATE, 1);

		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				onReset(EXCHANGE_PATTERN);
			}
		}, first.getTime(), 24L * 60 * 60 * 1000);
	}

	private void logInvalidResetSchedule(Reset reset) {
		Log.error("LevelOneAdapter", "scheduleReset", "Invalid reset schedule: " + reset);
	}
	
	/**
	 * Asks both register queues to reset the entries whose exchange matches; refresh passes a
	 * match-all pattern.
	 */
	private void onReset(Pattern exchangePattern) {
		levelOneRegisterQueue.reset(exchangePattern);
		levelTwoRegisterQueue.reset(exchangePattern);
	}

	public boolean isAlive() {
		return true;
	}

	public void reConnect() throws Exception {
	}

	/**
	 * Only a lower-case "0x" prefix selects hex parsing, so "0x3AD" gives 941 and "941" also gives
	 * 941. Bad text throws NumberFormatException, which both callers swallow.
	 */
	private int getFid(String fid) throws NumberFormatException {
		fid = fid.trim();
		if (fid.startsWith("0x"))
			return Integer.parseInt(fid.substring(2), 16);
		else
			return Integer.parseInt(fid);
	}

	/**
	 * Builds a request's field list as the union of fieldIDs and DEFAULT_FID_SET, in set iteration
	 * order: duplicates collapse and unparseable entries drop out. fidsSet is shared scratch
	 * space, so the whole build holds its lock. Returns null only when the union is empty.
	 */
	private int[] getFids(String[] fieldIDs) {
		synchronized (fidsSet) {
			fidsSet.clear();

			if (fieldIDs != null) {
				for (int i = 0; i < fieldIDs.length; ++i) {
					try {
						fidsSet.add(getFid(fieldIDs[i]));
					} catch (NumberFormatException e) {
					}
				}
			}

			fidsSet.addAll(DEFAULT_FID_SET);

			if (fidsSet.size() == 0)
				return null;

			int[] fids = new int[fidsSet.size()];

			int i = 0;
			Iterator it = fidsSet.iterator();
			while (it.hasNext()) {
				fids[i++] = ((Integer)it.next()).intValue();
			}

			return fids;
		}
	}

	/**
	 * Like every register overload, this only queues work for the listener thread, and does
	 * nothing until connect has created the queue.
	 */
	public void register(Security security) throws Exception {
		if (levelOneRegisterQueue != null)
			levelOneRegisterQueue.register(getSecuritySymbol(security), getSecurityType(security), QUOTE_MANAGER.getTicker(security
					.getSymbol()), getFids(null));
	}

	/**
	 * The field list is computed once and shared by every security in the batch.
	 */
	public void register(Security[] security) throws Exception {
		if (levelOneRegisterQueue != null) {
			int[] fids = getFids(null);

			for (int i = security.length - 1; i >= 0; --i) {
				levelOneRegisterQueue.register(getSecuritySymbol(security[i]), getSecurityType(security[i]), QUOTE_MANAGER
						.getTicker(security[i].getSymbol()), fids);
			}
		}
	}

	public void register(Security security, String[] fieldIDs) throws Exception {
		if (levelOneRegisterQueue != null)
			levelOneRegisterQueue.register(getSecuritySymbol(security), getSecurityType(security), QUOTE_MANAGER.getTicker(security
					.getSymbol()), getFids(fieldIDs));
	}

	public void register(Security security, String[] fieldIDs, String exchange) throws Exception {
		if (levelOneRegisterQueue != null)
			levelOneRegisterQueue.register(getSecuritySymbol(security), getSecurityType(security), QUOTE_MANAGER.getTicker(security
					.getSymbol()), getFids(fieldIDs));
	}

	public void register(Security[] security, String[] fieldIDs) throws Exception {
		if (levelOneRegisterQueue != null) {
			int[] fids = getFids(fieldIDs);

			for (int i = security.length - 1; i >= 0; --i) {
				levelOneRegisterQueue.register(getSecuritySymbol(security[i]), getSecurityType(security[i]), QUOTE_MANAGER
						.getTicker(security[i].getSymbol()), fids);
			}
		}
	}

	public void register(Security[] security, String[] fieldIDs, String exchange) throws Exception {
		if (levelOneRegisterQueue != null) {
			int[] fids = getFids(fieldIDs);

			for (int i = security.length - 1; i >= 0; --i) {
				levelOneRegisterQueue.register(getSecuritySymbol(security[i]), getSecurityType(security[i]), QUOTE_MANAGER
						.getTicker(security[i].getSymbol()), fids);
			}
		}
	}

	/**
	 * Queues an unsubscribe keyed by symbol and type; the listener thread stops the monitor
	 * through unregisterElement.
	 */
	public void unregister(Security security) throws Exception {
		if (levelOneRegisterQueue != null)
			levelOneRegisterQueue.unregister(getSecuritySymbol(security), getSecurityType(security));
	}

	public void unregister(Security[] security) throws Exception {
		if (levelOneRegisterQueue != null) {
			for (int i = security.length - 1; i >= 0; --i) {
				levelOneRegisterQueue.unregister(getSecuritySymbol(security[i]), getSecurityType(security[i]));				
			}
		}
	}

	public HistoricQueryFactory getHistoricQueryFactory() {
		return new QueryFactory(this);
	}

	public boolean hasHistoricalData() {
		return true;
	}

	/**
	 * True only when connect saw LEVEL2 set to ON.
	 */
	public boolean hasLevel2Data() {
		return levelTwoAdapter != null;
	}

	public ILevel2QuoteAdapter getLevel2QuoteAdapter() throws Exception {
		return levelTwoAdapter;
	}

	/**
	 * Only INTRADAY STREAMING queries are served, and only as VWAP subscriptions. Each rejection
	 * reaches the listener through handleError, and the method returns without queuing anything.
	 */
	public void executeQuery(DataType dataType, QueryType queryType, List selectFields, Map whereFields,
			QueryResultListener queryResultListener) throws Exception {
		if (dataType == DataType.INTRADAY && queryType == QueryType.STREAMING) {
			int vwapType = 0;
			// When both VWAP kinds are selected, BLOOMBERG_VWAP wins.
			if (selectFields.contains(VWAPFields.BLOOMBERG_VWAP))
				vwapType = VWAPFields.BLOOMBERG_VWAP;
			else if (selectFields.contains(VWAPFields.MARKET_DEFINED_VWAP))
				vwapType = VWAPFields.MARKET_DEFINED_VWAP;
			else {
				QueryError queryError = new QueryError();
				queryError.setDescription("Only BLOOMBERG_VWAP and MARKET_DEFINED_VWAP supported.");
				queryResultListener.handleError(queryError);
				return;
			}
			
			// Works on a copy, so the caller's map keeps its SECURITY entry. The remaining entries
			// must have Integer field-ID keys and String values; anything else fails the casts
			// below.
			Map vwapFields = Collections.synchronizedMap(new HashMap(whereFields));
			Security security = (Security)vwapFields.remove("SECURITY");
			vwapFields = Collections.unmodifiableMap(vwapFields);

			if (security == null) {
				QueryError queryError = new QueryError();
				queryError.setDescription("VWAPFields.SECURITY not set.");
				queryResultListener.handleError(queryError);
				return;
			}

			if (vwapFields.size() == 0) {
				QueryError queryError = new QueryError();
				queryError.setDescription("VWAP fields not set.");
				queryResultListener.handleError(queryError);
				return;
			}

			// Example: {SECURITY: s, 1: "a"} gives fields [1] and values ["a"], in the map's
			// iteration order.
			int[] fields = new int[vwapFields.size()];
			String[] fieldValues = new String[vwapFields.size()];
			int index = 0;
			for (Iterator i = vwapFields.entrySet().iterator(); i.hasNext(); ) {
				Map.Entry entry = (Map.Entry)i.next();
				Integer key = (Integer)entry.getKey();
				String value = (String)entry.getValue();

				fields[index] = key.intValue();
				fieldValues[index] = value;
				++index;
			}

			VWAPRequest vwapRequest = new VWAPRequest(vwapType, getSecuritySymbol(security), getSecurityType(security), fields, fieldValues, queryResultListener);

			// Registering the listener here lets unregister and reregisterVWAP find the request
			// later; a second query from the same listener replaces the first in this map.
			queryResultListenerToVWAPRequest.put(queryResultListener, vwapRequest);

			synchronized (VWAPRequestRegisterQueue) {
				VWAPRequestRegisterQueue.add(vwapRequest);
				VWAPRequestRegisterQueue.notifyAll();
			}
		} else {
			QueryError queryError = new QueryError();
			queryError.setDescription("Only INTRADAY and STREAMING supported.");
			queryResultListener.handleError(queryError);
		}		
	}

	/**
	 * Replaces the queue's contents with one register entry per active subscription. Queued cancel
	 * entries for listeners already removed from the map are dropped along with everything else.
	 */
	private void reregisterVWAP() {
		synchronized (VWAPRequestRegisterQueue) {
			VWAPRequestRegisterQueue.clear();
			for (Iterator i = queryResultListenerToVWAPRequest.values().iterator(); i.hasNext(); ) {
				VWAPRequest vwapRequest = (VWAPRequest)i.next();
				vwapRequest.setToBeRegistered(true);
				VWAPRequestRegisterQueue.add(vwapRequest);
			}

			VWAPRequestRegisterQueue.notifyAll();
		}
	}
	
	/**
	 * The same request object goes back on the queue with toBeRegistered false. If its
	 * registration reply is still outstanding, processVWAPRegistrationResponse sees the flag and
	 * cancels the subscription when the reply arrives.
	 */
	public void unregister(QueryResultListener queryResultListener) throws Exception {
		synchronized (VWAPRequestRegisterQueue) {
			VWAPRequest vwapRequest = (VWAPRequest)queryResultListenerToVWAPRequest.remove(queryResultListener);
			if (vwapRequest != null) {
				vwapRequest.setToBeRegistered(false);
				VWAPRequestRegisterQueue.add(vwapRequest);
				VWAPRequestRegisterQueue.notifyAll();
			}
		}
	}

	/**
	 * Runs on the listener thread. To register, it subscribes and records the request ID under the
	 * map's lock; the handle and stream ID arrive later in processVWAPRegistrationResponse.
	 */
	private void serviceVWAPRequest(VWAPRequest vwapRequest) {
		if (vwapRequest.isToBeRegistered()) {
			synchronized (requestIDToVWAPRequest) {
				int requestID = nativeWrapper.monitorCustomVWAP(vwapRequest.getVwapType(), vwapRequest.getSecurity(), vwapRequest.getSecurityType(), vwapRequest.getFields().length, vwapRequest.getFields(), vwapRequest.getFieldValues());
				vwapRequest.setRequestID(requestID);
				requestIDToVWAPRequest.put(requestID, vwapRequest);
			}
		} else {
			// A cancel is sent only once a registration reply has supplied a handle; otherwise the
			// reply handler cancels it on arrival.
			if (vwapRequest.subscriptionHandle != 0) {
				nativeWrapper.stopMonitoringCustomVWAP(vwapRequest.subscriptionHandle);
				requestIDToVWAPRequest.remove(vwapRequest.getRequestID());
				streamIDToVWAPRequest.remove(vwapRequest.getStreamID());
			}
		}
	}

	/**
	 * monitorIDs[i] belongs to tickers[i] of the batch sent under requestID. Each ID is mapped in
	 * both directions, and ticks buffered for it are replayed. A ticker that already had a
	 * different monitor ID at this level has the old ID collected, and all old IDs are stopped in
	 * one native call at the end. Removing the ticker array here ends the request's entry.
	 */
	public void processMonitorIDs(int requestID, int[] monitorIDs) {
		try {
			intKey.setValue(requestID);
			Ticker[] tickers = (Ticker[])requestIDToTickerArrayMap.remove(intKey);
			if (tickers == null)
				return;

			Boolean level = (Boolean)requestIDToLevelMap.get(new Int(requestID));
			if (level == null)
				return;
			boolean levelOne = level.booleanValue();

			List oldMonidList = null;
			for (int i = monitorIDs.length - 1; i >= 0; --i) {
				Int monid = new Int(monitorIDs[i]);
				monitorIDToTickerMap.put(monid, tickers[i]);
				TickerKey key = new TickerKey(tickers[i], levelOne);
				Int oldMonid = (Int)tickerToMonitorIDMap.get(key);
				// Receiving the same ID again is not a replacement and does not stop anything.
				if (oldMonid != null) {
					if (oldMonid.getValue() != monid.getValue()) {
						if (oldMonidList == null)
							oldMonidList = new ArrayList();
						oldMonidList.add(oldMonid);
					}
				}
				tickerToMonitorIDMap.put(key, monid);

				// Buffered ticks are replayed in arrival order, now that the ticker can be found.
				List processTicks = (List)unknownMonitorIDToProcessTicksMap.remove(monid);
				if (processTicks != null) {
					for (int j = 0; j < processTicks.size(); ++j) {
						((ProcessTick)processTicks.get(j)).execute();
					}
				}
			}

			if (oldMonidList == null)
				return;

			int[] monids = new int[oldMonidList.size()];
			for (int i = oldMonidList.size() - 1; i >= 0; --i)
				monids[i] = ((Int)oldMonidList.get(i)).getValue();

			nativeWrapper.stopMonitoring(monids, !levelOne);			
		} catch (Throwable t) {
			Log.error("LevelOneAdapter", "processMonitorIDs", t);
		}
	}

	/**
	 * Called once per ticker index of a header request. It seeds the quote's prices, sizes and
	 * volume, skipping each field equal to VALUE_MISSING, and stores the scale that later tick
	 * prices are multiplied by.
	 */
	public void processHeader(int requestID, int index, double open, double high, double low,
			double last, double settle, double bid, double ask, double bidYield, double askYield,
			double upLimit, double downLimit, double openInterest, double lastYesterday, double scale,
			int lastTime, int exchangeTime, int tickDirection, int bidSize, int askSize,
			int bidCondition, int askCondition, int lastCondition, int marketCondition, int monitorable,
			int volume, int totalTicks, int startTime, int endTime, int realTimePricingSource, int format,
			String securityKey, int date) {
		try {
			intKey.setValue(requestID);
			Ticker[] tickers = (Ticker[])requestIDToTickerArrayMap.get(intKey);
			if (tickers == null)
				return;

			// The ticker array is removed after the last index, so callbacks for that request
			// after this one find nothing.
			if (index == tickers.length - 1)
				requestIDToTickerArrayMap.remove(intKey);

			Ticker ticker = tickers[index];

			if (logQuoteRequests) {
				Security security = ticker.getSecurity();
				ProxyLogger.log("Received header for " + security.getSymbol() + ", " + last + ", " + volume);
			}

			Quote q = ticker.getQuote();

			// The scale is stored even when other fields are missing; later ticks for this symbol
			// multiply their prices by it.
			symbolToScaleMap.put(q.getSymbol(), new Double(scale));

			if (open != VALUE_MISSING)
				quotePropertyFilter.setOpen(q, open);
			if (high != VALUE_MISSING)
				quotePropertyFilter.setDayHigh(q, high);
			if (low != VALUE_MISSING)
				quotePropertyFilter.setDayLow(q, low);
			if (last != VALUE_MISSING)
				quotePropertyFilter.setLast(q, last);
			if (bid != VALUE_MISSING)
				quotePropertyFilter.setBid(q, bid);
			if (ask != VALUE_MISSING)
				quotePropertyFilter.setAsk(q, ask);
			if (bidSize != VALUE_MISSING)
				quotePropertyFilter.setBidSize(q, bidSize);
			if (askSize != VALUE_MISSING)
				quotePropertyFilter.setAskSize(q, askSize);
			if (volume != VALUE_MISSING)
				setVolume(q, volume);

			// The integer date is stored as M/D/YYYY text under both trading-date keys, directly
			// on the quote rather than through the property filter.
			if (date != VALUE_MISSING) {
				String stringDate = convertIntDateToString(date);
				q.setValue(FID_TRADING_DATE, stringDate);
				q.setValue(FID_TRADING_DATE_HEX, stringDate);
			}

			quotePropertyFilter.fireQuoteUpdated(ticker);
		} catch (Throwable t) {
			Log.error("LevelOneAdapter", "processHeader", t);
		}
	}

	/**
	 * Trade tick, type 1. It sets the last price and widens the day high or low when the price
	 * falls outside them. It then sets the last size and adds it to the running volume, e.g. 1000
	 * plus a size of 200 gives 1200. Other type codes only fire an update.
	 */
	public void processTick(int type, int requestID, int monitorID, double price, int size, int t) {		
		try {
			intKey.setValue(monitorID);
			Ticker ticker = (Ticker)monitorIDToTickerMap.get(intKey);

			// An unmapped monitor ID means the monitor reply has not arrived yet, so the call is
			// stored for processMonitorIDs to replay.
			if (ticker == null) {
				List processTicks = (List)unknownMonitorIDToProcessTicksMap.get(intKey);
				if (processTicks == null) {
					processTicks = new ArrayList();
					unknownMonitorIDToProcessTicksMap.put(new Int(monitorID), processTicks);
				}
				processTicks.add(new ProcessTick(type, requestID, monitorID, price, size, t));
				return;
			}

			Quote quote = ticker.getQuote();

			// If no scale, then scale = 1.0
			Double scale = (Double)symbolToScaleMap.get(quote.getSymbol());
			// Example: a price of 1.5 with a stored scale of 100 becomes 150 before any field is
			// set.
			if (scale != null)
				price *= scale.doubleValue();

			switch (type) {
			case 1:
				if (price != VALUE_MISSING) {
					quotePropertyFilter.setLast(quote, price);
					if (quote.getDayHigh() < price)
						quotePropertyFilter.setDayHigh(quote, price);
					if (quote.getDayLow() > price)
						quotePropertyFilter.setDayLow(quote, price);
				}
				if (size != VALUE_MISSING) {
					quotePropertyFilter.setLastSize(quote, size);
					setVolume(quote, getVolume(quote) + size);
				}
				break;
			}

			quotePropertyFilter.fireQuoteUpdated(ticker);			
		} catch (Throwable e) {
			Log.error("LevelOneAdapter", "processTick", e);
		}
	}

	/**
	 * Bid (2) and ask (3) set the price and the size. Type 50 adds the size to the running volume.
	 * Every other listed code stores the scaled price as text under the field's hex and decimal
	 * keys, e.g. 35 under "0x23" and "35". Unlisted codes only fire an update.
	 */
	public void processTick(int type, int requestID, int monitorID, double price, int size) {
		try {
			intKey.setValue(monitorID);
			Ticker ticker = (Ticker)monitorIDToTickerMap.get(intKey);

			if (ticker == null) {
				List processTicks = (List)unknownMonitorIDToProcessTicksMap.get(intKey);
				if (processTicks == null) {
					processTicks = new ArrayList();
					unknownMonitorIDToProcessTicksMap.put(new Int(monitorID), processTicks);
				}
				processTicks.add(new ProcessTick(type, requestID, monitorID, price, size));
				return;
			}

			Quote quote = ticker.getQuote();

			// If no scale, then scale = 1.0
			Double scale = (Double)symbolToScaleMap.get(quote.getSymbol());
			if (scale != null)
				price *= scale.doubleValue();

			switch (type) {
			case 2: // bid
				if (price != VALUE_MISSING)
					quotePropertyFilter.setBid(quote, price);
				if (size != VALUE_MISSING)
					quotePropertyFilter.setBidSize(quote, size);
				break;

			case 3: // ask
				if (price != VALUE_MISSING)
					quotePropertyFilter.setAsk(quote, price);
				if (size != VALUE_MISSING)
					quotePropertyFilter.setAskSize(quote, size);
				break;

			case 4:
				if (price != VALUE_MISSING) {
				    String value = Double.toString(price);
				    quotePropertyFilter.setValue(quote, "0x4", value);
				    quotePropertyFilter.setValue(quote, "4", value);
				}
				break;

			case 5:
				if (price != VALUE_MISSING) {
				    String value = Double.toString(price);
				    quotePropertyFilter.setValue(quote, "0x5", value);
				    quotePropertyFilter.setValue(quote, "5", value);
				}
				break;
				
			case 35:
				if (price != VALUE_MISSING) {
				    String value = Double.toString(price);
				    quotePropertyFilter.setValue(quote, "0x23", value);
				    quotePropertyFilter.setValue(quote, "35", value);
				}
				break;

			case 39:
				if (price != VALUE_MISSING) {
				    String value = Double.toString(price);
				    quotePropertyFilter.setValue(quote, "0x27", value);
				    quotePropertyFilter.setValue(quote, "39", value);
				}
				break;

			case 50:
				if (size != VALUE_MISSING)
					setVolume(quote, getVolume(quote) + size);
				break;

			case 94:
				if (price != VALUE_MISSING) {
				    String value = Double.toString(price);
				    quotePropertyFilter.setValue(quote, "0x5e", value);
				    quotePropertyFilter.setValue(quote, "94", value);
				}
				break;

			case 113:
				if (price != VALUE_MISSING) {
				    String value = Double.toString(price);
				    quotePropertyFilter.setValue(quote, "0x71", value);
				    quotePropertyFilter.setValue(quote, "113", value);
				}
				break;

			case 119:
				if (price != VALUE_MISSING) {
				    String value = Double.toString(price);
				    quotePropertyFilter.setValue(quote, "0x77", value);
				    quotePropertyFilter.setValue(quote, "119", value);
				}
				break;

			case 120:
				if (price != VALUE_MISSING) {
				    String value = Double.toString(price);
				    quotePropertyFilter.setValue(quote, "0x78", value);
				    quotePropertyFilter.setValue(quote, "120", value);
				}
				break;

			case 121:
				if (price != VALUE_MISSING) {
				    String value = Double.toString(price);
				    quotePropertyFilter.setValue(quote, "0x79", value);
				    quotePropertyFilter.setValue(quote, "121", value);
				}
				break;

			case 153:
				if (price != VALUE_MISSING) {
				    String value = Double.toString(price);
				    quotePropertyFilter.setValue(quote, "0x99", value);
				    quotePropertyFilter.setValue(quote, "153", value);
				}
				break;

			case 157:
				if (price != VALUE_MISSING) {
				    String value = Double.toString(price);
				    quotePropertyFilter.setValue(quote, "0x9d", value);
				    quotePropertyFilter.setValue(quote, "157", value);
				}
				break;

			}

			quotePropertyFilter.fireQuoteUpdated(ticker);
		} catch (Throwable t) {
			Log.error("LevelOneAdapter", "processTick", t);
		}
	}

	/**
	 * Type 7 replaces the running volume outright, unlike the incremental additions in the trade
	 * tick. The call is buffered before the missing-value check, so a replayed missing volume
	 * still returns without an update.
	 */
	public void processTick(int type, int requestID, int monitorID, int volume) {
		try {
			intKey.setValue(monitorID);
			Ticker ticker = (Ticker)monitorIDToTickerMap.get(intKey);

			if (ticker == null) {
				List processTicks = (List)unknownMonitorIDToProcessTicksMap.get(intKey);
				if (processTicks == null) {
					processTicks = new ArrayList();
					unknownMonitorIDToProcessTicksMap.put(new Int(monitorID), processTicks);
				}
				processTicks.add(new ProcessTick(type, requestID, monitorID, volume));
				return;
			}

			if (volume == VALUE_MISSING)
				return;

			Quote quote = ticker.getQuote();

			switch (type) {
			case 7: // volume
				setVolume(quote, volume);
				break;
			}

			quotePropertyFilter.fireQuoteUpdated(ticker);
		} catch (Throwable t) {
			Log.error("LevelOneAdapter", "processTick", t);
		}
	}

	/**
	 * Ticks for an unmapped monitor ID, or with a missing price, return at once without being
	 * buffered, because ProcessTick has no constructor for this signature.
	 */
	public void processTick(int type, int requestID, int monitorID, double p) {
		try {
			intKey.setValue(monitorID);
			Ticker ticker = (Ticker)monitorIDToTickerMap.get(intKey);
			if (ticker == null || p == VALUE_MISSING)
				return;

			Quote quote = ticker.getQuote();

			// If no scale, then scale = 1.0
			Double scale = (Double)symbolToScaleMap.get(quote.getSymbol());
			if (scale != null)
				p *= scale.doubleValue();

			// 9, 10 and 45 set day high, day low and open; the other listed codes store the scaled
			// price as text under hex and decimal keys.
			switch (type) {
			case 6:
				if (p != VALUE_MISSING) {
				    String value = Double.toString(p);
				    quotePropertyFilter.setValue(quote, "0x6", value);
				    quotePropertyFilter.setValue(quote, "6", value);
				}
				break;

			case 9: // day high
				quotePropertyFilter.setDayHigh(quote, p);
				break;

			case 10: // day low
				quotePropertyFilter.setDayLow(quote, p);
				break;
                
			case 11:
				if (p != VALUE_MISSING) {
				    String value = Double.toString(p);
				    quotePropertyFilter.setValue(quote, "0xb", value);
				    quotePropertyFilter.setValue(quote, "11", value);
				}
				break;
                
			case 12:
				if (p != VALUE_MISSING) {
				    String value = Double.toString(p);
				    quotePropertyFilter.setValue(quote, "0xc", value);
				    quotePropertyFilter.setValue(quote, "12", value);
				}
				break;

			case 29:
				if (p != VALUE_MISSING) {
                    String value = Double.toString(p);
                    quotePropertyFilter.setValue(quote, "0x1d", value);
				    quotePropertyFilter.setValue(quote, "29", value);
				}
				break;
                
			case 30:
				if (p != VALUE_MISSING) {
                    String value = Double.toString(p);
                    quotePropertyFilter.setValue(quote, "0x1e", value);
                    quotePropertyFilter.setValue(quote, "30", value);
				}
				break;
                
			case 45: // open
				quotePropertyFilter.setOpen(quote, p);
				break;

			case 51:
				if (p != VALUE_MISSING) {
				    String value = Double.toString(p);
				    quotePropertyFilter.setValue(quote, "0x33", value);
				    quotePropertyFilter.setValue(quote, "51", value);
				}
				break;

			case 52:
				if (p != VALUE_MISSING) {
				    String value = Double.toString(p);
				    quotePropertyFilter.setValue(quote, "0x34", value);
				    quotePropertyFilter.setValue(quote, "52", value);
				}
				break;
                
			case 111:
				if (p != VALUE_MISSING) {
				    String value = Double.toString(p);
				    quotePropertyFilter.setValue(quote, "0x6f", value);
				    quotePropertyFilter.setValue(quote, "111", value);
				}
				break;

			case 112:
				if (p != VALUE_MISSING) {
				    String value = Double.toString(p);
				    quotePropertyFilter.setValue(quote, "0x70", value);
				    quotePropertyFilter.setValue(quote, "112", value);
				}
				break;

			case 114:
				if (p != VALUE_MISSING) {
				    String value = Double.toString(p);
				    quotePropertyFilter.setValue(quote, "0x72", value);
				    quotePropertyFilter.setValue(quote, "114", value);
				}
				break;

			case 115:
				if (p != VALUE_MISSING) {
				    String value = Double.toString(p);
				    quotePropertyFilter.setValue(quote, "0x73", value);
				    quotePropertyFilter.setValue(quote, "115", value);
				}
				break;

			case 116:
				if (p != VALUE_MISSING) {
				    String value = Double.toString(p);
				    quotePropertyFilter.setValue(quote, "0x74", value);
				    quotePropertyFilter.setValue(quote, "116", value);
				}
				break;

			case 117:
				if (p != VALUE_MISSING) {
				    String value = Double.toString(p);
				    quotePropertyFilter.setValue(quote, "0x75", value);
				    quotePropertyFilter.setValue(quote, "117", value);
				}
				break;

			case 123:
				if (p != VALUE_MISSING) {
				    String value = Double.toString(p);
				    quotePropertyFilter.setValue(quote, "0x7b", value);
				    quotePropertyFilter.setValue(quote, "123", value);
				}
				break;

			case 124:
				if (p != VALUE_MISSING) {
				    String value = Double.toString(p);
				    quotePropertyFilter.setValue(quote, "0x7c", value);
				    quotePropertyFilter.setValue(quote, "124", value);
				}
				break;

			case 125:
				if (p != VALUE_MISSING) {
				    String value = Double.toString(p);
				    quotePropertyFilter.setValue(quote, "0x7d", value);
				    quotePropertyFilter.setValue(quote, "125", value);
				}
				break;

			case 150:
				if (p != VALUE_MISSING) {
				    String value = Double.toString(p);
				    quotePropertyFilter.setValue(quote, "0x96", value);
				    quotePropertyFilter.setValue(quote, "150", value);
				}
				break;

			case 151:
				if (p != VALUE_MISSING) {
				    String value = Double.toString(p);
				    quotePropertyFilter.setValue(quote, "0x97", value);
				    quotePropertyFilter.setValue(quote, "151", value);
				}
				break;

			case 152:
				if (p != VALUE_MISSING) {
				    String value = Double.toString(p);
				    quotePropertyFilter.setValue(quote, "0x98", value);
				    quotePropertyFilter.setValue(quote, "152", value);
				}
				break;

			}

			quotePropertyFilter.fireQuoteUpdated(ticker);
		} catch (Throwable t) {
			Log.error("LevelOneAdapter", "processTick", t);
		}
	}

	/**
	 * Opens a smart-field group. It clears the shared context, then points smartQuote at the
	 * monitored ticker's quote and, when marketDepth is 1 with level two enabled, binds bidList
	 * and askList to its book. The processSmartField calls that follow write into this context, so
	 * Begin, fields and End must arrive in order on one thread.
	 */
	public void processSmartFieldsBegin(int requestID, int monitorID, int marketDepth) {
		try {
			orderedQuoteBook = null;
			askList = null;
			bidList = null;
			smartQuote = null;

			intKey.setValue(monitorID);
			smartTicker = (Ticker)monitorIDToTickerMap.get(intKey);

			if (smartTicker != null) {
				smartQuote = smartTicker.getQuote();

				// Without a level-two adapter, or with marketDepth other than 1, the lists stay
				// null and only the quote keys are written.
				if (marketDepth == 1 && levelTwoAdapter != null) {
					orderedQuoteBook = levelTwoAdapter.getQuoteBook(smartTicker);
					bidList = (BloombergOrderedQuoteList)orderedQuoteBook.getBidList();
					askList = (BloombergOrderedQuoteList)orderedQuoteBook.getAskList();
				}
			}
		} catch (Throwable t) {
			Log.error("LevelOneAdapter", "processSmartFieldsBegin", t);
		}
	}

	/**
	 * 212 (trading date) goes to new-day handling after its date text is normalised. Any other ID
	 * is stored under an upper-case hex key and a decimal key, e.g. 1106 under "0x452" and "1106".
	 * With no smartQuote bound, setFID drops the write.
	 */
	public void processSmartField(int fieldID, String value) {
		try {
			switch (fieldID) {
			case 212: // trading date
				handleNewMarketDay(adjustStringDate(value));
				break;

			default:
				setFID(smartQuote, "0x" + Integer.toString(fieldID, 16).toUpperCase(), value);
				setFID(smartQuote, Integer.toString(fieldID), value);
				break;
			}
		} catch (Throwable t) {
			Log.error("LevelOneAdapter", "processSmartField", t);
		}
	}

	/**
	 * 941 to 943 and 945 to 946 set bid sizes for book levels 0 to 4, and 947 to 951 set ask sizes
	 * for levels 0 to 4. Each value is also stored on the quote under its two keys.
	 */
	public void processSmartField(int fieldID, int value) {
		try {
			String val = Integer.toString(value);
			
			switch (fieldID) {
			case 941:
				if (bidList != null)
					bidList.setSize(0, value);
			    setFID(smartQuote, "0x3AD", val);
			    setFID(smartQuote, "941", val);
				break;

			case 942:
				if (bidList != null)
					bidList.setSize(1, value);
				setFID(smartQuote, "0x3AE", val);
				setFID(smartQuote, "942", val);
				break;

			case 943:
				if (bidList != null)
					bidList.setSize(2, value);
				setFID(smartQuote, "0x3AF", val);
				setFID(smartQuote, "943", val);
				break;

			case 945:
				if (bidList != null)
					bidList.setSize(3, value);
				setFID(smartQuote, "0x3B1", val);
				setFID(smartQuote, "945", val);
				break;

			case 946:
				if (bidList != null)
					bidList.setSize(4, value);
				setFID(smartQuote, "0x3B2", val);
				setFID(smartQuote, "946", val);
				break;

			case 947:
				if (askList != null)
					askList.setSize(0, value);
				setFID(smartQuote, "0x3B3", val);
				setFID(smartQuote, "947", val);
				break;

			case 948:
				if (askList != null)
					askList.setSize(1, value);
				setFID(smartQuote, "0x3B4", val);
				setFID(smartQuote, "948", val);
				break;

			case 949:
				if (askList != null)
					askList.setSize(2, value);
				setFID(smartQuote, "0x3B5", val);
				setFID(smartQuote, "949", val);
				break;

			case 950:
				if (askList != null)
					askList.setSize(3, value);
				setFID(smartQuote, "0x3B6", val);
				setFID(smartQuote, "950", val);
				break;

			case 951:
				if (askList != null)
					askList.setSize(4, value);
				setFID(smartQuote, "0x3B7", val);
				setFID(smartQuote, "951", val);
				break;

			// Unlisted IDs, including 944, are stored on the quote only, with no book update.
			default:
				setFID(smartQuote, "0x" + Integer.toString(fieldID, 16).toUpperCase(), val);
				setFID(smartQuote, Integer.toString(fieldID), val);
				break;
			}			
		} catch (Throwable t) {
			Log.error("LevelOneAdapter", "processSmartField", t);
		}
	}

	/**
	 * 931 to 935 set bid prices for levels 0 to 4, and 936 to 940 set ask prices. Book entries
	 * change only when Begin bound a level-two book; the quote keys are written either way.
	 */
	public void processSmartField(int fieldID, double value) {
		try {	
			String val = Double.toString(value);
			
			switch (fieldID) {
			case 931:
				if (bidList != null)
					bidList.setPrice(0, value);
			    setFID(smartQuote, "0x3A3", val);
			    setFID(smartQuote, "931", val);
				break;

			case 932:
				if (bidList != null)
					bidList.setPrice(1, value);
				setFID(smartQuote, "0x3A4", val);
				setFID(smartQuote, "932", val);
				break;

			case 933:
				if (bidList != null)
					bidList.setPrice(2, value);
				setFID(smartQuote, "0x3A5", val);
				setFID(smartQuote, "933", val);
				break;

			case 934:
				if (bidList != null)
					bidList.setPrice(3, value);
				setFID(smartQuote, "0x3A6", val);
				setFID(smartQuote, "934", val);
				break;

			case 935:
				if (bidList != null)
					bidList.setPrice(4, value);
				setFID(smartQuote, "0x3A7", val);
				setFID(smartQuote, "935", val);
				break;

			case 936:
				if (askList != null)
					askList.setPrice(0, value);
				setFID(smartQuote, "0x3A8", val);
				setFID(smartQuote, "936", val);
				break;

			case 937:
				if (askList != null)
					askList.setPrice(1, value);
				setFID(smartQuote, "0x3A9", val);
				setFID(smartQuote, "937", val);
				break;

			case 938:
				if (askList != null)
					askList.setPrice(2, value);
				setFID(smartQuote, "0x3AA", val);
				setFID(smartQuote, "938", val);
				break;

			case 939:
				if (askList != null)
					askList.setPrice(3, value);
				setFID(smartQuote, "0x3AB", val);
				setFID(smartQuote, "939", val);
				break;

			case 940:
				if (askList != null)
					askList.setPrice(4, value);
				setFID(smartQuote, "0x3AC", val);
				setFID(smartQuote, "940", val);
				break;

			default:
				setFID(smartQuote, "0x" + Integer.toString(fieldID, 16).toUpperCase(), val);
				setFID(smartQuote, Integer.toString(fieldID), val);
				break;
			}
		} catch (Throwable t) {
			Log.error("LevelOneAdapter", "processSmartField", t);
		}
	}

	/**
	 * Closes a group. With request logging on, it records once per symbol the first time the bid
	 * or ask list is non-empty; otherwise it does nothing.
	 */
	public void processSmartFieldsEnd() {
		if (logQuoteRequests && smartQuote != null && levelTwoAdapter != null && orderedQuoteBook != null) {
			String symbol = smartQuote.getSymbol();

			if (bidList != null && bidList.getSize() > 0 && !bidListReceived.contains(symbol)) {
				ProxyLogger.log("Received bid list for " + symbol);
				bidListReceived.add(symbol);
			}

			if (askList != null && askList.getSize() > 0 && !askListReceived.contains(symbol)) {
				ProxyLogger.log("Received ask list for " + symbol);
				askListReceived.add(symbol);
			}
		}
	}

	/**
	 * values[i] pairs with fids[i] of the array stored for this request, so the order must match
	 * what registerElement sent. Each value is stored under a lower-case hex key and a decimal
	 * key: 941 gives "0x3ad", whereas processSmartField writes "0x3AD". The company name fills the
	 * display name only when none is set, and yesterday's close sets the prior close.
	 */
	public void processFields(int requestID, int index, String[] values) {
		try {
			intKey.setValue(requestID);
			Ticker[] tickers = (Ticker[])requestIDToTickerArrayMap.get(intKey);
			int[] fids = (int[])requestIDToFidsMap.get(intKey);

			// As in processHeader, both entries are removed after the last ticker index.
			if (index == tickers.length - 1) {
				requestIDToTickerArrayMap.remove(intKey);
				requestIDToFidsMap.remove(intKey);
			}

			Ticker ticker = tickers[index];
			for (int i = values.length - 1; i >= 0; --i) {
				Quote quote = ticker.getQuote();
				
				quotePropertyFilter.setValue(quote, "0x" + Integer.toString(fids[i], 16), values[i]);
				quotePropertyFilter.setValue(quote, Integer.toString(fids[i]), values[i]);
				
				if (fids[i] == FID_COMPANY_NAME) {
					String companyName = quote.getDisplayName();
					if (companyName == null || companyName.length() == 0)
						quotePropertyFilter.setDisplayName(quote, values[i]);
				} else if (fids[i] == PX_YEST_CLOSE)
					quotePropertyFilter.setPriorClose(quote, values[i]);	

				// An update fires once per value rather than once per ticker.
				quotePropertyFilter.fireQuoteUpdated(ticker);
			}
		} catch (Throwable t) {
			Log.error("LevelOneAdapter", "processFields", t);
		}
	}

	/**
	 * Pads each bar column with zeros up to size, so a bar whose callbacks lacked some field still
	 * lines up by index with the times. Example: size 3 with two highs appends one 0.0 to highs.
	 */
	private void normalizeLists(Bars bars, int size) {
		if (bars == null)
			return;

		for (; bars.getOpens().size() < size; bars.getOpens().add(ZERO_DOUBLE))
			;
		for (; bars.getHighs().size() < size; bars.getHighs().add(ZERO_DOUBLE))
			;
		for (; bars.getLows().size() < size; bars.getLows().add(ZERO_DOUBLE))
			;
		for (; bars.getLastRecaps().size() < size; bars.getLastRecaps().add(ZERO_DOUBLE))
			;
		for (; bars.getVolumes().size() < size; bars.getVolumes().add(ZERO_DOUBLE))
			;
		for (; bars.getMarketTurns().size() < size; bars.getMarketTurns().add(ZERO_DOUBLE))
			;
		for (; bars.getTickNums().size() < size; bars.getTickNums().add(ZERO_INTEGER))
			;
	}

	/**
	 * Handles one value of a time-series batch, in tick form (no Bars) or bar form. After the last
	 * item of a batch it either wakes the caller or, when more data is pending, issues a follow-up
	 * request from the last time received.
	 */
	public void processTimeSeriesTick(int returnCode, int requestID, int status, int type, int index, int total,
			int date, int time, double value, int scale, double price, int quantity) {
		try {
			intKey.setValue(requestID);
			TimeSeries timeSeries = (TimeSeries)requestIDToTimeSeries.get(intKey);

			if (timeSeries == null)
				return;

			// A negative return code or status ends the query: the entry is dropped and the caller
			// wakes with whatever was collected so far.
			if (returnCode < 0 || status < 0) {
				synchronized (timeSeries) {
					requestIDToTimeSeries.remove(intKey);
					timeSeries.notify();
					return;
				}
			}

			if (status >= 0) {
				Bars bars = timeSeries.getBars();
				Map fieldIDToTicks = timeSeries.getFieldIDToTicks();

				// Tick form: values are grouped by type into Ticks lists of time, price and
				// quantity.
				if (bars == null) {
					intKey.setValue(type);
					Ticks ticks = (Ticks)fieldIDToTicks.get(intKey);
					if (ticks == null) {
						ticks = new Ticks();
						fieldIDToTicks.put(new Int(type), ticks);
					}
					ticks.getTimes().add(new Integer(time));
					ticks.getValues().add(new Double(price));
					ticks.getQuantity().add(new Integer(quantity));
					timeSeries.setLastTime(time);
				} else {
					// Bar form: a new timestamp opens a bar. Example: with size 1 and time 101
					// following 100, the previous bar's columns are padded to length 1, 101 is
					// appended, and size becomes 2.
					if (timeSeries.getLastTime() != time) {
						int size = timeSeries.getSize();
						normalizeLists(bars, size);

						bars.getTimes().add(new Integer(time));
						timeSeries.setLastTime(time);
						timeSeries.setSize(size + 1);
					}

					// Each type code fills one column of the current bar; any other code adds
					// nothing.
					switch (type) {
					case 45:
						bars.getOpens().add(new Double(value));
						break;
					case 9:
						bars.getHighs().add(new Double(value));
						break;
					case 10:
						bars.getLows().add(new Double(value));
						break;
					case 14:
						bars.getLastRecaps().add(new Double(value));
						break;
					case 7:
						bars.getVolumes().add(new Double(value));
						break;
					case 49:
						bars.getMarketTurns().add(new Double(value));
						break;
					case 66:
						bars.getTickNums().add(new Integer((int)Math.round(value)));
						break;
					}
				}
			}

			// Only the last callback of a batch (index equal to total minus 1) goes on to the
			// completion logic.
			if (index + 1 < total)
				return;

			normalizeLists(timeSeries.getBars(), timeSeries.getSize());

			// Return code 667 leads to the follow-up request below; any other code finishes the
			// query here.
			if (returnCode != 667) { // no more data pending
				intKey.setValue(requestID);
				requestIDToTimeSeries.remove(intKey);
				synchronized (timeSeries) {
					timeSeries.notify();
					return;
				}
			}

			// The follow-up starts one time unit after the last time received, e.g. 1000 gives
			// 1001. When that reaches endTime, the query is complete.
			int startTime = timeSeries.getLastTime() + 1;
			
			if (startTime >= timeSeries.getEndTime()) {
            	intKey.setValue(requestID);
                requestIDToTimeSeries.remove(intKey);
                synchronized (timeSeries) {
                    timeSeries.notify();
                    return;
                }
            }

			timeSeries.setStartTime(startTime);

			// Re-keys the series under the new request ID while holding the map's lock, the same
			// order requestTimeSeries uses, so the next batch can find it.
			synchronized (requestIDToTimeSeries) {
				intKey.setValue(requestID);
				requestIDToTimeSeries.remove(intKey);

				if (timeSeries.getBars() == null)
					requestID = nativeWrapper.requestTimeSeries(timeSeries.getSecurity(), timeSeries.getSecurityType(), 0, 258, startTime, timeSeries.getEndTime(), 0, 0);
				else
					requestID = nativeWrapper.requestTimeSeries(timeSeries.getSecurity(), timeSeries.getSecurityType(), 0, 18, startTime, timeSeries.getEndTime(), timeSeries.getBarSize(), timeSeries.getField());

				// A rejected follow-up falls through and wakes the caller with the data so far.
				if (requestID >= 0) {
					timeSeries.setRequestID(requestID);
					requestIDToTimeSeries.put(new Int(requestID), timeSeries);
					return;
				}

				synchronized (timeSeries) {
					timeSeries.notify();
				}
			}
		} catch (Throwable t) {
			Log.error("LevelOneAdapter", "processTimeSeriesTick", t);
		}
	}

	/**
	 * Collects history for a blocked requestHistory caller. A negative requestStatus wakes the
	 * caller at once. Otherwise each callback delivers one field of one security, and the caller
	 * is woken after the last field of the last security, or after the last security when that one
	 * failed.
	 */
	public void processHistory(int requestID, int requestStatus, int securityStatus, int fieldStatus,
			int securityIndex, int securityCount, int fieldIndex, int fieldCount, long[] dates,
			double[] values) {
		try {
			intKey.setValue(requestID);
			List historyList = (List)requestIDToHistoryList.get(intKey);
			if (historyList == null)
				return;

			if (requestStatus >= 0) {
				List fieldList = null;

				// Field index 0 starts a new inner list; higher indexes append to the newest one.
				if (fieldIndex == 0) {
					fieldList = new ArrayList();
					historyList.add(fieldList);
				} else
					fieldList = (List)historyList.get(historyList.size() - 1);

				// A failed security adds nothing; if it is the last security, the caller is still
				// woken.
				if (securityStatus < 0) {
					if (securityIndex + 1 < securityCount)
						return;
				} else {
					fieldList.add(new DatesValues(dates, values));

					if (securityIndex + 1 < securityCount || fieldIndex + 1 < fieldCount)
						return;
				}
			}

			// The notify is made under the list's monitor, which the caller gives up only while
			// waiting.
			synchronized (historyList) {
				historyList.notify();
				requestIDToHistoryList.remove(intKey);
			}
		} catch (Throwable t) {
			Log.error("LevelOneAdapter", "processHistory", t);
		}
	}

	/**
	 * Logs every status. Only a request ID that belongs to a VWAP subscription also reaches a
	 * listener, as a QueryError carrying the text and the code.
	 */
	public void processStatus(int requestID, int status) {
		String description = convertStatusCodeToString(status);

		Log.debug("LevelOneAdapter", "processStatus", description + " (requestID = " + requestID + ", " + "status = " + status
				+ ")");

		VWAPRequest vwapRequest = (VWAPRequest)requestIDToVWAPRequest.get(requestID);
		if (vwapRequest != null) {
			QueryResultListener resultListener = vwapRequest.getQueryResultListener();
			QueryError queryError = new QueryError();
			queryError.setDescription(description);
			queryError.setErrorCode(status);
			resultListener.handleError(queryError);
		}
	}

	public void processNewMarketDay() {
		// Handled by processSmartField for the trading date field (212).
	}

	/**
	 * -2 (logged off) and -1 (validation failed) drop the connection, which also sets the
	 * 60-second delay when validation was pending. 0 moves to CONNECTED, and other values are
	 * ignored.
	 */
	public void processValidateLogon(int requestID, int response) {
		try {
			switch (response) {
			case -2:
				Log.notice("LevelOneAdapter", "processValidateLogon", "User logged off.");
				listenerThread.changeConnectionState(ConnectionState.DISCONNECTED);
				break;
			case -1:
				Log.error("LevelOneAdapter", "processValidateLogon", "User logon failed to validate.");
				listenerThread.changeConnectionState(ConnectionState.DISCONNECTED);
				break;
			case 0:
				Log.notice("LevelOneAdapter", "processValidateLogon", "User logon validated.");
				listenerThread.changeConnectionState(ConnectionState.CONNECTED);
				break;
			}
		} catch (Throwable t) {
			Log.error("LevelOneAdapter", "processValidateLogon", t);
		}
	}

	/**
	 * Stores the handle and stream ID so price ticks can be routed to the request. If the listener
	 * unsubscribed while the reply was in flight, the subscription is cancelled at once instead.
	 */
	public void processVWAPRegistrationResponse(int requestID, long subscriptionHandle, long streamID) {
		try {
			VWAPRequest vwapRequest = (VWAPRequest)requestIDToVWAPRequest.get(requestID);
			if (!vwapRequest.isToBeRegistered()) {
				nativeWrapper.stopMonitoringCustomVWAP(subscriptionHandle);
				requestIDToVWAPRequest.remove(requestID);
				return;
			}
			vwapRequest.setSubscriptionHandle(subscriptionHandle);
			vwapRequest.setStreamID(streamID);
			streamIDToVWAPRequest.put(streamID, vwapRequest);
		} catch (Throwable t) {
			Log.error("LevelOneAdapter", "processVWAPRegistrationResponse", t);
		}
	}

	public void processVWAPNumericTick(long streamID, int fieldID, long value) {
		// Not implemented.		
	}

	/**
	 * Only fields 94 and 108 are forwarded. The listener receives a one-element list holding the
	 * price.
	 */
	public void processVWAPPriceTick(long streamID, int fieldID, double value) {
		try {
			VWAPRequest vwapRequest = (VWAPRequest)streamIDToVWAPRequest.get(streamID);
			if (vwapRequest != null) {
				if (fieldID == 94 || fieldID == 108) {
					ArrayList data = new ArrayList();
					data.add(new Double(value));

					vwapRequest.queryResultListener.processData(data, false, false);
				}
			}
		} catch (Throwable t) {
			Log.error("LevelOneAdapter", "processVWAPPriceTick", t);
		}
	}

	/**
	 * A successful response with failure details waits for processAuthorizationFailureInfo to fill
	 * the array, and its last index wakes the caller. A failed request, or one with no details,
	 * wakes the caller now.
	 */
	public void processAuthorizationResponse(int requestID, int returnCode, int userAuthorized, int failureInfoCount) {
		try {
			AuthorizationRequest authorizationRequest = (AuthorizationRequest)requestIDToAuthorizationRequest.get(requestID);
			if (authorizationRequest == null)
				return;

			boolean requestSuccessful = returnCode == 0;
			boolean failureInfoAvailable = failureInfoCount > 0;
			AuthorizationFailureInfo[] authorizationFailureInfos = null;
			if (failureInfoAvailable)
				authorizationFailureInfos = new AuthorizationFailureInfo[failureInfoCount];

			synchronized (authorizationRequest) {
				authorizationRequest.setAuthorizationResponse(new AuthorizationResponse(returnCode, requestSuccessful,
					requestSuccessful ? null : convertAuthorizationErrorCodeToString(returnCode), userAuthorized != 0,
					failureInfoAvailable, authorizationFailureInfos));

				if (!requestSuccessful || !failureInfoAvailable)
					authorizationRequest.notifyAll();
			}
		} catch (Throwable t) {
			Log.error("LevelOneAdapter", "processAuthorizationResponse", t);
		}
	}

	/**
	 * Fills one failure-detail slot. The slot whose index is failureInfoCount minus 1 wakes the
	 * waiting caller.
	 */
	public void processAuthorizationFailureInfo(int requestID, int failureInfoCount, int index, int hasPricingInfo, int entitlementID, int reasonCode, int pricingSource, int pricingClass, int hasMop, int asidHasInsidePrice, int asidMopLevel, int userHasInsidePrice, int userMopLevel) {
		try {
			AuthorizationRequest authorizationRequest = (AuthorizationRequest)requestIDToAuthorizationRequest.get(requestID);
			if (authorizationRequest == null)
				return;

			synchronized (authorizationRequest) {
				authorizationRequest.getAuthorizationResponse().getAuthorizationFailureInfos()[index] = new AuthorizationFailureInfo(hasPricingInfo != 0, entitlementID, reasonCode, pricingSource, pricingClass, hasMop != 0, asidHasInsidePrice != 0, asidMopLevel, userHasInsidePrice != 0, userMopLevel);

				if (index == failureInfoCount - 1)
					authorizationRequest.notifyAll();
			}
		} catch (Throwable t) {
			Log.error("LevelOneAdapter", "processAuthorizationFailureInfo", t);
		}
	}

	/**
	 * On success the entitlement array is sized to entitlementCount and filled by
	 * processUserEntitlement, whose last index wakes the caller. A failed response or a count of
	 * zero wakes the caller now.
	 */
	public void processUserEntitlementsResponse(int requestID, int returnCode, int entitlementCount) {
		try {
			UserEntitlementsRequest userEntitlementsRequest = (UserEntitlementsRequest)requestIDToUserEntitlementsRequest.get(requestID);
			if (userEntitlementsRequest == null)
				return;

			boolean requestSuccessful = returnCode == 0;
			int[] entitlements = requestSuccessful ? new int[entitlementCount] : null;
			UserEntitlementsResponse userEntitlementsResponse = new UserEntitlementsResponse(returnCode, requestSuccessful, requestSuccessful ? null : convertAuthorizationErrorCodeToString(returnCode), entitlements);

			synchronized (userEntitlementsRequest) {
				userEntitlementsRequest.setUserEntitlementsResponse(userEntitlementsResponse);

				if (!requestSuccessful || entitlementCount == 0)
					userEntitlementsRequest.notifyAll();
			}
		} catch (Throwable t) {
			Log.error("LevelOneAdapter", "processUserEntitlementsResponse", t);
		}
	}

	public void processUserEntitlement(int requestID, int returnCode, int entitlementCount, int index, int entitlement) {
		try {
			UserEntitlementsRequest userEntitlementsRequest = (UserEntitlementsRequest)requestIDToUserEntitlementsRequest.get(requestID);
			if (userEntitlementsRequest == null)
				return;

			synchronized (userEntitlementsRequest) {
				userEntitlementsRequest.getUserEntitlementsResponse().getEntitlements()[index] = entitlement;

				if (index == entitlementCount - 1)
					userEntitlementsRequest.notifyAll();
			}
		} catch (Throwable t) {
			Log.error("LevelOneAdapter", "processUserEntitlement", t);
		}
	}

	/**
	 * For each security, records its status and sizes its entitlement array, then adjusts pending
	 * as the SecurityEntitlementsRequest comment describes. A failed overall response sets the
	 * failure message and wakes the caller straight away.
	 */
	public void processSecurityEntitlementsResponse(int requestID, int returnCode, int securityCount, int securityIndex, int securityStatus, int entitlementCount) {
		try {
			SecurityEntitlementsRequest securityEntitlementsRequest = (SecurityEntitlementsRequest)requestIDToSecurityEntitlementsRequest.get(requestID);
			if (securityEntitlementsRequest == null)
				return;

			boolean requestSuccessful = returnCode == 0;

			synchronized (securityEntitlementsRequest) {
				SecurityEntitlementsResponse securityEntitlementsResponse = securityEntitlementsRequest.getSecurityEntitlementsResponse();
				securityEntitlementsResponse.setReturnCode(returnCode);
				securityEntitlementsResponse.setRequestSuccessful(requestSuccessful);

				if (requestSuccessful) {
					SecurityEntitlements securityEntitlements = securityEntitlementsResponse.getSecurityEntitlements()[securityIndex];
					securityEntitlements.setStatusCode(securityStatus);
					securityEntitlements.setRequestSuccessful(securityStatus == 0);

					if (securityEntitlements.isRequestSuccessful()) {
						securityEntitlements.setEntitlements(new int[entitlementCount]);
					} else
						securityEntitlements.setErrorMessage(convertSecurityEntitlementStatusError(securityStatus));

					// A successful security adds its entitlement count minus one; a failed one
					// just subtracts one, because it sends no entitlements.
					securityEntitlementsRequest.pending += (securityEntitlements.isRequestSuccessful() ? entitlementCount : 0) - 1;
					if (securityEntitlementsRequest.pending == 0)
						securityEntitlementsRequest.notifyAll();
				} else {
					securityEntitlementsResponse.setFailureMessage(convertAuthorizationErrorCodeToString(returnCode));
					securityEntitlementsRequest.notifyAll();
				}
			}
		} catch (Throwable t) {
			Log.error("LevelOneAdapter", "processSecurityEntitlementsResponse", t);
		}
	}

	/**
	 * Stores one entitlement for one security, and wakes the caller when pending reaches zero.
	 */
	public void processSecurityEntitlement(int requestID, int securityIndex, int entitlementCount, int entitlementIndex, int entitlement) {
		try {
			SecurityEntitlementsRequest securityEntitlementsRequest = (SecurityEntitlementsRequest)requestIDToSecurityEntitlementsRequest.get(requestID);
			if (securityEntitlementsRequest == null)
				return;

			synchronized (securityEntitlementsRequest) {
				SecurityEntitlementsResponse securityEntitlementsResponse = securityEntitlementsRequest.getSecurityEntitlementsResponse();
				SecurityEntitlements securityEntitlements = securityEntitlementsResponse.getSecurityEntitlements()[securityIndex];
				securityEntitlements.getEntitlements()[entitlementIndex] = entitlement;

				if (--securityEntitlementsRequest.pending == 0)
					securityEntitlementsRequest.notifyAll();
			}
		} catch (Throwable t) {
			Log.error("LevelOneAdapter", "processSecurityEntitlement", t);
		}
	}

	/**
	 * Relays log lines from the native side, ignoring null.
	 */
	public void processLog(String message) {
		try {
			if (message == null)
				return;

			Log.notice("LevelOneAdapter", "processLog", message);
		} catch (Throwable t) {
			Log.error("LevelOneAdapter", "processLog", t);
		}
	}
	
	/**
	 * Queues the request while holding its monitor and waits up to timeout; a timeout of 0 waits
	 * until woken. Every notify is made under that monitor, so a response cannot be signalled
	 * before the wait starts. No response by the deadline, or an interrupt before one arrives,
	 * raises a timeout exception.
	 */
	public AuthorizationResponse requestAuthorization(int uuid, int sessionSid, int sessionSidInstance, int terminalSid,
			int terminalSidInstance, long timeout) throws AuthorizationRequestException {
		AuthorizationRequest authorizationRequest = new AuthorizationRequest(uuid, sessionSid, sessionSidInstance,
				terminalSid, terminalSidInstance, timeout);

		synchronized (authorizationRequest) {
			authorizationRequestQueue.add(authorizationRequest);

			try {
				authorizationRequest.wait(timeout);
			} catch (InterruptedException e) {
			}

			if (authorizationRequest.getAuthorizationResponse() == null)
				throw new AuthorizationRequestException("Request timed out.");
		}

		return authorizationRequest.getAuthorizationResponse();
	}

	/**
	 * Same queue-and-wait pattern as requestAuthorization, for the user's entitlement list.
	 */
	public UserEntitlementsResponse requestUserEntitlements(int uuid, int sessionSid, int sessionSidInstance,
			int terminalSid, int terminalSidInstance, long timeout) throws UserEntitlementsRequestException {
		UserEntitlementsRequest userEntitlementsRequest = new UserEntitlementsRequest(uuid, sessionSid,
				sessionSidInstance, terminalSid, terminalSidInstance, timeout);

		synchronized (userEntitlementsRequest) {
			userEntitlementsRequestQueue.add(userEntitlementsRequest);

			try {
				userEntitlementsRequest.wait(timeout);
			} catch (InterruptedException e) {
			}

			if (userEntitlementsRequest.getUserEntitlementsResponse() == null)
				throw new UserEntitlementsRequestException("Request timed out.");
		}

		return userEntitlementsRequest.getUserEntitlementsResponse();
	}

	/**
	 * Checks every security before queuing: a symbol that cannot be resolved, or a type outside
	 * 701 to 741, throws with that security. Without a security master, getSecurityType has
	 * already forced out-of-range types to 730.
	 */
	public SecurityEntitlementsResponse requestSecurityEntitlements(Security[] securities, long timeout)
		throws SecurityEntitlementsRequestException {
		String[] symbols = new String[securities.length];
		int[] securityTypes = new int[securities.length];
		for (int i = 0; i < securities.length; ++i) {
			symbols[i] = getSecuritySymbol(securities[i]);
			securityTypes[i] = getSecurityType(securities[i]);

			if (symbols[i] == null || securityTypes[i] < 701 || securityTypes[i] > 741)
				throw new SecurityEntitlementsRequestException("Invalid security.", securities[i]);
		}

		SecurityEntitlementsRequest securityEntitlementsRequest = new SecurityEntitlementsRequest(securities, symbols, securityTypes,
			timeout);

		synchronized (securityEntitlementsRequest) {
			securityEntitlementsRequestQueue.add(securityEntitlementsRequest);

			try {
				securityEntitlementsRequest.wait(timeout);
			} catch (InterruptedException e) {
			}

			if (securityEntitlementsRequest.getSecurityEntitlementsResponse() == null)
				throw new SecurityEntitlementsRequestException("Request timed out.");
		}

		return securityEntitlementsRequest.getSecurityEntitlementsResponse();
	}

	/**
	 * Runs on the listener thread. A negative request ID becomes a failed response with text from
	 * convertRequestError, and the caller is woken at once. Otherwise the ID is recorded under the
	 * map's lock, which callbacks for it also need.
	 */
	private void serviceAuthorizationRequest(AuthorizationRequest authorizationRequest) {
		synchronized (requestIDToAuthorizationRequest) {
			int requestID = nativeWrapper.requestAuthorization(authorizationRequest.getUuid(),
				authorizationRequest.getSessionSid(), authorizationRequest.getSessionSidInstance(),
				authorizationRequest.getTerminalSid(), authorizationRequest.getTerminalSidInstance());

			if (requestID < 0) {
				synchronized (authorizationRequest) {
					authorizationRequest.setAuthorizationResponse(new AuthorizationResponse(requestID, false,
						convertRequestError(requestID), false, false, null));
					authorizationRequest.notifyAll();
				}
			} else
				requestIDToAuthorizationRequest.put(requestID, authorizationRequest);
		}
	}

	/**
	 * Same as serviceAuthorizationRequest, for user entitlements.
	 */
	private void serviceUserEntitlementsRequest(UserEntitlementsRequest userEntitlementsRequest) {
		synchronized (requestIDToUserEntitlementsRequest) {
			int requestID = nativeWrapper.requestUserEntitlements(userEntitlementsRequest.getUuid(),
				userEntitlementsRequest.getSessionSid(), userEntitlementsRequest.getSessionSidInstance(),
				userEntitlementsRequest.getTerminalSid(), userEntitlementsRequest.getTerminalSidInstance());

			if (requestID < 0) {
				synchronized (userEntitlementsRequest) {
					userEntitlementsRequest.setUserEntitlementsResponse(new UserEntitlementsResponse(requestID, false,
						convertRequestError(requestID), null));
					userEntitlementsRequest.notifyAll();
				}
			} else
				requestIDToUserEntitlementsRequest.put(requestID, userEntitlementsRequest);
		}
	}

	/**
	 * On acceptance, a response holding one SecurityEntitlements per security, in request order,
	 * is attached before the ID is recorded, so the per-security callbacks find an array to fill.
	 */
	private void serviceSecurityEntitlementsRequest(SecurityEntitlementsRequest securityEntitlementsRequest) {
		synchronized (requestIDToSecurityEntitlementsRequest) {
			int requestID = nativeWrapper.requestSecurityEntitlements(securityEntitlementsRequest.getSecurities(),
				securityEntitlementsRequest.getSecurityTypes());

			if (requestID < 0) {
				synchronized (securityEntitlementsRequest) {
					securityEntitlementsRequest.setSecurityEntitlementsResponse(new SecurityEntitlementsResponse(requestID,
						false, convertRequestError(requestID)));
					securityEntitlementsRequest.notifyAll();
				}
			} else {
				SecurityEntitlementsResponse securityEntitlementsResponse = new SecurityEntitlementsResponse(requestID,
					true, null);
				Security[] secs = securityEntitlementsRequest.getSecs();
				SecurityEntitlements[] securityEntitlements = new SecurityEntitlements[secs.length];
				for (int i = 0; i < securityEntitlements.length; ++i) {
					securityEntitlements[i] = new SecurityEntitlements();
					securityEntitlements[i].setSecurity(secs[i]);
				}
				securityEntitlementsResponse.setSecurityEntitlements(securityEntitlements);

				synchronized (securityEntitlementsRequest) {
					securityEntitlementsRequest.setSecurityEntitlementsResponse(securityEntitlementsResponse);
				}

				requestIDToSecurityEntitlementsRequest.put(requestID, securityEntitlementsRequest);
			}
		}
	}

	/**
	 * Each dequeue method takes the oldest item, or returns null when its queue is empty, checking
	 * and removing under the list's lock.
	 */
	private AuthorizationRequest dequeueAuthorizationRequest() {
		AuthorizationRequest authorizationRequest = null;

		synchronized (authorizationRequestQueue) {
			if (authorizationRequestQueue.size() > 0)
				authorizationRequest = (AuthorizationRequest)authorizationRequestQueue.remove(0);
		}

		return authorizationRequest;
	}

	private UserEntitlementsRequest dequeueUserEntitlementsRequest() {
		UserEntitlementsRequest userEntitlementsRequest = null;

		synchronized (userEntitlementsRequestQueue) {
			if (userEntitlementsRequestQueue.size() > 0)
				userEntitlementsRequest = (UserEntitlementsRequest)userEntitlementsRequestQueue.remove(0);
		}

		return userEntitlementsRequest;
	}

	private SecurityEntitlementsRequest dequeueSecurityEntitlementsRequest() {
		SecurityEntitlementsRequest securityEntitlementsRequest = null;

		synchronized (securityEntitlementsRequestQueue) {
			if (securityEntitlementsRequestQueue.size() > 0)
				securityEntitlementsRequest = (SecurityEntitlementsRequest)securityEntitlementsRequestQueue.remove(0);
		}

		return securityEntitlementsRequest;
	}

	private VWAPRequest dequeueVWAPRequest() {
		VWAPRequest vwapRequest = null;

		synchronized (VWAPRequestRegisterQueue) {
			if (VWAPRequestRegisterQueue.size() > 0)
				vwapRequest = (VWAPRequest)VWAPRequestRegisterQueue.remove(0);
		}

		return vwapRequest;
	}

	public void stop() throws Exception {
		// Not implemented.		
	}

	/**
	 * Resets every registered subscription, whatever its exchange, and re-queues all active VWAP
	 * subscriptions.
	 */
	public void refresh() throws Exception {
		onReset(Pattern.compile(".*"));
		reregisterVWAP();
	}

	/**
	 * Logs only when the role actually changes, but always stores the filter.
	 */
	private void setPrimary(boolean isPrimary) {
		QuotePropertyFilter quotePropertyFilter = isPrimary ? QuotePropertyFilter.PRIMARY : QuotePropertyFilter.SECONDARY;
		if (quotePropertyFilter != this.quotePropertyFilter) {
			if (isPrimary)
				Log.notice("LevelOneListener", "setPrimary", ADAPTER_KEY + " promoted to primary quote adapter.");
			else
				Log.notice("LevelOneListener", "setPrimary", ADAPTER_KEY + " demoted to secondary quote adapter.");
		}

		this.quotePropertyFilter = quotePropertyFilter;
	}

	/**
	 * Returns 0 for a symbol with no recorded volume, such as one whose header has not arrived
	 * yet.
	 */
	private long getVolume(Quote quote) {
		Long volume = (Long)symbolToVolumeMap.get(quote.getSymbol());
		if (volume == null)
			return 0;

		return volume.longValue();
	}

	/**
	 * Drops the write when no quote is bound, for example when a smart-field group named a monitor
	 * ID that is not mapped.
	 */
	private void setFID(final Quote quote, final String fid, final String value) {
		if (quote == null || fid == null || quote == null)
			return;
		quotePropertyFilter.setValue(quote, fid, value);
	}

	/**
	 * Keeps three things in step: the running total used by the incremental ticks, the quote's own
	 * volume, and the report sent to the primary controller under this adapter's key.
	 */
	private void setVolume(final Quote quote, final long volume) {
		symbolToVolumeMap.put(quote.getSymbol(), new Long(volume));
		quotePropertyFilter.setVolume(quote, volume);
		primaryController.quoteReceived(quote.getSymbol(), ADAPTER_KEY, volume);
	}

	/**
	 * Replaces the listener that changeConnectionState tells about connects and disconnects.
	 */
	public void setQuoteStatusListener(IQuoteStatusListener quoteStatusListener) {
		this.quoteStatusListener = quoteStatusListener;
	}

	/**
	 * Level-two subscriptions take the same path through levelTwoRegisterQueue, so registerElement
	 * receives levelOne false and passes true as the monitor call's last argument.
	 */
	void registerLevelTwo(Security security) {
		if (levelTwoRegisterQueue != null) {
			levelTwoRegisterQueue.register(getSecuritySymbol(security), getSecurityType(security),
				QUOTE_MANAGER.getTicker(security.getSymbol()), getFids(null));
		}
	}

	/**
	 * Queues an unsubscribe on the level-two queue, so unregisterElement receives levelOne false.
	 */
	void unregisterLevelTwo(Security security) {
		if (levelTwoRegisterQueue != null)
			levelTwoRegisterQueue.unregister(getSecuritySymbol(security), getSecurityType(security));
	}

	// Status display strings, looked up by index in convertStatusCodeToString.
	private static String[] szErrorMsg = {
		"#N/A Fld",
		"#N/A Tim",
		"#N/A Com",
		"Not Supported",
		"#N/A Auth",
		"#N/A Security",
		"#N/A Intraday",
		"#N/A History",
		"#N/A N.A.",
		"#N/A N Ap",
		"#N/A Neg",
		"#N/A Sec",
		"#N/A Trd",
		"#N/A Rl Tim",
		"#N/A Rl Perm",
		"#N/A Dberr",
		"#N/A Sec Tp",
		"#N/A Limit",
		"#N/A Trd Fld",
		"#N/A Dbsize",
		"#N/A Unknown",
		"#N/A Hist Fld",
		"#N/A Rte",
		"#N/A RTbl",
		"#N/A Perm",
		"#N/A Trd Fld",
		"#N/A Dif VWAP",
		"#N/A No Ovrd VWAP"
	};

	/**
	 * 0 gives an empty string. The listed codes map to fixed indexes, and the group from 8 to 27
	 * indexes the array by the code itself, e.g. 19 gives index 19. Any other code gives index 20.
	 */
	private String convertStatusCodeToString(int statusCode) {
		switch (statusCode) {
		case 0:
			return "";

		case -2200:
			return szErrorMsg[23];

		case -2199:
			return szErrorMsg[1];

		case -2198:
			return szErrorMsg[2];

		case -2197:
			return szErrorMsg[15];

		case -2196:
			return szErrorMsg[4];

		case -2195:
			return szErrorMsg[22];

		case -6:
			return szErrorMsg[13];

		case -5:
			return szErrorMsg[12];

		case -4:
			return szErrorMsg[13];

		case -3:
		case -2:
		case -1:
			return szErrorMsg[11];

		case 8:
		case 11:
		case 15:
		case 16:
		case 17:
		case 19:
		case 20:
		case 24:
		case 25:
		case 26:
		case 27:
			// Safe as an index only because each code in this group is below the array's length of
			// 28.
			return szErrorMsg[statusCode];

		case 10:
			return szErrorMsg[11];

		case 99:
			return szErrorMsg[10];

		case 100:
			return szErrorMsg[7];

		case 101:
			return szErrorMsg[21];

		case 102:
			return szErrorMsg[4];

		case 103:
			return szErrorMsg[1];

		case 104:
			return szErrorMsg[8];

		case 777:
			return szErrorMsg[21];

		case 888:
			return szErrorMsg[4];

		case 998:
			return szErrorMsg[16];
			
		case 999:
			return szErrorMsg[15];

		// Every unlisted code, including the ones the native side may add later, shows the index
		// 20 text.
		default:
			return szErrorMsg[20];
		}
	}

	/**
	 * Maps an authorization error code to text using the code's ten-thousands quotient. Examples:
	 * 2480003 gives 248 and "Unknown ASID"; -40010000 gives -4001 and "Daily data limit exceeded".
	 * Unlisted results give "???".
	 */
	private String convertAuthorizationErrorCodeToString(int code) {
		// A quotient above 10000 keeps only its last three digits: 102550000 gives 10255, then
		// 255.
		int errorType = code / 10000;
		if (errorType > 10000)
			errorType %= 1000;

		switch (errorType) {
		case 5:
			return "Invalid UUID";
		case 60:
			return "Invalid session SID-instance";
		case 248:
			return "Unknown ASID";
		case 250:
			return "ASID has no default UUID";
		case 253:
			return "Invalid UUID (user subscription)";
		case 254:
			return "Mismatched UUID (user subscription)";
		case 255:
			return "Invalid UUID (terminal subscription)";
		case 258:
			return "Missing terminal SID-instance";
		case 259:
			return "Invalid terminal SID-instance (terminal subscription)";
		case 260:
			return "Invalid terminal SID-instance (user subscription)";
		case 264:
			return "Invalid UUID";
		case -4001:
			return "Daily data limit exceeded";
		case -4002:
			return "Monthly data limit exceeded";
		case -4003:
			return "Data requests disabled";

		default:
			return "???";
		}
	}

	/**
	 * Divides by ten million and drops the sign: -620000005 gives 62, "Invalid Security". Every
	 * other result gives "???".
	 */
	private String convertSecurityEntitlementStatusError(int code) {
		int errorType = Math.abs(code / 10000000);

		String description = "???";
		switch (errorType) {
		case 62:
			description = "Invalid Security";
			break;

		case 63:
			description = "Entitlement Lookup Failure";
			break;
		}

		return description;
	}

	/**
	 * Turns a negative request ID from a native request call into text; unlisted codes give "???".
	 */
	private String convertRequestError(int code) {
		switch (code) {
		case -1983:
			return "Flush failed.";
		case -1965:
			return "Too many fields.";
		case -1947:
			return "Stop monitor failed.";
		case -1940:
			return "Send failed.";
		case -1913:
			return "Failed to get data.";
		case -1907:
			return "Connection failed.";
		}

		return "???";
	}

	/**
	 * Splits a packed integer into day, month and year from the low digits up, without zero
	 * padding: 10203 gives day 3, month 2, year 1, so "2/3/1".
	 */
	private String convertIntDateToString(int date) {
		int day = date % 100;
		date /= 100;
		int month = date % 100;
		date /= 100;
		int year = date % 10000;

		return new StringBuffer().append(month).append("/").append(day).append("/").append(year).toString();
	}

	/**
	 * Rewrites M/D/Y text without leading zeros, so "03/07/05" becomes "3/7/5" and matches the
	 * same day written without zeros. Text that is not three integers gives "???".
	 */
	private String adjustStringDate(String date) {
		String[] tokens = date.split("/");
		if (tokens.length == 3) {
			try {
				int month = Integer.parseInt(tokens[0]);
				int day = Integer.parseInt(tokens[1]);
				int year = Integer.parseInt(tokens[2]);
				return new StringBuffer().append(month).append("/").append(day).append("/").append(year).toString();
			} catch (NumberFormatException e) {
				return "???";
			}
		}

		return "???";
	}

	/**
	 * A date different from the stored one, including the first date seen, is stored under both
	 * keys, and the running volume is set to 0. That also pushes 0 to the quote and to the primary
	 * controller. With no smart-field quote bound, nothing happens.
	 */
	private void handleNewMarketDay(String newDate) {
		if (smartQuote != null) {
			String oldDate = smartQuote.getAsText(FID_TRADING_DATE);

			if (!newDate.equals(oldDate)) {
			    smartQuote.setValue(FID_TRADING_DATE, newDate);
			    smartQuote.setValue(FID_TRADING_DATE_HEX, newDate);
			    setVolume(smartQuote, 0);

			    Log.notice("LevelOneAdapter", "handleNewMarketDay", "New market day: " + smartQuote.getSymbol());
			}
		}
	}
}
