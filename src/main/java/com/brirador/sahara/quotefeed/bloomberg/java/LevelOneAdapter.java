/*
 * Connects to the Bloomberg BLPAPI, keeps streaming level-one, level-two and VWAP subscriptions in
 * step with what callers register, and answers intraday, historical and reference queries, writing
 * results into Ticker quotes or handing them to a QueryResultListener. connect reads the
 * properties, builds the MultithreadedQueue and starts two threads. SessionThread opens and
 * authorizes a session, then turns batches of changed SecurityState entries into cancel, subscribe
 * and reference requests. EventProcessing pulls each event and enqueues its messages under their
 * correlation IDs, and queue workers dispatch them through processMessage by event type.
 * sessionMonitor guards the session and authorization flags, while the securityStates monitor
 * guards securityStatesChanged and every registration change; each change is followed by notifyAll
 * so the waiting thread re-checks its condition.
 */
package com.brirador.sahara.quotefeed.bloomberg.java;

import com.bloomberglp.blpapi.CorrelationID;
import com.bloomberglp.blpapi.Datetime;
import com.bloomberglp.blpapi.DuplicateCorrelationIDException;
import com.bloomberglp.blpapi.Element;
import com.bloomberglp.blpapi.ElementIterator;
import com.bloomberglp.blpapi.Event;
import com.bloomberglp.blpapi.Message;
import com.bloomberglp.blpapi.MessageIterator;
import com.bloomberglp.blpapi.Name;
import com.bloomberglp.blpapi.Request;
import com.bloomberglp.blpapi.RequestQueueOverflowException;
import com.bloomberglp.blpapi.Service;
import com.bloomberglp.blpapi.Session;
import com.bloomberglp.blpapi.SessionOptions;
import com.bloomberglp.blpapi.Subscription;
import com.bloomberglp.blpapi.SubscriptionList;
import com.bloomberglp.blpapi.UserHandle;
import com.bloomberglp.blpapi.VersionInfo;
import com.brirador.base.Security;
import com.brirador.neuron.gui.charts.HistoricQueryFactory;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.DefaultQuoteStatusListener;
import com.brirador.sahara.quotefeed.IQuoteStatusListener;
import com.brirador.sahara.quotefeed.MarketDataStatusManager;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.Ticker;
import com.brirador.sahara.quotefeed.bloomberg.java.interpreter.FieldInterpreterUtility;
import com.brirador.sahara.quotefeed.bloomberg.jni.VWAPFields;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.query.DataType;
import com.brirador.sahara.quotefeed.query.QueryError;
import com.brirador.sahara.quotefeed.query.QueryResultListener;
import com.brirador.sahara.quotefeed.query.QueryType;
import com.brirador.sahara.quotefeed.utils.IMultithreadedQueueListener;
import com.brirador.sahara.quotefeed.utils.MultithreadedQueue;
import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;
import com.brirador.sahara.quotefeed.bloomberg.jni.CitrixWrapper;
import com.brirador.utils.format.DateFormatFactory;
import com.brirador.utils.format.Dates;
import com.brirador.utils.properties.PropertyFile;

import java.net.InetAddress;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;

/**
 * This class is a QuoteAdapter for Bloomberg's BLPAPI Java implementation.
 */
public class LevelOneAdapter extends AbstractQuoteAdapter{
    //---------------------------------------------------------------------
    /*
    ** Version Consists of yyyy.mm.dd
    */
    public static final String VERSION = "2013.05.30";
        
    public static final String ADAPTER_KEY    = "Bloomberg";
    
    /**
     * processSecurityState stops collecting once either its subscribe list or its cancel list
     * holds this many entries, and leaves securityStatesChanged set so the remainder is handled on
     * the next pass; for example 250 newly registered securities go out as batches of 100, 100 and
     * 50.
     */
    private static final int MAX_SUBSCRIPTION_LIST_SIZE = 100;
    
    // System properties
    private static final int DEFAULT_MAX_PENDING_REQUESTS = 32768;
    /**
     * readProperties lowers this to the processor count when that is smaller, so a single-core
     * machine gets one worker thread by default.
     */
    private static final int DEFAULT_MESSAGE_QUEUE_THREAD_COUNT = 2;
    /**
     * Handed to the MultithreadedQueue constructor unless
     * BLOOMBERG_MESSAGE_QUEUE_INITIAL_LOGGING_THRESHOLD overrides it.
     */
    private static final int DEFAULT_MESSAGE_QUEUE_INITIAL_LOGGING_THRESHOLD = 500;
    /**
     * Used when no size multiplier column is configured, or when the security's value in that
     * column is blank or not an integer.
     */
    private static final int DEFAULT_SIZE_MULTIPLIER = 1;
    /**
     * Passed to session.nextEvent; when it expires processEvent returns empty-handed so
     * EventProcessing can re-check sessionOpened instead of blocking forever on a dead session.
     */
    private static final int DEFAULT_EVENT_TIMEOUT = 2000; // in milliseconds
    
    /**
     * UNKNOWN is only the starting value, so the first DISCONNECTED report from SessionThread
     * always reaches the status listener.
     */
    private interface ConnectionStatus {
        int UNKNOWN = 0;
        int CONNECTED = 1;
        int DISCONNECTED = 2;
    };

    /**
     * authorizeUser waits while the state is AUTHORIZATION_REQUESTED; processAuthorizationStatus,
     * on a queue worker thread, moves it to AUTHORIZED or UNAUTHORIZED.
     */
    private interface AuthorizeState {
        int AUTHORIZATION_REQUESTED = 0;
        int AUTHORIZED = 1;
        int UNAUTHORIZED = 2;
    };

    /**
     * Each pass of the outer loop is one session lifetime: open, wait for SessionStarted,
     * authorize, report connected, serve subscription changes until the session closes, then flag
     * every security for resubscription and start again.
     */
    private class SessionThread extends Thread {
        public void run() {
            while (true) {
                // Reported at the top of every lifetime so listeners see the drop before
                // reconnection; onConnectionStatusChanged ignores the repeat when the state is
                // already DISCONNECTED.
                onConnectionStatusChanged(ConnectionStatus.DISCONNECTED);
                // Blocks, retrying once a second, until session.start succeeds, so the code below
                // always has a session that started.
                openSession();
                // Returns when the SessionStarted event has been handled or when the session was
                // closed in the meantime; the check below tells the two apart.
                waitForSessionStarted();
                synchronized (sessionMonitor) {
                    // A termination or startup failure while waiting sends the loop back to reopen
                    // a fresh session.
                    if (!sessionOpened) {
                        continue;
                    }
                } // synchronized
                // Only server mode with logon validation sends an authorization request for the
                // configured uuid; desktop mode and disabled validation skip straight to
                // authorized.
                if (validateLogonEnabled && clientMode == SessionOptions.ClientMode.SAPI) {
                    authorizeUser();
                } else {
                    authorizeState = AuthorizeState.AUTHORIZED;
                }
                synchronized (sessionMonitor) {
                    // Checked again because authorizeUser also returns when the session closes
                    // during authorization.
                    if (!sessionOpened) {
                        continue;
                    }
                } // synchronized

                onConnectionStatusChanged(ConnectionStatus.CONNECTED);

                // Each wake-up handles one batch of changed securities; the loop ends only when
                // the session is no longer open.
                while (true) {
                    waitForSecurityStateChange();
                    synchronized (sessionMonitor) {
                        if (!sessionOpened) {
                            break;
                        }
                    }
                    processSecurityState();
                }
                // Marks every tracked security changed so that the next session subscribes it
                // again under the new session.
                markAllSecuritiesAsUnregistered();
            }
        }
    }
    
    /**
     * Reads events only while a session is open; between sessions it parks in waitForOpenedSession
     * until openSession notifies.
     */
    private class EventProcessing extends Thread {
        public void run() {
            while (true) {
                waitForOpenedSession();
                while (true) {
                    try {
                        // An exception from one event is logged and the loop continues, so a bad
                        // message cannot stop event intake.
                        processEvent();
                    } catch (Exception e) {
                        Log.error(getClass().getName(), "EventProcessing.run", e);
                    }
                    // sessionClosed clears sessionOpened, which sends this thread back to wait for
                    // the next session instead of polling a stopped one.
                    synchronized (sessionMonitor) {
                        if (!sessionOpened) {
                            break;
                        }
                    } // synchronized
                }
            }
        }
    }
    
    // Message 
    private class QueueMessage{
        /**
         * The queue hands its listener only this object, so the event type travels with the
         * message for processMessage to dispatch on.
         */
        private Message message;
        private int eventType;
        
        public QueueMessage(Message message, int eventType){
            this.message = message;
            this.eventType = eventType;
        }
        
        public Message getMessage(){
            return this.message;
        }
        
        public int getEventType(){
            return eventType;
        }
        
        /**
         * Kept consistent with equals: two entries with equal messages and the same event type
         * produce the same sum.
         */
        public int hashCode(){
            return message.hashCode() + eventType;
        }
        
        public boolean equals(Object obj){
            QueueMessage queueMessage = (QueueMessage) obj;
            return this.eventType == queueMessage.getEventType() && this.message.equals(queueMessage.getMessage());
        }
    }

    /**
     * Compared against msg.messageType() in processSessionEvents; SESSION_CONNECTION_FAILURE holds
     * the SessionStartupFailure name and is handled like a termination.
     */
    private static final Name SESSION_STARTED = Name.getName("SessionStarted");
    private static final Name SESSION_CONNECTION_FAILURE = Name.getName("SessionStartupFailure");
    private static final Name SESSION_TERMINATED = Name.getName("SessionTerminated");
    private static final Name SESSION_CONNECTION_UP = Name.getName("SessionConnectionUp");
    private static final Name SESSION_CONNECTION_DOWN = Name.getName("SessionConnectionDown");
    private static final Name AUTHORIZATION_SUCCESS = Name.getName("AuthorizationSuccess");
    private static final Name SERVER = Name.getName("server");
    private static final Name SUBSCRIPTION_TERMINATED = Name.getName("SubscriptionTerminated");
    /**
     * Element names read from subscription status and reference data messages to pull out field
     * exceptions, reasons and error text.
     */
    private static final Name RESPONSE_ERROR = new Name("responseError");
    private static final Name EXCEPTIONS = new Name("exceptions");
    private static final Name FIELD_ID = new Name("fieldId");
    private static final Name REASON = new Name("reason");
    private static final Name CATEGORY = new Name("category");
    private static final Name DESCRIPTION = new Name("description");
    private static final Name FIELD_EXCEPTIONS = new Name("fieldExceptions");
    private static final Name MESSAGE = new Name("message");
    
    /**
     * Element names for the securityData array, its fieldData and securityError parts, used by the
     * reference, partial and historical response handlers.
     */
    private static final Name SECURITY_DATA = Name.getName("securityData");
    private static final Name FIELD_DATA = new Name("fieldData");    
    private static final Name ERROR_INFO = new Name("errorInfo");
    private static final Name SECURITY = Name.getName("security");
    private static final Name SECURITY_ERROR = Name.getName("securityError");

    /**
     * The auth service carries the authorization request and the reference service carries every
     * request/response query; the market data and VWAP names only serve as topic prefixes built by
     * convertTicker and getSubscriptionString.
     */
    private static final String API_AUTH_SVC_NAME    = "//blp/apiauth";
    private static final String REF_DATA_SVC_NAME    = "//blp/refdata"; // used for reference data

    private static final String MKT_DATA_SVC_NAME    = "//blp/mktdata";
    private static final String MKTVWAP_DATA_SVC_NAME = "//blp/mktvwap"; // used for VWAP data
    
    /**
     * Set to true to enable verbose logging.
     */
    private static boolean bloombergLogging = false;

    /**
     * Date formatter used to convert Fix time into the times used by the
     * Bloomberg terminal.
     */
    private DateFormat bloombergTimeZoneFormatter;
    
    /**
     * Parses date-time stamps as UTC for convertToBloombergTerminalTimeZone; it is only created in
     * desktop mode.
     */
    private DateFormat utcTimeZoneFormatter;
    
    /**
     * Holds the lowercased entries of the comma-separated IGNORABLE_ERRORS property; field
     * exception messages that match, ignoring case, are not logged.
     */
    private Set<String> ignorableErrorsSet = new HashSet<String>();
    
    /**
     * Added to every level-one field set by createFieldSet; processSecurityState streams those
     * that fieldTypeObject knows and fetches the rest once through a ReferenceDataRequest.
     */
    private static final String[] DEFAULT_L1_FIDS = {"BID", "ASK", "BID_SIZE",
        "ASK_SIZE","HIGH", "LOW", "LAST_PRICE","SIZE_LAST_TRADE", "OPEN",
        "VOLUME_TDY", "HIGH_TDY", "LOW_TDY", "EXCH_CODE_ASK","EXCH_CODE_BID",
        "EXCH_CODE_LAST", "PX_ROUND_LOT_SIZE", "SEC_SHORT_SALE_CODE" };

    /**
     * Also added to every level-one field set; like any field, each goes into the streaming
     * subscription or the reference request depending on fieldTypeObject.
     */
    private static final String[] DEFAULT_L1_REF_FIDS = {"PX_LAST_EXCH_CODE",
        "PX_YEST_CLOSE", "SHORT_NAME", "NAME", "PX_POS_MULT_FACTOR",
        "INDUSTRY_SECTOR", "INDUSTRY_GROUP", "PARSEKYABLE_DES" };

    /**
     * Format patterns expanded with level numbers from 1 to level2Depth by getDefaultLevelIISet; a
     * depth of 2 gives BEST_BID1, BEST_BID2, BEST_ASK1, BEST_ASK2 and their four _SZ counterparts.
     */
    private static final String[] LEVEL2_FID_PREFIXES = {"BEST_BID%d",
        "BEST_ASK%d", "BEST_BID%d_SZ", "BEST_ASK%d_SZ"};
    
    /**
     * Identifier kinds that convertTicker accepts before the first slash; a ticker whose leading
     * segment is not one of these gets "ticker/" prepended.
     */
    private static final String[] TICKER_PREFIXES = {"ticker", "cusip", "wpk",
        "isin", "sedol1", "sedol2", "sicovam", "common", "svm", "cins",
        "cats"};

    /**
     * Built once in the static block below and wrapped read-only so convertTicker can consult it
     * from any thread.
     */
    private static final Set<String> TICKER_PREFIX_SET;

    static {
        // Copies the prefix array into a set for constant-time lookup.
        Set<String> set = new HashSet<String>();
        for (String tickerPrefix : TICKER_PREFIXES) {
            set.add(tickerPrefix);
        }

        // Freeze the value.
        TICKER_PREFIX_SET = Collections.unmodifiableSet(
            Collections.synchronizedSet(set));
    }
    
    /**
     * Comma-separated field IDs from PropertyFile.getFIDs, merged into every level-one
     * registration by createFieldSet.
     */
    private String fidString = "";
    
    /**
     * Kept from connect so readProperties and the LEVEL2 check can read it.
     */
    private Properties prop;
    
    /**
     * Replaced on each open attempt and set to null by cleanUpSession; requests, subscriptions and
     * processEvent all use whichever session is current.
     */
    private Session session;
    
    /**
     * Set by openServices and used to create every request type; it keeps the previous session's
     * service when the reference service fails to open.
     */
    private Service refDataService;
    
    private Service apiAuthservice;
    
    /**
     * Looked up in readProperties from QUOTE_FEED1UUID, then UUID in the property file, then UUID
     * in the adapter properties; the first non-blank value wins.
     */
    private String uuid;

    /**
     * Sent with the authorization request; comes from LOCAL_HOST, else the local host address, and
     * is replaced by CitrixWrapper's client address when CITRIX is on.
     */
    private String userIPAddress;
    
    /**
     * Guarded by the securityStates monitor: register, unregister and streaming queries set it,
     * processSecurityState clears it once a batch is not full, and waitForSecurityStateChange
     * waits for it.
     */
    private boolean securityStatesChanged = false;
    
    /**
     * Negative configured values are replaced by the processor count in readProperties before the
     * queue is built.
     */
    private int messageQueueThreadCount;
    
    private int messageQueueInitialLoggingThreshold;
    
    /**
     * Number of levels in Level L2 market data.
     */
    private int level2Depth;

    /**
     * Server mode only; one entry per QuoteServer_HOST entry, paired by position with
     * QuoteServer_PORT.
     */
    private List<SessionOptions.ServerAddress> serverAddressList = new LinkedList<SessionOptions.ServerAddress>();

    /**
     * Guarded by sessionMonitor: true once session.start succeeds, false after a failed attempt or
     * a SessionTerminated or SessionStartupFailure event; every thread loop polls it.
     */
    private boolean sessionOpened;

    /**
     * Set by the SessionStarted event and cleared only by sessionClosed; waitForSessionStarted
     * blocks on it.
     */
    private boolean sessionStarted;
    
    /**
     * Read only in server mode; when false SessionThread treats the user as authorized without
     * sending a request.
     */
    private boolean validateLogonEnabled = true;

    /**
     * Created only when LEVEL2 is true; while null, level-two fields in subscription data are
     * skipped and hasLevel2Data returns false.
     */
    private LevelTwoAdapter levelTwoAdapter;

    /**
     * Lock and wait condition for sessionOpened, sessionStarted and authorizeState; each change to
     * these is followed by notifyAll so every waiter re-checks its own condition.
     */
    private final Object sessionMonitor = new Object();

    /**
     * Tracks the state of the current user's authorization.
     */
    private int authorizeState = AuthorizeState.AUTHORIZATION_REQUESTED;

    /**
     * Tracks all of the securities that we're subscribed to.
     * Maps an id that can be used to uniquely identify ticker data
     * requests to SecurityState object.  For ticker data request,
     * the id is the Bloomberg ticker symbol.  For VWAP requests, the id
     * is a combination of the ticker, start and end dates.
     */
    private Map<String, SecurityState> securityStates = 
        Collections.synchronizedMap(new HashMap<String, SecurityState>());

    /**
     * Maps from each QueryResultListener to the string that identifies
     * it's corresponding SecurityState object.
     */
    private Map<QueryResultListener, String> queryListenerToSubscriptionStringMap =
        Collections.synchronizedMap(new HashMap<QueryResultListener, String>());

    /**
     * Maps from the unique correlator of each VWAP request to it's
     * corresponding {@link QueryResultListener} object.
     */
    private Map<CorrelationID, QueryResultListener> vwapCorrelatorMap = 
        Collections.synchronizedMap(new HashMap<CorrelationID, QueryResultListener>());
    
    /**
     * executeQuery puts each query's listener here under the request's correlation ID before
     * sending; answerListener removes the entry with the final part of an intraday or historical
     * answer, while processReferenceDataMessage only reads it.
     */
    private Map<CorrelationID, QueryResultListener> correlationIdToReferenceDataListenerMap =
        Collections.synchronizedMap(new HashMap<CorrelationID, QueryResultListener>());
    
    /**
     * Maps from ticker symbol to the size multiplier.
     */
    private Map<String, Integer> sizeMultipliers = 
        Collections.synchronizedMap(new HashMap<String, Integer>());

    /**
     * Set used to track the details for each intraday request and generate
     * unique correlator for each request.
     */
    private Set<String> vwapCorrelatorSet =
        Collections.synchronizedSet(new HashSet<String>());

    /**
     * Tracks original ticker symbols. The Map is a mapping of
     * the ticker symbol used while subscribing to market data to
     * the original ticker symbol of a {@link Security}.
     */
    private Map<String, String> originalTickerSymbolMapping = new HashMap<String, String>();
    
    /**
     * Appended to reference query correlation IDs so that repeated queries for the same symbol get
     * distinct IDs.
     */
    private int referenceDataCount = 0;

    /**
     * Last state reported to quoteStatusListener; volatile because only SessionThread writes it
     * but listeners may be swapped from other threads.
     */
    private volatile int connectionStatus = ConnectionStatus.UNKNOWN;

    /**
     * Desktop mode unless QuoteServer_MODE is SAPI, compared after trimming and upper-casing.
     */
    private volatile SessionOptions.ClientMode clientMode = SessionOptions.ClientMode.DAPI;

    /**
     * Replaceable at any time through setQuoteStatusListener; the next status change goes to
     * whichever listener is set then.
     */
    private volatile IQuoteStatusListener quoteStatusListener = 
        new DefaultQuoteStatusListener();

    /**
     * Accumulates the parts of one intraday bar answer; processIntraDayDataMessage starts a new
     * list when the previous answer had no more parts to follow.
     */
    private List<Bars> barList = null;
    /** Whether more parts of the last intraday bar response follow. */
    private boolean barsToFollow = false;
    /**
     * Replaced by each historical message, so after a multi-part answer it holds only the last
     * part's rows.
     */
    private List<HistoricData> historicList = null;
    
    /**
     * Created per session by openServices; passed to subscribe and sendRequest whenever server
     * entitlements are not in use.
     */
    private volatile UserHandle userHandle = null;

    /**
     * Loaded from FIDConverter in connect; maps four-character uppercase hex IDs to field names
     * for convertFidArrayToSet.
     */
    private Map<String, String> hexToFieldNameMap = 
        Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Rebuilt by connect from level2Depth; membership decides level-two routing in subscription
     * data, which fields level-one or level-two unregistration removes, and that these fields are
     * always streamed rather than fetched by reference request.
     */
    private Set<String> defaultLevelIISet = 
        Collections.synchronizedSet(new HashSet<String>());

    /**
     * Used to track information about the fields in order to determine how
     * they should be processed.
     */
    private FieldTypeObject fieldTypeObject = FieldTypeObject.getInstance();

    /**
     * Set used to keep track of ticker symbols that are invalid.  The Bloomberg
     * symbols should be added to the Set.  Registration attempts for symbols
     * in this set are blocked.
     */
    private Set<String> invalidSecuritySet = 
        Collections.synchronizedSet(new HashSet<String>());

    /**
     * Map used to associate correlation identifiers with a particular
     * {@link SecurityState} object.
     * @see #processSubscriptionDataEvent(Message)
     */
    private Map<CorrelationID, SecurityState> correlationIDToSecurityState =
        Collections.synchronizedMap(new HashMap<CorrelationID, SecurityState>());

    /**
     * When true, every PX_ROUND_LOT_SIZE value received through subscriptions, reference responses
     * or partial responses is written onto the Security with setLotSize.
     */
    private boolean captureLotSize;

    /**
     * If true, market data will be requested using the user's server-side
     * entitlements.
     */
    private boolean useServerEntitlements;

    /**
     * Controls whether the authorization request sets the
     * requireAsidEquivalence parameter.
     */
    private boolean allOrNoneAuthorization;

    /**
     * Messages are enqueued under their correlation IDs; IDs are registered through
     * createCorrelationID and released with removeCorrelationID when an answer completes, a VWAP
     * stream is dropped or authorization is answered.
     */
    private MultithreadedQueue<CorrelationID, QueueMessage> multithreadedQueue;
    
    /**
     * Name of the security master column holding each symbol's size multiplier; null means no
     * lookup and defaultSizeMultiplier applies everywhere.
     */
    private String sizeMultiplierColumn;
    
    private int defaultSizeMultiplier;
    
    /**
     * The amount of time to wait for an event from the Bloomberg API message
     * queue.
     */
    private int eventTimeout;
    
    /**
     * Value to specify refresh rate in seconds.
     */
    private String refreshInterval;
    
    /**
     * Maximum number of pending requests to the Bloomberg API.
     */
    private int maxPendingRequests;
    
    /**
     * Takes effect for the next status transition; the current status is not re-sent to the new
     * listener.
     */
    public void setQuoteStatusListener(IQuoteStatusListener quoteStatusListener) {
        this.quoteStatusListener = quoteStatusListener;
    }
    
    /**
     * Notifies only on an actual transition, so repeated DISCONNECTED reports from SessionThread
     * reach the listener once; listener exceptions are caught so they cannot end SessionThread.
     */
    private void onConnectionStatusChanged(int connectionStatus) {
        try {
            if (this.connectionStatus != connectionStatus) {
                this.connectionStatus = connectionStatus;
                if (connectionStatus == ConnectionStatus.CONNECTED) {
                    quoteStatusListener.setConnected(true);
                } else if (connectionStatus == ConnectionStatus.DISCONNECTED) {
                    quoteStatusListener.setConnected(false);
                }
            } // if
        } catch (Throwable t) {
            Log.error("LevelOneAdapter", "onConnectionStatusChanged", t);
        }
    }

    /**
     * Retries until authorized or until the session closes; each attempt sends one authorization
     * request and waits on sessionMonitor, which releases the lock so processAuthorizationStatus
     * can record the answer and notify.
     */
    private void authorizeUser() {
        while (true) {
            synchronized (sessionMonitor) {
                authorizeState = AuthorizeState.AUTHORIZATION_REQUESTED;
                final Request authRequest = apiAuthservice.createAuthorizationRequest();
                authRequest.set("uuid", uuid);
                authRequest.set("ipAddress", userIPAddress);
                
                if (allOrNoneAuthorization) {
                    // Specify all or none authorization.
                    authRequest.set("requireAsidEquivalence", true);
                }
                try {
                    // Created through createCorrelationID so the reply is queued under this ID;
                    // processAuthorizationStatus releases it from the queue.
                    final CorrelationID correlationID = createCorrelationID(uuid);
                    session.sendAuthorizationRequest(authRequest, userHandle, 
                        correlationID);
                } catch (Exception e) {
                    Log.error(getClass().getName(), "authorizeUser",
                        "Error while sending request for User authentication " + e);
                    // Marking the attempt unauthorized skips the wait below, so the loop pauses
                    // and tries again.
                    authorizeState = AuthorizeState.UNAUTHORIZED;
                }
                // Looped because sessionMonitor is also notified for other reasons, such as
                // session start or open; only a recorded answer or a closed session ends the wait.
                while (sessionOpened && 
                    authorizeState == AuthorizeState.AUTHORIZATION_REQUESTED) {
                    try {
                        sessionMonitor.wait();
                    } catch (InterruptedException e) {
                        Log.error(getClass().getName(), "authorizeUser",
                            "Error while waiting on sessionMonitor Object ");
                    }
                }
                if (!sessionOpened || authorizeState == AuthorizeState.AUTHORIZED) {
                    break;
                }
            }
            // Sleeps outside the monitor so queue workers and sessionClosed can take
            // sessionMonitor during the one-second back-off.
            pause();
        }
    }
    
    /**
     * Called from a queue worker thread; sets the state and wakes authorizeUser.
     */
    private void notifyUserAuthorization(int state) {
        synchronized (sessionMonitor) {
            authorizeState = state;
            sessionMonitor.notifyAll();
        }
    }
    
    /**
     * Expands every prefix for each level; a depth of 0 yields an empty set and so no level-two
     * fields, while the default depth of 5 yields 20 names.
     */
    private Set<String> getDefaultLevelIISet() {
        final Set<String> hashSet = new HashSet<String>();
        for (int i=0; i<LEVEL2_FID_PREFIXES.length; i++) {
            final String fieldPrefix = LEVEL2_FID_PREFIXES[i];
            for ( int depthCounter=1; depthCounter<=level2Depth; depthCounter++) {
                final String fieldName = String.format(fieldPrefix, depthCounter); 
                hashSet.add(fieldName);
            }
        }
        return hashSet;
    }
    
    /**
     * Used to connect the feed.
     * @param prop - Properties from the configuration file.
     */
    public void connect(Properties prop) throws Exception {
        // Order matters: readProperties must run before getDefaultLevelIISet, which needs
        // level2Depth, and before the queue, which needs the thread count; the queue must exist
        // before the threads start because createCorrelationID and processEvent use it. Exceptions
        // are logged at debug level, not thrown to the caller.
        try {
            printVersionInfo();
            this.prop = prop;
            readProperties();
            defaultLevelIISet = getDefaultLevelIISet();
            
            hexToFieldNameMap = FIDConverter.getInstance().getHexToFieldNameMap();          

            // Queue worker threads call back here and unwrap each QueueMessage into
            // processMessage.
            this.multithreadedQueue =  
                new MultithreadedQueue<CorrelationID, QueueMessage>(
                new IMultithreadedQueueListener<QueueMessage>() {
                    @Override
                    public void processMessage(QueueMessage queueMessage) {
                        LevelOneAdapter.this.processMessage(queueMessage.getMessage(), 
                            queueMessage.getEventType());
                    }
                },
                this.messageQueueThreadCount,
                this.messageQueueInitialLoggingThreshold);
            
            // Start the session thread that will be responsible for opening
            // the assorted Bloomberg services.
            new SessionThread().start();

            // Start the event processing thread.
            new EventProcessing().start();

            // Determine whether to create level 2 infrastructure.
            final boolean isLevel2Enabled = getBoolean(prop, "LEVEL2", false);
            // The level-two adapter is created after both threads have started; hasLevel2Data
            // stays false until this assignment.
            if (isLevel2Enabled) {
                levelTwoAdapter = new LevelTwoAdapter(this);
            }
        } catch (Exception e) {
            Log.debug(getClass().getName(), "connect", e);
        }
    }
    
    /**
     * Used to read the Properties from the configuration file 
     */
    private void readProperties(){
        // Everything is read inside one try, so an exception part way through, such as a failed
        // local host lookup, ends reading there and the settings not yet read keep their field
        // defaults.
        try{
            captureLotSize = getBoolean(prop, "BLOOMBERG_SEC_LOT_SIZE", false);
            if (captureLotSize){
                Log.info(getClass().getName(), "readProperties", "Storing lot size in local security objects enabled.");
            }
            
            // Any value other than SAPI keeps the desktop client mode.
            String adapter_Mode = prop.getProperty("QuoteServer_MODE", "DAPI");
            if ( adapter_Mode.toUpperCase().trim().equals("SAPI") )
            {
                clientMode = SessionOptions.ClientMode.SAPI;
            }
            PropertyFile propertyFile = PropertyFile.getInstance();
            fidString = propertyFile.getFIDs();
            bloombergLogging = getBoolean(prop, "Bloomberg_Logging_Enabled", false);
            String ignorableErrorsString = prop.getProperty("IGNORABLE_ERRORS", "");
            // Each entry is lowercased but not trimmed, so "a, b" stores "a" and " b" with its
            // leading space.
            String[] ignorableErrors = ignorableErrorsString.split(",");
            for (String ignorableError : ignorableErrors) {
                ignorableErrorsSet.add(ignorableError.toLowerCase());
            }
            
            maxPendingRequests = getInteger(prop, "BLOOMBERG_MAX_PENDING_REQUESTS", DEFAULT_MAX_PENDING_REQUESTS);
            
            // The default is the smaller of 2 and the processor count; an explicit negative value
            // means one thread per processor, so -1 on an eight-core machine gives 8.
            final int availableProcessors = Runtime.getRuntime().availableProcessors();
            final int defaultMessageQueueThreadCount = 
                Math.min(DEFAULT_MESSAGE_QUEUE_THREAD_COUNT, availableProcessors);
            // Read without logging because the final value, after the negative check, is logged
            // just below.
            messageQueueThreadCount = getInteger(prop, 
                "BLOOMBERG_MESSAGE_QUEUE_THREAD_COUNT", 
                defaultMessageQueueThreadCount, 
                false);
            if (messageQueueThreadCount < 0 ){
                messageQueueThreadCount = availableProcessors;
            }
            Log.notice(getClass().getName(), "readProperties", 
                String.format("BLOOMBERG_MESSAGE_QUEUE_THREAD_COUNT = %d", 
                    messageQueueThreadCount));
            
            messageQueueInitialLoggingThreshold = getInteger(prop,
                "BLOOMBERG_MESSAGE_QUEUE_INITIAL_LOGGING_THRESHOLD",
                DEFAULT_MESSAGE_QUEUE_INITIAL_LOGGING_THRESHOLD);
            
            sizeMultiplierColumn =  prop.getProperty("BLOOMBERG_SIZE_MULTIPLIER_COLUMN");
            // A blank column name is treated the same as none, which turns off per-symbol
            // multipliers.
            if (StringUtils.isNullOrEmpty(sizeMultiplierColumn)){
                sizeMultiplierColumn = null;
                Log.notice(getClass().getName(), "readProperties", 
                    "BLOOMBERG_SIZE_MULTIPLIER_COLUMN not specified.");
            }
            else{
                Log.notice(getClass().getName(), "readProperties", 
                    String.format("BLOOMBERG_SIZE_MULTIPLIER_COLUMN = %s", sizeMultiplierColumn));
            }
            
            defaultSizeMultiplier = getInteger(prop, 
                "BLOOMBERG_SIZE_MULTIPLIER", 
                DEFAULT_SIZE_MULTIPLIER);

            eventTimeout = getInteger(prop, 
                "BLOOMBERG_EVENT_TIMEOUT", 
                DEFAULT_EVENT_TIMEOUT);

            // Stored as "interval=<seconds>" for use as a Subscription option; ".5" becomes
            // "interval=0.5", and a missing value keeps null so processSecurityState uses the
            // constructor without options.
            refreshInterval = prop.getProperty("BLOOMBERG_REFRESH_INTERVAL");
            if ( StringUtils.isNullOrEmpty( refreshInterval ) ){
                refreshInterval = null;                    
                Log.notice(getClass().getName(), "readProperties", 
                    "BLOOMBERG_REFRESH_INTERVAL not specified. " +
                    "Defaulting to continuous updates.");
            } else {
                refreshInterval = refreshInterval.trim();
                if ( refreshInterval.startsWith(".") ){
                    refreshInterval = String.format("0%s", refreshInterval);
                }
                Log.notice(getClass().getName(), "readProperties", 
                    String.format("BLOOMBERG_REFRESH_INTERVAL = %s seconds", 
                        refreshInterval));
                refreshInterval = String.format("interval=%s", refreshInterval);
            } // if 
            // Desktop mode needs both formatters for convertToBloombergTerminalTimeZone; the
            // terminal zone is BLOOMBERG_TIME_ZONE or, when blank, the JVM default zone.
            if (clientMode == SessionOptions.ClientMode.DAPI){
                Log.info(getClass().getName(),"readProperties", "Loading DesktopAPI Properties");
            
                bloombergTimeZoneFormatter = DateFormatFactory.createFixTimeFormat();
                utcTimeZoneFormatter = DateFormatFactory.createFixStampFormat();
                utcTimeZoneFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));

                String bloombergTimeZoneId = prop.getProperty("BLOOMBERG_TIME_ZONE");
                if (StringUtils.isNullOrWhitespace(bloombergTimeZoneId)) {
                    bloombergTimeZoneId = TimeZone.getDefault().getID();
                    Log.info(getClass().getName(), "readProperties", 
                        "BLOOMBERG_TIME_ZONE property is not set. " +
                        "Defaulting to : " + bloombergTimeZoneId);
                } else {
                    Log.info(getClass().getName(), "readProperties", 
                        "BLOOMBERG_TIME_ZONE property set to : " + bloombergTimeZoneId);
                }

                bloombergTimeZoneFormatter.setTimeZone(TimeZone.getTimeZone(bloombergTimeZoneId));
            }else if ( clientMode == SessionOptions.ClientMode.SAPI ){
                Log.info(getClass().getName(),"readProperties() ", "Loading ServerAPI Properties");
                String quoteServerHost = prop.getProperty("QuoteServer_HOST");
                String quoteServerPort = prop.getProperty("QuoteServer_PORT");
                String[] hostAddresses = null;
                String[] ports = null;
                if ( StringUtils.isNullOrWhitespace(quoteServerHost))
                {
                    Log.error(getClass().getName(),"readProperties" , "QuoteServer_HOST property is not specified");
                }else {	
                    hostAddresses = quoteServerHost.split(",");
                }
                if ( StringUtils.isNullOrWhitespace(quoteServerPort))
                {
                    Log.error(getClass().getName(),"readProperties" , "QuoteServer_PORT property is not specified");
                    ports = new String[] {"8194"};//default port to 8194	
                }else {
                    ports = quoteServerPort.split(",");
                }
                if (hostAddresses != null ){
                    // A count mismatch is only logged; the loop below still builds one address per
                    // host.
                    if ( hostAddresses.length != ports.length )
                    {
                        Log.error(getClass().getName(),"readProperties", 
                            "Number of host properties : " + quoteServerHost + 
                            " do not match number of port properties : " + 
                            quoteServerPort);                            
                    }
                    for ( int counter=0; counter < hostAddresses.length; counter++) {
                        int port;
                        try {
                            if ( ports.length > counter ){
                                port = Integer.parseInt(ports[counter]);
                            } else {
                                port = 8194;
                            }
                        } catch (NumberFormatException e) {
                            port = 8194;
                        } // try
                        serverAddressList.add(
                            new SessionOptions.ServerAddress(hostAddresses[counter], port));
                    } // for
                } // if 
                Log.info(getClass().getName(),"readProperties", 
                    "SAPI Server Addresses : " + serverAddressList);
                validateLogonEnabled = getBoolean(prop, "VALIDATE_LOGON_ENABLED", true);
                userIPAddress = prop.getProperty("LOCAL_HOST");
                if (userIPAddress == null){
                    userIPAddress = "";
                }
                // An absent or empty LOCAL_HOST falls back to this machine's own address.
                if (userIPAddress.equals(""))
                {
                    userIPAddress = InetAddress.getLocalHost().getHostAddress();
                }
                allOrNoneAuthorization = getBoolean(prop, "AuthorizationAllOrNone", false);
                Log.info(getClass().getName(),"readProperties", 
                    "All or None authorization is " +
                    (allOrNoneAuthorization ? "ON" : "OFF"));
                // The property file's QUOTE_FEED1UUID wins over its UUID, which wins over the
                // adapter property UUID; if all are blank only a message is logged and uuid stays
                // blank.
                uuid = propertyFile.getString("QUOTE_FEED1UUID");
                if (StringUtils.isNullOrWhitespace(uuid)) {
                    uuid = propertyFile.getString("UUID");
                    if (StringUtils.isNullOrWhitespace(uuid)) {
                        uuid = prop.getProperty("UUID");
                        if (StringUtils.isNullOrWhitespace(uuid)) {
                            Log.info(getClass().getName(),"readProperties",
                                "UUID is missing.");
                        } // if
                    } // if
                }

                // Chooses between the subscribe and sendRequest forms without and with the
                // userHandle throughout the adapter.
                useServerEntitlements = getBoolean(prop, "USE_SERVER_ENTITLEMENTS", false);
                Log.info(getClass().getName(), "readProperties", 
                    "Adapter is configured to use " + 
                    (useServerEntitlements ? "SERVER" : "USER") + " entitlements");
            } // else 
            // Defaults to 5 levels; negative values are reset to 5, while 0 is accepted and leaves
            // no level-two fields.
            level2Depth = getInteger(prop, "BLOOMBERG_LEVEL2_DEPTH", 5);
            if (level2Depth <  0) {
                Log.warning("LevelOneAdapter", "readProperties", 
                    String.format("Invalid Level 2 Depth configuration : %d. " +
                        "Defaulting to %d.", level2Depth, 5));
                level2Depth = 5;
            }
            
            // The remaining lines run only when CITRIX is true and overwrite userIPAddress with
            // CitrixWrapper's client address; a blank result is logged and kept.
            if (!getBoolean(prop,"CITRIX", false)) {
                return;
            }
            
            //----------------------------------
            // Get the Citrix client address from the user's PC
            //--------------------------------
            CitrixWrapper citrixWrapper = new CitrixWrapper();
            userIPAddress = citrixWrapper.getCitrixClientAddress();
            if (userIPAddress == null || userIPAddress.trim().length()==0) {
                Log.error("LevelOneAdapter", "readProperties", "Failed to obtain Citrix client IP address.");
            } // if
            
        }catch (Exception e)
        {
            Log.error(getClass().getName(),"readProperties",
                "Error occured while reading the properties from the Config file " + e);
        }
    }

    /**
     * Returns the ticker symbol to use for a particular security.
     * @param security The ticker symbol is fetched from this object.
     * @return The ticker symbol to use for a particular security.
     */
    String getTickerSymbol(Security security) {
        // Without a non-blank "Bloomberg" ticker on the security its plain tickerSymbol is
        // returned with no other effect. Otherwise the trimmed value gets " US Equity" appended
        // unless SMF verification is on or it already ends that way, so "IBM" becomes "IBM US
        // Equity"; the size multiplier and the original symbol are then recorded under that
        // returned name.
        String actualTickerSymbol = security.tickerSymbol;

        final String tickerSymbol = security.getTickerSymbol("Bloomberg");
        if (StringUtils.isNullOrWhitespace(tickerSymbol)) {
            return actualTickerSymbol;
        }

        String smfTickerSymbol = tickerSymbol == null ? null : tickerSymbol.trim();
        if (!PropertyFile.getInstance().smfVerifyIsOn()
            && !smfTickerSymbol.endsWith("US Equity")) {
            smfTickerSymbol += " US Equity";
        }
        
        // Each symbol's multiplier is read from the security master once and cached; a blank or
        // non-integer value stores defaultSizeMultiplier, the latter also logging an error.
        if (sizeMultiplierColumn != null && !sizeMultipliers.containsKey(smfTickerSymbol)){
            try {
                final String sizeMultiplier = security.getValue(sizeMultiplierColumn);
                if ( StringUtils.isNullOrWhitespace(sizeMultiplier) ){
                    sizeMultipliers.put(smfTickerSymbol, defaultSizeMultiplier);
                } else {
                    sizeMultipliers.put(smfTickerSymbol, Integer.valueOf(sizeMultiplier));
                }
            } catch (Throwable e){
                sizeMultipliers.put(smfTickerSymbol, defaultSizeMultiplier);
                Log.error(getClass().getName(), "readProperties", 
                    String.format("Invalid security master entry. Value " +
                        "in size multiplier column %s is %s for symbol %s.", 
                        sizeMultiplierColumn, 
                        security.getValue(sizeMultiplierColumn), 
                        security.getSymbol()), e);
            }
        } // if
        
        // Lets getPortwareTicker turn the name that comes back in responses into the original
        // symbol when looking up the Ticker.
        originalTickerSymbolMapping.put(smfTickerSymbol, actualTickerSymbol);

        return smfTickerSymbol;
    }

    /**
     * Return the Bar data from the last intraday bar response.
     * @return List of Bars 
     */
    public List<Bars> getBars(){
        // Returns the shared list itself, which keeps growing if later parts of the same answer
        // arrive.
        return barList;
    }
    
    /**
     * Holds only the rows of the latest historical message.
     */
    public List<HistoricData> getHistoricData(){
        return historicList;
    }

    /**
     * Send a request for time series data to the Bloomberg API.  Additional
     * parameters such as the start and ending times are specified by the
     * input parameters.
     *
     * @param security The security object identifying the record to be
     *        returned.
     * @param startTime The time at which data capture should begin.
     * @param endTime The time at which data capture should end.
     * @param barInterval The number of minutes to aggregate for each bar.
     * @param trade Unused; the request always asks for TRADE events.
     * 
     */
    void requestTimeSeries(Security security, 
        Datetime startTime,
        Datetime endTime,
        int barInterval,
        String trade) {

        // The request goes out with a null correlation ID, so no listener receives it; its bars
        // are reachable only through getBars. A full request queue is logged and followed by a
        // one-second pause, and the request is not sent again here.
        String symbol = getTickerSymbol(security);
        if (symbol == null) {
            throw new RuntimeException("Unable to locate ticker symbol for security " + security.getSymbol() + ".");
        }
        try {
            Request request = refDataService.createRequest("IntradayBarRequest");
            request.set("security", symbol);
            request.set("eventType", "TRADE");
            request.set("interval", barInterval);
            request.set("startDateTime", startTime);
            request.set("endDateTime", endTime);
            request.set("gapFillInitialBar", true);

            session.sendRequest(request, null);
        } catch (RequestQueueOverflowException e) {
            Log.error(getClass().getName(), "requestTimeSeries", e);
            pause();
        } catch (Exception e){
            Log.debug(getClass().getName(), "requestTimeSeries",
                "Exception while Sending the IntraDayBar Request: " + e);
        }
    }

    /**
     * Attempts to open the Bloomberg session.  If the attempt fails, a
     * message is logged.
     */
    private void attemptToOpenSession() {
        // Each attempt builds a new Session under sessionMonitor and sets sessionOpened from
        // session.start; on success the services are opened, and the finally block stops and
        // discards the session whenever the attempt did not open it.
        synchronized (sessionMonitor) {
            try {
                final SessionOptions options = new SessionOptions();
                if ( clientMode == SessionOptions.ClientMode.SAPI ){
                    options.setServerAddresses(serverAddressList.toArray(
                        new SessionOptions.ServerAddress[serverAddressList.size()]));
                    Log.notice(getClass().getName(),"attemptToOpenSession",
                        "Connecting to " + serverAddressList.get(0).host() +
                        ":" + serverAddressList.get(0).port());
                } else {
                    Log.notice(getClass().getName(),"attemptToOpenSession", "Connecting to DAPI");
                }
                // Lets the library reconnect after a dropped connection within the same session;
                // only a termination or startup failure makes this adapter rebuild the session.
                options.setAutoRestartOnDisconnection(true);
                options.setClientMode(clientMode);
                options.setMaxPendingRequests(maxPendingRequests);

                session = new Session(options);

                sessionOpened = session.start();
                if (sessionOpened) {
                    if ( clientMode == SessionOptions.ClientMode.SAPI ){
                        Log.info(getClass().getName(),"attemptToOpenSession","***** Server API Connection established ***** ");
                    } else if ( clientMode == SessionOptions.ClientMode.DAPI ){
                        Log.info(getClass().getName(),"attemptToOpenSession","***** Desktop API Connection established ***** ");
                    }
                    openServices();
                } else {
                    if ( clientMode == SessionOptions.ClientMode.SAPI ){
                        Log.info(getClass().getName(),"attemptToOpenSession","***** Failed to establish connection to Bloomberg Server API *****");
                    } else if ( clientMode == SessionOptions.ClientMode.DAPI ){
                        Log.info(getClass().getName(),"attemptToOpenSession","***** Failed to establish connection Bloomberg Desktop API *****");
                    }
                } // if 
                
            } catch(Exception e) {
                Log.error(getClass().getName(), "attemptToOpenSession", 
                    "Exception while trying to connect to the Bloomberg API: " + e);
            } finally {
                if (!sessionOpened) {
                    cleanUpSession();
                } // if
            }
        }
    }

    /**
     * Callers hold sessionMonitor; errors from stop are logged and the session reference is
     * cleared either way so later attempts start from a new Session.
     */
    private void cleanUpSession() {
        if (session != null) {
            try {
                session.stop();
            } catch (Throwable e) {
                Log.error(getClass().getName(), "cleanUpSession", 
                    "Error while stopping the session", e);
            } finally {
                session = null;
            }
        }
    }

    /**
     * Fixed one-second back-off shared by session retries, authorization retries and request queue
     * overflows.
     */
    private void pause() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Log.error(getClass().getName(), "pause() ", "error while getting lock ");
        }
    }

    /**
     * Used for opening the services from BBG 
     */
    private void openServices() {
        // Each service is opened on its own; the market data and VWAP Service objects are not kept
        // because subscriptions address them through topic prefixes. An exception part way skips
        // the remaining services and the new userHandle.
        try {
            if (session.openService("//blp/mktdata")){
                session.getService("//blp/mktdata");
                Log.info(getClass().getName(),"connect","Mkt Data Service is opened");
            }
            if (session.openService(REF_DATA_SVC_NAME)){
                refDataService = session.getService(REF_DATA_SVC_NAME);
                Log.info(getClass().getName(),"connect", "Ref Data Service is opened");
            }
            if (session.openService("//blp/mktvwap")){
                session.getService("//blp/mktvwap");
                Log.info(getClass().getName(),"connect", "Market Data VWAP Service is opened");
            }
            if (session.openService(API_AUTH_SVC_NAME)) {
                apiAuthservice = session.getService(API_AUTH_SVC_NAME);
                Log.info(getClass().getName(),"connect", "API Authentication Service is opened");
            }
            
            userHandle = session.createUserHandle();
        } catch (Exception e) {
            Log.error(getClass().getName(), "openServices", "Exception while opening the Bloomberg services " + e);
        } 
    }

    /**
     * Holds sessionMonitor for the whole retry loop, so other threads needing the monitor wait
     * until a session opens; waiters on it are woken once it does.
     */
    private void openSession() {
        synchronized (sessionMonitor) {
            while (true) {
                attemptToOpenSession();
                if (sessionOpened) {
                    sessionMonitor.notifyAll();
                    break;
                }
                pause();
            }
        }
    }

    /**
     * Contains all of the data for a VWAP request
     */
    static class VWAPRequest {
        /**
         * Holds one VWAP stream query; in desktop mode the start and end times are already in the
         * terminal time zone, and the unsubscribe flag, set by unregister(QueryResultListener),
         * tells processSecurityState to cancel and drop the stream instead of subscribing it
         * again.
         */
        private String ticker;
        private String startTime;
        private String endTime;
        private QueryResultListener queryListener;
        private boolean unsubscribe;
        public VWAPRequest(String ticker, 
            String startTime, 
            String endTime, 
            QueryResultListener queryListener) {
            super();
            this.ticker = ticker;
            this.startTime = startTime;
            this.endTime = endTime;
            this.queryListener = queryListener;
        }
        public String getTicker() {
            return ticker;
        }
        public String getStartTime() {
            return startTime;
        }
        public String getEndTime() {
            return endTime;
        }
        public QueryResultListener getQueryListener() {
            return queryListener;
        }
        public boolean isUnsubscribe() {
            return unsubscribe;
        }
        public void setUnsubscribe(boolean unsubscribe) {
            this.unsubscribe = unsubscribe;
        }
        
    }
    
    /**
     * Converts a UTC time of day on the current date into the Bloomberg
     * terminal time zone.
     * @param time - Time to format.
     * @return Returns formatted time, or the input if it cannot be parsed.
     */
    private String convertToBloombergTerminalTimeZone(String time) {
        // Joins today's UTC date with the time, parses that stamp as UTC and formats it in the
        // terminal zone; for example 14:30 UTC becomes 10:30 when the terminal zone is four hours
        // behind. Blank input and unparsable input are returned unchanged, the latter after
        // logging.
        if ( StringUtils.isNullOrWhitespace(time)) {
            return time;
        } // if

        try {
            String currentDate = Dates.formatFixUtcDate(new Date());
            Date dateObj = utcTimeZoneFormatter.parse(currentDate + "-" + time);
            return bloombergTimeZoneFormatter.format(dateObj);
        } catch (ParseException e) {
            Log.error(getClass().getName(), "convertTime", "Error while converting time "+ time + " to local time. ", e);
            return time;
        }
    }
    
    /**
     * Executes a VWAP streaming, intraday tick, intraday bar, daily historic
     * or reference data query. The parameters of the query are taken from
     * whereFields.
     * @param dataType Intraday, daily or record
     * @param queryType Streaming, tick, bar or historic
     * @param selectFields - Not used.
     * @param whereFields - Map of query parameter names to values.
     * @param queryResultListener implementation of interface QueryResultListener to return the result
     * @throws Exception
     */  
    public void executeQuery(DataType dataType, 
                              QueryType queryType, 
                              List selectFields, 
                              Map whereFields, 
                              QueryResultListener queryResultListener) throws Exception
    {
        // A null listener is logged and ignored. Streaming intraday queries only record a VWAP
        // state for SessionThread to subscribe; tick, bar, daily historic and reference queries
        // are built and sent on the caller's thread. Other type combinations do nothing.
        if (queryResultListener == null) {
            Log.error(getClass().getName(), "executeQuery", "QueryResultListener cannot be null.");
            return;
        }
        if ( dataType == DataType.INTRADAY ){
            if ( queryType == QueryType.STREAMING ){
                // Holding the securityStates monitor keeps the new state, the flag and the notify
                // together, so SessionThread cannot observe a half-registered query.
                synchronized (securityStates) {
                    // Copied so that removing SECURITY below does not alter the caller's map.
                    Map vwapFields = Collections.synchronizedMap( new HashMap(whereFields ) );
                    Security security = (Security) vwapFields.remove("SECURITY");

                    // Bail if the security object has not been set.
                    if (security == null) {
                        QueryError queryError = new QueryError();
                        queryError.setDescription("VWAPFields.SECURITY not set.");
                        queryResultListener.handleError(queryError);
                        return;
                    }

                    final String ticker = getTickerSymbol(security);
                    
                    vwapFields = Collections.unmodifiableMap(vwapFields);
                    
                    String startTime = "", endTime = "";
                    
                    // Get the start and end time from the inbound parameters.
                    for (Object obj : vwapFields.entrySet()) {
                        Map.Entry entry = (Map.Entry) obj;
                        Object keyObj = entry.getKey();
                        if (keyObj.equals(VWAPFields.VWAP_START_TIME)){
                            startTime = (String) entry.getValue();
                        }
                        if (keyObj.equals(VWAPFields.VWAP_END_TIME)){
                            endTime = (String) entry.getValue();
                        }
                    }

                    // The desktop API expects times in the terminal's time zone.
                    if (clientMode == SessionOptions.ClientMode.DAPI) {
                        startTime = convertToBloombergTerminalTimeZone(startTime);
                        endTime = convertToBloombergTerminalTimeZone(endTime);
                    }
                    
                    // Adds the current millisecond count and, on collision, a counter, so
                    // identical VWAP queries still get separate SecurityState entries and streams.
                    final String securityString = getCorrelationId(ticker, startTime, endTime);
                    
                    // Lets unregister(QueryResultListener) find this query's state later.
                    queryListenerToSubscriptionStringMap.put(queryResultListener, securityString);
                    // Creates the state with a correlation ID built from this unique string.
                    final SecurityState securityState = getSecurityState(securityString);
                    securityState.setVwapRequest(
                        new VWAPRequest(
                            ticker, 
                            startTime, 
                            endTime, 
                            queryResultListener));
                    securityState.setChanged(true);

                    securityStatesChanged = true;
                    // The flag was set just above, so this always wakes SessionThread in
                    // waitForSecurityStateChange.
                    if (securityStatesChanged) {
                        securityStates.notifyAll();
                    }
                }
            }
            else if ( queryType == QueryType.TICK)
            {
                Request request = refDataService.createRequest("IntradayTickRequest");

                String tickerSymbol = null;
                // getObject returns null for a missing key or a value of another type, so both
                // cases end in the "Invalid security" exception below.
                Security security = (Security) getObject(whereFields, "security", Security.class);
                if (security != null) {
                    tickerSymbol = getTickerSymbol(security);
                    if (tickerSymbol != null) {
                        request.set("security", tickerSymbol );
                    }
                }

                if (security == null || tickerSymbol == null) {
                    throw new Exception("Invalid security specified");
                }

                List<?> eventTypes = (List<?>) getObject(whereFields, "eventTypes", List.class);

                // Only String entries are appended; other entry types are skipped.
                for (Object eventType : eventTypes) {
                    if (eventType instanceof String) {
                        request.append("eventTypes", eventType.toString());
                    }   
                }

                // Start and end must be 14-digit year-to-second strings; they are read in the JVM
                // default time zone, and a parse failure propagates out of executeQuery as a
                // ParseException.
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

                String startDateTime = (String) getObject(whereFields, "startDateTime", String.class);
                if (startDateTime == null) {
                    throw new Exception("Invalid startDateTime property. Please specify in yyyyMMddHHmmss format"); 
                }
                Calendar startTime = Calendar.getInstance();
                startTime.setTime(format.parse(startDateTime));
                request.set("startDateTime", new Datetime( startTime ));

                String endDateTime = (String) getObject(whereFields, "endDateTime", String.class);
                if (endDateTime == null) {
                    throw new Exception("Invalid endDateTime property. Please specify in yyyyMMddHHmmss format"); 
                }

                Calendar endTime = Calendar.getInstance();
                endTime.setTime(format.parse(endDateTime));
                request.set("endDateTime", new Datetime( endTime ));

                // Each optional flag is set only when present as a Boolean; a String "true" under
                // the same key is ignored because getObject returns null for it.
                Boolean includeConditionCodes = (Boolean) getObject(whereFields, "includeConditionCodes", Boolean.class);
                if (includeConditionCodes != null) {
                    request.set("includeConditionCodes", includeConditionCodes.booleanValue());
                }

                // The map key is spelled includeNonPlottableEvents while the request element is
                // includeNonplottableEvents.
                Boolean includeNonplottableEvents = (Boolean) getObject(whereFields, "includeNonPlottableEvents", Boolean.class);
                if (includeNonplottableEvents != null) {
                    request.set("includeNonplottableEvents", includeNonplottableEvents.booleanValue());
                }

                Boolean includeExchangeCodes = (Boolean) getObject(whereFields, "includeExchangeCodes", Boolean.class);
                if (includeExchangeCodes != null) {
                    request.set("includeExchangeCodes", includeExchangeCodes.booleanValue());
                }

                Boolean includeBrokerCodes = (Boolean) getObject(whereFields, "includeBrokerCodes", Boolean.class);
                if (includeBrokerCodes != null) {
                    request.set("includeBrokerCodes", includeBrokerCodes.booleanValue());
                }

                Boolean includeRpsCodes = (Boolean) getObject(whereFields, "includeRpsCodes", Boolean.class);
                if (includeRpsCodes != null) {
                    request.set("includeRpsCodes", includeRpsCodes.booleanValue());
                }

                // The ID combines the user's sub ID, the request kind and the ticker.
                final String userId = ZConnection.getInstance().getUserProfile().getSubId();
                final CorrelationID correlationId = createCorrelationID(
                    userId + "IntradayTick" + tickerSymbol);
                // Registered before sending so an early response finds its listener; the previous
                // listener is kept so the entry can be restored if the session rejects the ID.
                final QueryResultListener previousListener =
                    correlationIdToReferenceDataListenerMap.put(
                    correlationId, 
                    queryResultListener);

                try {
                    if (useServerEntitlements) {
                        session.sendRequest(request, correlationId);
                    } else {
                        session.sendRequest(request, userHandle, correlationId);
                    } // if
                } catch (DuplicateCorrelationIDException e) {
                    if (previousListener != null) {
                        correlationIdToReferenceDataListenerMap.put(correlationId, previousListener);
                    } else {
                        correlationIdToReferenceDataListenerMap.remove(correlationId);
                    }
                    throw new Exception("Intraday Tick request for " +
                       tickerSymbol  + " already exists.");
                }
            }
            else if (queryType == QueryType.BAR)
            {
                // Mirrors the tick branch, except that a single eventType string is required and
                // interval, gap fill, relative date and adjustment flags are optional.
                Request request = refDataService.createRequest("IntradayBarRequest");

                String tickerSymbol = null;
                Security security = (Security) getObject(whereFields, "security", Security.class);
                if (security != null) {
                    tickerSymbol = getTickerSymbol(security);
                    if (tickerSymbol != null) {
                        request.set("security", tickerSymbol);
                    }
                }

                if (security == null || tickerSymbol == null) {
                    throw new Exception("Invalid security specified");
                }

                String eventType = (String) getObject(whereFields, "eventType", String.class);
                if (eventType == null) {
                    throw new Exception("Invalid eventType");
                }
                request.set("eventType", eventType);

                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

                String startDateTime = (String) getObject(whereFields, "startDateTime", String.class);
                if (startDateTime == null) {
                    throw new Exception("Invalid startDateTime property. Please specify in yyyyMMddHHmmss format"); 
                }
                Calendar startTime = Calendar.getInstance();
                startTime.setTime(format.parse(startDateTime));
                request.set("startDateTime", new Datetime( startTime ));

                String endDateTime = (String) getObject(whereFields, "endDateTime", String.class);
                if (endDateTime == null) {
                    throw new Exception("Invalid endDateTime property. Please specify in yyyyMMddHHmmss format"); 
                }

                Calendar endTime = Calendar.getInstance();
                endTime.setTime(format.parse(endDateTime));
                request.set("endDateTime", new Datetime( endTime ));

                // Optional parameters ...
                Integer interval = (Integer) getObject(whereFields, "interval", Integer.class);
                // Without an interval the request carries no interval element.
                if (interval != null) {
                    request.set("interval", interval.intValue());
                }

                Boolean gapFillInitialBar = (Boolean) getObject(whereFields, "gapFillInitialBar", Boolean.class);
                if (gapFillInitialBar != null) {
                    request.set("gapFillInitialBar", gapFillInitialBar.booleanValue());
                }

                Boolean relativeDate = (Boolean) getObject(whereFields, "returnRelativeDate", Boolean.class);
                if (relativeDate != null) {
                    request.set("returnRelativeDate", relativeDate.booleanValue());
                }

                Boolean adjustmentNormal = (Boolean) getObject(whereFields, "adjustmentNormal", Boolean.class);
                if (adjustmentNormal != null) {
                    request.set("adjustmentNormal" , adjustmentNormal.booleanValue());
                }

                Boolean adjustmentAbnormal = (Boolean) getObject(whereFields, "adjustmentAbnormal", Boolean.class);
                if (adjustmentAbnormal != null) {
                    request.set("adjustmentAbnormal" , adjustmentAbnormal.booleanValue());
                }

                Boolean adjustmentSplit = (Boolean) getObject(whereFields, "adjustmentSplit", Boolean.class);
                if (adjustmentSplit != null) {
                    request.set("adjustmentSplit" , adjustmentSplit.booleanValue());
                }

                Boolean adjustmentFollowDPDF = (Boolean) getObject(whereFields, "adjustmentFollowDPDF", Boolean.class);
                if (adjustmentFollowDPDF != null) {
                    request.set("adjustmentFollowDPDF" , adjustmentFollowDPDF.booleanValue());
                }

                // Same ID scheme as tick queries with IntradayBar in place of IntradayTick.
                final String userId = ZConnection.getInstance().getUserProfile().getSubId();
                final CorrelationID correlationId = createCorrelationID(
                    userId + "IntradayBar" + tickerSymbol);

                final QueryResultListener previousListener =
                    correlationIdToReferenceDataListenerMap.put(
                    correlationId, 
                    queryResultListener);

                try {
                    if (useServerEntitlements) {
                        session.sendRequest(request, correlationId);
                    } else {
                        session.sendRequest(request, userHandle, correlationId);
                    } // if
                } catch (DuplicateCorrelationIDException e) {
                    if (previousListener != null) {
                        correlationIdToReferenceDataListenerMap.put(correlationId, previousListener);
                    } else {
                        correlationIdToReferenceDataListenerMap.remove(correlationId);
                    }
                    throw new Exception("Intraday Bar request for " +
                       tickerSymbol  + " already exists.");
                }
            } // if 
        } else if ( dataType == DataType.DAILY && queryType == QueryType.HISTORIC ) {
            // Every entry in securities must be a Security with a ticker symbol and every entry in
            // fields must be a String, otherwise an exception is thrown before anything is sent.
            final Request request = refDataService.createRequest("HistoricalDataRequest");

            List<?> securities = (List<?>) getObject(whereFields, "securities", List.class);
            for (Object object : securities) {
                if (object instanceof Security) {
                    Security security = (Security) object;
                    final String historicSymbol = getTickerSymbol(security);
                    if (historicSymbol == null) {
                        throw new Exception("Unable to locate ticker symbol for security " + object.toString() + ".");
                    }

                    request.append("securities", historicSymbol);
                } else {
                    throw new Exception("Invalid object specified in securities property. Please specify a List of securities");
                }
            }

            List<?> fields = (List<?>) getObject(whereFields, "fields", List.class);
            if (fields == null) {
                throw new Exception("\"fields\" property missing. Please specify the \"fields\" property as a List of Strings");
            }

            for (Object object : fields) {    
                if (object instanceof String) {
                    request.append("fields", object.toString());
                } else {
                    throw new Exception("Please specify the \"fields\" property as a List of Strings");
                }
            }

            // Optional parameters...
            String periodicityAdjustment = (String) getObject(whereFields, "periodicityAdjustment", String.class);
            // Optional string settings are copied to the request only when present as Strings.
            if (periodicityAdjustment != null) {
                request.set("periodicityAdjustment", periodicityAdjustment);
            }

            String periodicitySelection = (String) getObject(whereFields, "periodicitySelection", String.class);
            if (periodicitySelection != null) {
                request.set("periodicitySelection", periodicitySelection);
            }

            // Date validation
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            String startDateString = (String) getObject(whereFields, "startDate", String.class);
            if (startDateString == null) {
                throw new Exception("startDate property needs to be specified");
            }

            // Parsing only checks the format; the original string is what goes into the request.
            format.parse(startDateString);
            request.set("startDate", startDateString);

            String endDateString = (String) getObject(whereFields, "endDate", String.class);
            // endDate is optional and checked the same way when given.
            if (endDateString != null) {
                format.parse(endDateString);
                request.set("endDate", endDateString);
            }

            String currency = (String) getObject(whereFields, "currency", String.class);
            if (currency != null) {
                request.set("currency", currency);
            }

            String overrideOption = (String) getObject(whereFields, "overrideOption", String.class);
            if (overrideOption != null) {
                request.set("overrideOption", overrideOption);
            }

            String pricingOption = (String) getObject(whereFields, "pricingOption", String.class);
            if (pricingOption != null) {
                request.set("pricingOption", pricingOption);
            }

            String nonTradingDayFillOption = (String) getObject(whereFields, "nonTradingDayFillOption", String.class);
            if (nonTradingDayFillOption != null) {
                request.set("nonTradingDayFillOption", nonTradingDayFillOption);
            }

            String nonTradingDayFillMethod = (String) getObject(whereFields, "nonTradingDayFillMethod", String.class);
            if (nonTradingDayFillMethod != null) {
                request.set("nonTradingDayFillMethod", nonTradingDayFillMethod);
            }

            Integer maxDataPoints = (Integer) getObject(whereFields, "maxDataPoints", Integer.class);
            if (maxDataPoints != null) {
                request.set("maxDataPoints", maxDataPoints.intValue());
            }

            Boolean returnRelativeDate = (Boolean) getObject(whereFields, "returnRelativeDate", Boolean.class);
            if (returnRelativeDate != null) {
                request.set("returnRelativeDate", returnRelativeDate.booleanValue());
            }


            Boolean adjustmentNormal = (Boolean) getObject(whereFields, "adjustmentNormal", Boolean.class);
            if (adjustmentNormal != null) {
                request.set("adjustmentNormal" , adjustmentNormal.booleanValue());
            }
            Boolean adjustmentAbnormal = (Boolean) getObject(whereFields, "adjustmentAbnormal", Boolean.class);
            if (adjustmentAbnormal != null) {
                request.set("adjustmentAbnormal" , adjustmentAbnormal.booleanValue());
            }

            Boolean adjustmentSplit = (Boolean) getObject(whereFields, "adjustmentSplit", Boolean.class);
            if (adjustmentSplit != null) {
                request.set("adjustmentSplit" , adjustmentSplit.booleanValue());
            }
            Boolean adjustmentFollowDPDF = (Boolean) getObject(whereFields, "adjustmentFollowDPDF", Boolean.class);
            if (adjustmentFollowDPDF != null) {
                request.set("adjustmentFollowDPDF" , adjustmentFollowDPDF.booleanValue());
            }

            String calendarCodeOverride = (String) getObject(whereFields, "calendarCodeOverride", String.class);
            if (calendarCodeOverride != null) {
                request.set("calendarCodeOverride", calendarCodeOverride);
            }

            // set this flag by default
            request.set("returnEids", true);

            // One ID per user for all daily historic queries, so while one is outstanding a second
            // is refused through the duplicate branch below.
            final String userId = ZConnection.getInstance().getUserProfile().getSubId();
            final CorrelationID correlationId = createCorrelationID(
                userId + "HISTORIC");

            final QueryResultListener previousListener =
                correlationIdToReferenceDataListenerMap.put(
                correlationId, 
                queryResultListener);

            try {
                if (useServerEntitlements) {
                    session.sendRequest(request, correlationId);
                } else {
                    session.sendRequest(request, userHandle, correlationId);
                } // if
            } catch (DuplicateCorrelationIDException e) {
                if (previousListener != null) {
                    correlationIdToReferenceDataListenerMap.put(correlationId, previousListener);
                } else {
                    correlationIdToReferenceDataListenerMap.remove(correlationId);
                }
                throw new Exception("Historic data request already exists.");
            }
        } else if (dataType == DataType.RECORD && queryType == QueryType.HISTORIC) {
            // Asks for the fields of exactly one security; overrides from the map become fieldId
            // and value pairs.
            final Request request = refDataService.createRequest("ReferenceDataRequest");

            Security security = (Security) getObject(
                whereFields, 
                "security", 
                Security.class);
            if (security == null) {
                throw new Exception("Invalid object specified in security " +
                    "property. Please specify a List of securities");
            } else {
                final String historicSymbol = getTickerSymbol(security);
                if (historicSymbol == null) {
                    throw new Exception("Unable to locate ticker symbol " +
                        "for security " + security.toString() + ".");
                }
                // The security's ticker symbol is appended to the request's securities array.
                final Element securities = request.getElement("securities");
                securities.appendValue(historicSymbol);
            } // if 

            List<?> fields = (List<?>) getObject(whereFields, "fields", List.class);
            if (fields == null) {
                throw new Exception("\"fields\" property missing. Please " +
                    "specify the \"fields\" property as a List of Strings");
            } else {
                final Element fieldsElement = request.getElement("fields");
                for (Object object : fields) {    
                    if (object instanceof String) {
                        fieldsElement.appendValue(object.toString());
                    } else {
                        throw new Exception("Please specify the \"fields\" " +
                            "property as a List of Strings");
                    }
                } // for
            } // if

            Element overrideElements = request.getElement("overrides");
            // Only non-blank String keys become overrides; other entries are skipped.
            Map overrides = (Map) getObject(whereFields, "overrides", Map.class);
            if ( overrides != null ){
                for (Object entryObject  : overrides.entrySet()) {
                    Map.Entry overrideEntry = (Map.Entry) entryObject;
                        
                    final Object overrideKeyObject = overrideEntry.getKey();
                    final Object overrideValueObject = overrideEntry.getValue();

                    if ( overrideKeyObject instanceof String ){
                        String overrideKey = (String) overrideKeyObject;
                        if ( !StringUtils.isNullOrWhitespace(overrideKey) ){
                                
                            final Element overrideElement = overrideElements.appendElement();
                            overrideElement.setElement("fieldId", overrideKey);
                                
                            // The value element is set with the Java type of the override, so an
                            // Integer 5 is sent as an integer and a Double 5.0 as a floating-point
                            // value; any other type is sent as its toString text.
                            if ( overrideValueObject instanceof Boolean ){
                                Boolean value = (Boolean) overrideValueObject;
                                overrideElement.setElement("value", value.booleanValue());
                            } else if ( overrideValueObject instanceof Long ){
                                Long value = (Long) overrideValueObject;
                                overrideElement.setElement("value", value.longValue());
                            } else if ( overrideValueObject instanceof Integer ){
                                Integer value = (Integer) overrideValueObject;
                                overrideElement.setElement("value", value.intValue());
                            } else if ( overrideValueObject instanceof Double ){
                                Double value = (Double) overrideValueObject;
                                overrideElement.setElement("value", value.doubleValue());
                            } else if ( overrideValueObject instanceof Float ){
                                Float value = (Float) overrideValueObject;
                                overrideElement.setElement("value", value.floatValue());
                            } else if ( overrideValueObject instanceof byte[] ){
                                byte[] value = (byte[]) overrideValueObject;
                                overrideElement.setElement("value", value);
                            } else {
                                overrideElement.setElement("value", overrideValueObject.toString());
                            }
                        } // if 
                    } // if 
                } // for 
            } // if 

            // set this flag by default
            request.set("returnEids", true);

            // Optional formatting and UTC flags are copied only when given as Booleans.
            Boolean returnFormattedValue = (Boolean) getObject(whereFields, "returnFormattedValue", Boolean.class);
            if (returnFormattedValue != null) {
                request.set("returnFormattedValue", returnFormattedValue.booleanValue());
            }

            Boolean useUTCTimeValue = (Boolean) getObject(whereFields, "useUTCTime", Boolean.class);
            if (useUTCTimeValue != null) {
                request.set("useUTCTime", useUTCTimeValue.booleanValue());
            }

            final String userId = ZConnection.getInstance().getUserProfile().getSubId();
            // The running counter makes every reference query ID distinct, even for repeated
            // queries on the same symbol.
            final CorrelationID correlationId = createCorrelationID(
                userId + "REFERENCE" + security.getSymbol() + (referenceDataCount++));

            // No previous listener is kept here because the counter means this ID has not been
            // used before.
            correlationIdToReferenceDataListenerMap.put(
                correlationId, 
                queryResultListener);

            try {
                if (useServerEntitlements) {
                    session.sendRequest(request, correlationId);
                } else {
                    session.sendRequest(request, userHandle, correlationId);
                } // if
            } catch (DuplicateCorrelationIDException e) {
                throw new Exception("Historic data request already exists.");
            }
        } // if 
    }
    
    /**
     * Attempts to cast the item in the map to the expected type.
     * @param map Map to search.
     * @param key Key of item to retrieve.
     * @param type Class used to represent the type of object expected from the cast.
     * @return Returns the object cast to the specified type or null.
     */
    private Object getObject(Map map, String key, Class<?> type) {
        // isAssignableFrom accepts subclasses, so an ArrayList stored under fields satisfies a
        // List.class lookup.
        final Object object = map.get(key);
        if ((object != null) && type.isAssignableFrom(object.getClass())) {
            return type.cast(object);
        }
        return null;
    }
    
    /**
     * The base string is "VWAP_", the ticker, start and end times and the current millisecond
     * count; if it is already taken the code tries the base with 1 appended, then 2, and so on,
     * reserving the first free value in vwapCorrelatorSet under its lock.
     */
    private String getCorrelationId(final String ticker, 
        final String startTime, 
        final String endTime) {
        String correlationIdString = "VWAP_" + ticker + startTime + endTime + System.currentTimeMillis();
        String correlationId = correlationIdString;
        synchronized (vwapCorrelatorSet) {
            int counter = 1;
            while (vwapCorrelatorSet.contains(correlationId)) {
                correlationId = correlationIdString + (counter);
                counter++;
            }
            vwapCorrelatorSet.add(correlationId);
        }
        return correlationId;
    }
    
    /**
     * Perform the unregistration necessary to remove the specified listener
     * from the list of things that will receive market data updates.
     * @param queryResultListener The listener to be removed.
     */
    public void unregister(QueryResultListener queryResultListener ) throws Exception {
        // Only marks the VWAP request for cancellation and flags its state; SessionThread performs
        // the actual cancel. A listener with no recorded query is logged and ignored.
        synchronized (securityStates) {
            String securityString = queryListenerToSubscriptionStringMap.remove(
                queryResultListener);
            if ( StringUtils.isNullOrWhitespace(securityString)){
                Log.error(getClass().getName(), "unregister(QueryResultListener)","Invalid unregister call");
                return;
            }
            final SecurityState securityState = getSecurityState(securityString);
            final VWAPRequest request = securityState.getVwapRequest();
            if ( request != null ){
                request.setUnsubscribe(true);
            }
            securityState.setChanged(true);
            securityStatesChanged = true;
            if (securityStatesChanged) {
                    securityStates.notifyAll();
            }
        } // sychronized 
    }
    
    /**
     * Returns when the session has closed or a change is pending; the two monitors are taken one
     * after the other, never nested, and sessionClosed notifies securityStates so this wait wakes
     * when the session ends.
     */
    private void waitForSecurityStateChange() {
        while (true) {
            synchronized (sessionMonitor) {
                if (!sessionOpened) {
                    break;
                }
            }
            synchronized (securityStates){
                if (securityStatesChanged){
                    break;
                }
                try {
                    securityStates.wait();
                } catch (InterruptedException e) {
                    Log.error(getClass().getName(), "waitForSecurityStateChange() ", " Error while getting lock on securitystates object ");
                }
            }
        }
    }
    
    /**
     * Builds text such as "Adding VWAP Request for X, START TIME : a, END TIME : b to subscription
     * list."; blank times are left out and cancellations end with "to cancellation list.".
     */
    private String getQueryLogString(VWAPRequest vwapRequest, boolean isRegister){
        
        final String startTime = vwapRequest.getStartTime();
        final String endTime = vwapRequest.getEndTime();

        final StringBuilder sb = new StringBuilder();
        sb.append("Adding VWAP Request for " + vwapRequest.getTicker());
        if (!StringUtils.isNullOrWhitespace(startTime)){
            sb.append(", START TIME : " + startTime );
        }
        if (!StringUtils.isNullOrWhitespace(endTime)){
            sb.append(", END TIME : " + endTime);
        }
        if (isRegister){
            sb.append(" to subscription list.");
        }else{
            sb.append(" to cancellation list." );
        }
        return sb.toString();
    }
    
    /**
     * Builds one batch under the securityStates monitor and then issues the cancel, subscribe and
     * reference calls outside it, so callers of register are not blocked by network calls.
     * Cancellations go first because a resubscribed security's old subscription is cancelled in
     * the same pass.
     */
    private void processSecurityState() {

        SubscriptionList subscriptions = null;
        List<CorrelationID> unregisteringList = null;
        Set<String> referenceFields = null;
        Set<String> referenceSecurities = null;
        
        synchronized (securityStates) {
            if (!securityStatesChanged) {
                return;
            }
            subscriptions = new SubscriptionList();
            unregisteringList = new ArrayList<CorrelationID>();
            referenceFields = new HashSet<String>();
            referenceSecurities = new HashSet<String>();

            // Already handled entries have changed set to false, so each pass picks up where the
            // previous full batch stopped.
            Iterator<Map.Entry<String, SecurityState>> i = securityStates.entrySet().iterator();
            while (i.hasNext()) {
                if (subscriptions.size() >= MAX_SUBSCRIPTION_LIST_SIZE || unregisteringList.size() >= MAX_SUBSCRIPTION_LIST_SIZE ){
                    break;
                }
                final Map.Entry<String, SecurityState> entry = i.next();
                final String bloombergTicker = entry.getKey();

                final SecurityState securityState = entry.getValue();
                final String smfTicker = securityState.getSmfTicker();
                
                if (securityState.isChanged()) {
                    // A VWAP state that was subscribed is always cancelled first; if it is being
                    // unsubscribed its correlation ID is released from the queue and the VWAP maps
                    // and the state is removed, otherwise it is subscribed again under the same
                    // ID.
                    if (securityState.isVwapRequest()) {
                        final VWAPRequest vwapRequest = securityState.getVwapRequest();
                        if (securityState.isSubscribed()){
                            CorrelationID correlator = securityState.getCorrelationID();
                            unregisteringList.add(correlator);
                            String queryLog = getQueryLogString(vwapRequest, false);
                            Log.info(getClass().getName(),"processSecurityState",queryLog);                                
                            if (vwapRequest.isUnsubscribe() ){
                                multithreadedQueue.removeCorrelationID(correlator);
                                vwapCorrelatorMap.remove(correlator); 
                                vwapCorrelatorSet.remove(correlator.toString());
                                i.remove();
                            } // if 
                        } 
                        if (!vwapRequest.isUnsubscribe() ){
                            CorrelationID correlator = securityState.getCorrelationID();
                            // Registers the listener so processSubscriptionDataEvent routes this
                            // stream's data to processVWAPData.
                            vwapCorrelatorMap.put(correlator, vwapRequest.getQueryListener() );
                            Subscription subscription = new Subscription(getSubscriptionString(
                                securityState.getVwapRequest()));
                            subscription.setCorrelationID(correlator);
                            subscriptions.add(subscription);
                            securityState.setSubscribed(true);
                            String queryLog = getQueryLogString(vwapRequest, true);
                            Log.info(getClass().getName(),"processSecurityState",queryLog);                                
                        }
                    }else{
                        // A market data state is cancelled when it was subscribed, since its field
                        // set changed, or when it has no fields left.
                        if (securityState.isSubscribed() || securityState.getFields().size() == 0){
                            unregisteringList.add( securityState.getCorrelationID());
                            Log.debug(getClass().getName(),"processSecurityState","Adding " + bloombergTicker + " to cancellation list.");
                        }
                        if (securityState.getFields().size()>0){
                            StringBuffer stringBuffer = new StringBuffer();

                            for (String fieldName : securityState.getFields()) {
                                // Fields that fieldTypeObject does not know and that are not
                                // level-two fields cannot be streamed, so they are collected for
                                // one reference request covering every security in this batch.
                                if ( !fieldTypeObject.containsField(fieldName)
                                && !defaultLevelIISet.contains(fieldName))
                                {
                                    referenceFields.add(fieldName);
                                } //if
                                else{
                                    stringBuffer.append(fieldName).append(",");                                
                                }

                            } // for 
                            // Drops the trailing comma, so "BID,ASK," becomes "BID,ASK".
                            String mktDataFieldNames = stringBuffer.substring(0, stringBuffer.length()-1);
                            // The reference request asks every collected field for every collected
                            // security; if A needs X and B needs Y, both X and Y are requested for
                            // both A and B.
                            referenceSecurities.add(smfTicker);
                            // A new correlation ID per subscription, mapped to its state so
                            // processSubscriptionDataEvent can find the state and its Ticker.
                            final CorrelationID correlationID = createCorrelationID(bloombergTicker);
                            correlationIDToSecurityState.put(correlationID, securityState);
                            securityState.setCorrelationID( correlationID );
                            final Subscription subscription;
                            // A configured refresh interval is passed as a subscription option;
                            // without one the subscription updates continuously.
                            if ( refreshInterval == null ){
                                subscription = new Subscription(
                                    bloombergTicker, 
                                    mktDataFieldNames, 
                                    securityState.getCorrelationID());
                            } else {
                                subscription = new Subscription(
                                    bloombergTicker, 
                                    mktDataFieldNames, 
                                    refreshInterval,
                                    securityState.getCorrelationID());
                            } // if 
                            subscriptions.add(subscription);
                            securityState.setSubscribed(true);
                            Log.debug(getClass().getName(),"processSecurityState","Adding " + bloombergTicker + " to subscription list.");
                            
                        }else{
                            // A non-VWAP state with no fields left is dropped after its
                            // cancellation was queued above.
                            i.remove();
                        } // if 
                    } // if 
                    securityState.setChanged(false);
                } // if 
            } // while
            // Leave the flag set while a full batch was built, so the rest is processed next pass.
            if (subscriptions.size() < MAX_SUBSCRIPTION_LIST_SIZE && unregisteringList.size() < MAX_SUBSCRIPTION_LIST_SIZE ){
                // Cleared only when neither list reached the batch limit, so
                // waitForSecurityStateChange returns at once while work remains.
                securityStatesChanged = false;
            }
        } // synchronized 
        try {
            // Cancel the previously subscribed security data
            if (unregisteringList != null && unregisteringList.size() > 0) {
                // Each of the three network steps has its own try, so a failed cancel does not
                // stop the subscribe or reference steps; a full request queue adds a one-second
                // pause.
                session.cancel(unregisteringList);
                Log.debug(getClass().getName(), "processSecurityState", 
                    "Cancelled subscription for " + unregisteringList.size() + " securities.");
            }
        } catch (RequestQueueOverflowException e) {
            Log.error(getClass().getName(), "processSecurityState", e);
            pause();
        } catch (Exception e) {
            Log.error(getClass().getName(), "processSecurityState", e);
        } 
        
        try {
            // Now subscribe for the non-previously subscribed securities 
            if (subscriptions != null && subscriptions.size()>0){
                // Server entitlements subscribe without the user handle; otherwise the authorized
                // user's handle is used.
                if (useServerEntitlements) {
                    session.subscribe(subscriptions);
                } else {
                    session.subscribe(subscriptions, userHandle);
                } // if
                Log.debug(getClass().getName(), "processSecurityState", 
                    "Subscribed for " + subscriptions.size() + " securities.");
            }
        } catch (RequestQueueOverflowException e) {
            Log.error(getClass().getName(), "processSecurityState", e);
            pause();
        } catch (Exception e){
            Log.error(getClass().getName(), "processSecurityState", e);
        } 
        
        try {
            if ( referenceFields != null
            && referenceFields.size() > 0
            && referenceSecurities.size() > 0) {
                // Sent with a null correlation ID, so processReferenceDataMessage finds no
                // listener and writes the values into each ticker's Quote.
                final Request referenceRequest = 
                    refDataService.createRequest("ReferenceDataRequest");
                final Element fields = referenceRequest.getElement("fields");
                final Element securities = referenceRequest.getElement("securities");
                for (String referenceField : referenceFields) {
                    fields.appendValue(referenceField);
                } // for
                for (String referenceSecurity : referenceSecurities) {
                    securities.appendValue(referenceSecurity);
                }
                if (useServerEntitlements) {
                    session.sendRequest( referenceRequest, null);
                } else {
                    session.sendRequest( referenceRequest, userHandle, null);
                }
            } // if 
        } catch (RequestQueueOverflowException e) {
            Log.error(getClass().getName(), "processSecurityState", e);
            pause();
        } catch (Exception e) {
            Log.error(getClass().getName(), "processSecurityState", e);
        } 
    }

    /**
     * Always uses the ticker/ form; ticker "IBM US Equity" with times 09:30 and 16:00 gives
     * "//blp/mktvwap/ticker/IBM US Equity?VWAP_START_TIME=09:30&VWAP_END_TIME=16:00".
     */
    private String getSubscriptionString(VWAPRequest vwapRequest) {
        return MKTVWAP_DATA_SVC_NAME + "/" + "ticker/" +
            vwapRequest.getTicker() + "?VWAP_START_TIME=" + 
            vwapRequest.getStartTime() + "&VWAP_END_TIME=" + 
            vwapRequest.getEndTime();
    }
    
    /**
     * Flags every state changed and wakes SessionThread so the next pass resends all
     * subscriptions.
     */
    private void markAllSecuritiesAsUnregistered() {
        synchronized (securityStates) {
            for (SecurityState securityState : securityStates.values()) {
                securityState.setChanged(true);
            } // for
            securityStatesChanged = true;
            securityStates.notifyAll();
        } // synchronized
    }
    
    private void printVersionInfo() {
        // Logs the adapter's VERSION constant and the version string of the BLPAPI library in use.
        Log.notice(getClass().getName(), "printVersionInfo", "Bloomberg Java API Version " + VERSION);
        Log.notice(getClass().getName(), "printVersionInfo", "BLP API Jar version : " + VersionInfo.versionString());
    }

    /**
     * Marks every tracked security as changed so that its subscription
     * is processed again.
     */
    public void refresh() throws Exception {
        // Resubscription happens asynchronously on SessionThread.
        markAllSecuritiesAsUnregistered();
    }
    public void register(Security security ) throws Exception{
        register(new Security[]{ security });
    }
    public void register(Security security, String[] fieldIDs ) throws Exception {
        register(new Security[]{security}, fieldIDs);
    }
    
    public void register(Security[] security ) throws Exception{
        // Without explicit fields createFieldSet supplies the configured FIDs and both default
        // level-one lists.
        register(security, createFieldSet(null) );
    }
    
    private boolean isVwapField(final String field) {
        // Any field whose name contains "vwap" in any case counts as a VWAP field.
        return field.toLowerCase().contains("vwap");
    }
    
    /**
     * Builds the topic string used as the SecurityState key: "IBM US Equity" becomes
     * "//blp/mktdata/ticker/IBM US Equity", "/isin/XYZ" becomes "//blp/mktdata/isin/XYZ", and with
     * vwap true the prefix is "//blp/mktvwap/". Text already starting with "//blp/" is returned as
     * is, and a leading segment not in TICKER_PREFIX_SET, as in "foo/bar", gets "ticker/"
     * prepended.
     */
    private String convertTicker(final boolean vwap,
        String ticker) {
        if (ticker == null) {
            return null;
        } // if 
        ticker = ticker.trim();
        if (ticker.startsWith("//blp/")) {
            return ticker;
        } // if 
        // Strip any leading forward slashes.
        while (ticker.startsWith("/")) {
            ticker = ticker.substring(1);
        } // while 
        boolean containsPrefix = false;
        final int slashIndex = ticker.indexOf('/');
        if (slashIndex > 0) {
            final String prefix = ticker.toLowerCase().substring(0, slashIndex);
            containsPrefix = TICKER_PREFIX_SET.contains(prefix);
        } // if 
        if (!containsPrefix) {
            ticker = "ticker/" + ticker;
        } // if 
        if (vwap) {
            return MKTVWAP_DATA_SVC_NAME + "/" + ticker;
        } // if 
        return MKT_DATA_SVC_NAME + "/" + ticker;
    }

    /**
     * Performs the necessary work to request data for the provided securities.
     * @param securities The list of securities that will be processed.
     * @param fields Set of fields to get market data for.
     */
    private void register(Security[] securities, Set<String> fields) {
        // Each security may end up with two states, one for its market data topic and one for its
        // VWAP topic, each holding only the fields of its kind.
        final Set<String> marketFields = Collections.synchronizedSet(new HashSet<String>());
        final Set<String> vwapFields = Collections.synchronizedSet(new HashSet<String>());

        for (String field : fields) {
            if (isVwapField(field)){
                vwapFields.add(field);
            } // if 
            else {
                marketFields.add(field);
            }
        } // for 

        synchronized (securityStates) {

            for (int i=0; i<securities.length; i++) {
                final String ticker = getTickerSymbol(securities[i]);
                // A security without a usable ticker is logged and skipped.
                if (ticker == null || ticker.length() == 0) {
                    Log.debug(getClass().getName(),"register","No ticker available for symbol " + securities[i].getSymbol());
                    continue;
                }
                
                // Securities that came back invalid from reference data stay blocked for the life
                // of the adapter.
                if (invalidSecuritySet.contains(ticker)) {
                    Log.notice("LevelOneAdapter", "register", 
                        "Blocked attempt to register invalid security: " + 
                            ticker);
                    continue;
                }

                if ( marketFields.size() > 0 ) {
                    requestRegistration( ticker, convertTicker( false, ticker ), marketFields );                  
                }
                if ( vwapFields.size() > 0 ){
                    requestRegistration( ticker, convertTicker( true, ticker ), vwapFields );                    
                }
                
            } // for

            // A single notify after all securities are recorded lets SessionThread handle them as
            // one batch.
            if (securityStatesChanged) {
                securityStates.notifyAll();
            }
        } // synchronized
    }
    
    /**
     * Fields are unioned into the state, so registering fields that are already present leaves the
     * flag untouched and causes no new subscription.
     */
    private void requestRegistration(String smfTicker, 
            final String bloombergTicker,
            final Set<String> fields) {
        final SecurityState securityState = getSecurityState(bloombergTicker);
        securityState.setSmfTicker(smfTicker);
        final int beforeSize = securityState.getFields().size();
        securityState.getFields().addAll(fields);
        final int afterSize = securityState.getFields().size();
        if (beforeSize != afterSize) {
            securityStatesChanged = true;
            securityState.setChanged(true);                    
            Log.debug(getClass().getName(),"register","Subscription for " + bloombergTicker + " pending.");
        } // if 
    }

    /**
     * Never returns null: a missing state is created with a correlation ID built from its key and
     * stored before returning.
     */
    private SecurityState getSecurityState(String id) {
        synchronized (securityStates) {
            SecurityState securityState = securityStates.get(id);
            if (securityState == null) {
                securityState = new SecurityState();
                securityState.setCorrelationID(createCorrelationID(id));
                securityStates.put(id, securityState);
            }
            return securityState;
        }
    }
    /**
     * The exchange argument is ignored; registration proceeds as plain level-one.
     */
    public void register(Security security, String exchange ) throws Exception{
        // do no support exchanage level market data.
        register(security);
    }
    
    public void register(Security[] security, String exchange ) throws Exception{
        // do no support exchanage level market data.
        register(security);
    }

    public void register(Security[] security, String[] fieldIDs ) throws Exception {
        register(security, createFieldSet(fieldIDs));
    }
    /**
     * Used to get the level 2 quotes from BBG into our model
     * registers the symbol for the Level2 quotes 
     * @param security list of securities
     */
    public void registerLevelTwo(Security[] security) {
        // Adds only the level-two field names, which land in the same market data state as the
        // level-one fields and are subscribed with them.
        register(security, defaultLevelIISet);
    }
    /**
     * Used to unregister the Security from receiving level 1 market data.
     * @param security The security to be removed.
     */
    public void unregister(Security security) throws Exception {
        unregister(new Security[] { security });
    }
    /**
     * Performs the necessary work to remove the specified list of securities
     * from the Bloomberg subscription list.
     * @param security The list of securities to be removed.
     */
    public void unregister(Security[] security ) throws Exception {
        unregister( security, true );
    }
    /**
     * Performs the necessary work to remove the specified list of securities
     * from the Bloomberg subscription list.
     * @param security The list of securities to be removed.
     */
    private void unregister(Security[] security, boolean levelOne ) {
        // Level-one removal strips every non-level-two field from the market data state and from
        // the VWAP state; level-two removal strips only the level-two fields. A state left with no
        // fields is cancelled and dropped by processSecurityState. Exceptions are logged at debug
        // level and not thrown.
        try {
            synchronized (securityStates) {
                for (int i = 0; i < security.length; i++) {
                    final String ticker = getTickerSymbol(security[i]);
                    if (ticker == null || ticker.length() == 0) {
                        Log.debug(getClass().getName(), "unregister", "Ticker is empty for security " + security[i].getSymbol());
                        continue;
                    }
                    requestUnregistration(levelOne, convertTicker(false, ticker));
                    if (levelOne) {
                        requestUnregistration(true, convertTicker(true, ticker));                    
                    }
                } // for

                if (securityStatesChanged) {
                    securityStates.notifyAll();
                }
            }
        } catch (Exception e) {
            Log.debug(getClass().getName(), "unregister", e);
        }
    }
    
    /**
     * With fields {BID, ASK, BEST_BID1}, level-one removal leaves {BEST_BID1} and level-two
     * removal leaves {BID, ASK}; only a change in size marks the state changed.
     */
    private void requestUnregistration(final boolean levelOne,
        final String ticker) {
        final SecurityState securityState = getSecurityState(ticker);
        if (securityState == null) {
            return;
        } // if 
        final int beforeSize = securityState.getFields().size();
        if (levelOne) {
            for (Iterator<String> j = securityState.getFields().iterator(); j.hasNext();) {
                final String fieldName = j.next();
                if (!defaultLevelIISet.contains(fieldName)) {
                    j.remove();
                } // if 
            } // for
        } else {
            securityState.getFields().removeAll(defaultLevelIISet);
        } // if 
        final int afterSize = securityState.getFields().size();
        if (beforeSize != afterSize) {
            securityStatesChanged = true;
            securityState.setChanged(true);                    
        } // if 
    }    

    public void unregisterLevelTwo(Security[] security){
        unregister( security, false );
    }
    /**
     * Perform the unregistration necessary to remove the specified security
     * from the list of things that will receive market data updates.
     * @param security The security to be removed.
     */
    public void unregister(Security[] security, String exchange ) throws Exception{
        unregister(security );
    }    
    public void unregister(Security security, String exchange ) throws Exception{
        unregister(security );
    }    
    /**
     * Always true, whatever the session state.
     */
    public boolean isAlive() {
        return true;
    }    

    /**
     * Each entry is trimmed, stripped of "0x", uppercased and left-padded with zeros to four
     * characters for the hex lookup: "0x1f" looks up "001F". An entry with no match is kept in its
     * uppercased form, so "bid" looks up "0BID", misses and is added as "BID".
     */
    private Set<String> convertFidArrayToSet(final String[] fidArray) {
        final Set<String> fieldNames =
            Collections.synchronizedSet(new HashSet<String>());
        for (int i=0; i<fidArray.length; i++ ) {
            String fid = fidArray[i];
            if (fid == null) {
                continue;
            }
            fid = fid.trim();
            if (fid.length() == 0){
                continue;
            }
            final boolean startsWith0x = fid.startsWith("0x");
            if (startsWith0x) {
                fid = fid.substring(2); 
            }
            fid = fid.toUpperCase();
            String hex = fid;
            switch (hex.length()) {
                case 1:
                    hex = "000" + hex;
                    break;
                case 2:
                    hex = "00" + hex;
                    break;
                case 3:
                    hex = "0" + hex;
                    break;
            }
            final String fieldName = hexToFieldNameMap.get(hex);
            if (fieldName != null) {
                fieldNames.add(fieldName);
            } else {
                fieldNames.add(fid);                
            }
        } // for
        return fieldNames;
    }

    /**
     * Every field set is the union of the configured FIDs, the caller's IDs and both default
     * lists, so level-one registrations always include the defaults.
     */
    private Set<String> createFieldSet(String[] fieldIDs) {  

        final Set<String> fieldNames = Collections.synchronizedSet(new HashSet<String>());

        if (fidString != null && fidString.length() > 0) {
            final String[] fidArray = fidString.split(",");
            final Set<String> fidSet = convertFidArrayToSet(fidArray);
            fieldNames.addAll(fidSet);
        } // if 
        if (fieldIDs != null && fieldIDs.length > 0) {
            fieldNames.addAll(convertFidArrayToSet(fieldIDs));
        } // if 
        for (int i=0; i<DEFAULT_L1_FIDS.length; i++) {
            fieldNames.add(DEFAULT_L1_FIDS[i]);
        } // for 
        for (int i=0; i<DEFAULT_L1_REF_FIDS.length; i++) {
            fieldNames.add(DEFAULT_L1_REF_FIDS[i]);
        } // for 
        return fieldNames;
    }
    
    public boolean hasHistoricalData() {
        return true;
    }
    
    public HistoricQueryFactory getHistoricQueryFactory() {
        // A new factory bound to this adapter on every call.
        return new QueryFactory(this);
    }
    
    /**
     * Sent with a null correlation ID, so no listener is called; the rows are reachable only
     * through getHistoricData. A full request queue causes a one-second pause, other failures are
     * logged at debug level.
     */
    void requestHistory(Security[] securitySymbols, 
                        String startDate, 
                        String endDate, 
                        String[] fieldNames,
                        String flag,
                        int maxDataPoints,
                        String periodicityAdjustment) {
        try {
            String symbol = null;
            Request request = refDataService.createRequest("HistoricalDataRequest");
            for (int i = 0; i < securitySymbols.length; i++) {
                symbol = getTickerSymbol(securitySymbols[i]);
                request.append("securities", symbol);
            }
            
            if (symbol == null) {
                throw new RuntimeException("Unable to locate ticker symbol for security " + symbol + ".");
            }
            
            // set field names requested.
            for (int i = 0; i < fieldNames.length; i++) {
                request.append("fields", fieldNames[i]);
            }
            
            request.set("periodicityAdjustment", periodicityAdjustment);
            request.set("periodicitySelection", flag);
            request.set("startDate", startDate);
            request.set("endDate", endDate);
            request.set("maxDataPoints", maxDataPoints);
            request.set("returnEids", true);
          
            session.sendRequest(request, null);
        } catch (RequestQueueOverflowException e) {
            Log.error(getClass().getName(), "requestHistory", e);
            pause();
        } catch (Exception e) {
            Log.debug(getClass().getName(), "requestHistory", "Exception while sending the request for the Historical Bar data: " + e);
        }
    }

    /**
     * Used to check whether the level 2 data is available or not
     */   
    public boolean hasLevel2Data() {
        // True only when LEVEL2 was enabled in connect.
        return levelTwoAdapter != null;
    }
    
    public ILevel2QuoteAdapter getLevel2QuoteAdapter() throws Exception {
        return levelTwoAdapter;
    }
    
    /**
     * Returns the level 2 depth.
     * @return Returns the level 2 depth.
     */
    int getLevel2Depth() {
        return this.level2Depth;
    }
    
    /**
     * Parks EventProcessing between sessions; openSession wakes it once a session is open.
     */
    private void waitForOpenedSession() {
        synchronized (sessionMonitor) {
            while (!sessionOpened) {
                try {
                    sessionMonitor.wait();
                } catch (InterruptedException e) {
                    Log.error(getClass().getName(), "waitForOpenedSession() ",
                        "Error while waiting on SessionMonitor object ");
                } // try 
            } // while 
        } // synchronized 
    }

    /**
     * Returns at once if the session is not open, so SessionThread can notice the failure and
     * reopen.
     */
    private void waitForSessionStarted() {
        synchronized (sessionMonitor) {
            while (sessionOpened && !sessionStarted) {
                try {
                    sessionMonitor.wait();
                } catch (InterruptedException e){
                    Log.error(getClass().getName(),
                        "waitForSessionStarted() ", 
                        "Exception while waiting on sessionMonitor Object " + e);
                } // try 
            } // while 
        } // synchronized 
    }

    /**
     * A timeout returns without work; otherwise every message of the event is enqueued under its
     * own correlation ID, so handling happens on queue worker threads rather than here.
     */
    private void processEvent() throws Exception {
        final Event event = session.nextEvent(eventTimeout);
        if (event.eventType() == Event.EventType.TIMEOUT) {
            return;
        } // if 
        final MessageIterator i = event.messageIterator();
        while (i.hasNext()) {
            final Message message = i.next();
            if (bloombergLogging) {
                Log.debug(getClass().getName(), "Event", event.eventType().toString());
            } // if 
            multithreadedQueue.enqueue(message.correlationID(), 
                new QueueMessage(message, event.eventType().intValue()));
        } // while
    }

    /**
     * Throwables are caught so a failing message cannot end the queue worker that runs it.
     */
    private void processMessage(final Message message, final int eventType) {
        try {
            switch (eventType) {
                case Event.EventType.Constants.SESSION_STATUS:
                    processSessionEvents(message);
                    break;
                case Event.EventType.Constants.SUBSCRIPTION_STATUS:
                    processSubscriptionStatus(message);
                    break;
                case Event.EventType.Constants.REQUEST_STATUS:
                    processRequestEvents(message);
                    break;
                case Event.EventType.Constants.RESPONSE:
                    processResponseEvent(message);
                    break;
                case Event.EventType.Constants.PARTIAL_RESPONSE:
                    processPartialResponseEvent(message);
                    break;
                case Event.EventType.Constants.SUBSCRIPTION_DATA:
                    processSubscriptionDataEvent(message);
                    break;
                case Event.EventType.Constants.SERVICE_STATUS:
                    processServiceEvents(message);
                    break;     
                default:
                    processMiscEvents(message);
                    break;
            } // switch 
        } catch (Throwable t) {
            Log.error("LevelOneAdapter", "processMessage", t);
        } // try 
    }

    /**
     * Service status messages are only logged.
     */
    private void processServiceEvents(Message msg) {
        try {
            Log.debug(getClass().getName(), "printEvent(): ", "Message :" + msg.toString());
        } catch (Exception ex){
            Log.error(getClass().getName(),"processServiceEvents() ", ex);
        }
    }

    /**
     * Request status messages are only logged.
     */
    private void processRequestEvents(Message msg) {
        try {
            Log.debug(getClass().getName(),"printEvent(): ", "Message :" + msg.toString());
        } catch (Exception ex) {
            Log.error(getClass().getName(),"processRequestEvents() ",ex);
        }
    }

    /**
     * For each security in the message: a security error is logged and handled as an invalid
     * security; otherwise, if a listener is registered under the message's correlation ID, the
     * fields are gathered and delivered to it once, and if not they are written into the ticker's
     * Quote. Field exceptions are logged unless ignorable, and the ticker's listeners are notified
     * last.
     */
    private void processReferenceDataMessage(final Message msg) 
        throws Exception {
        
        if (msg.hasElement(RESPONSE_ERROR)) {
            Log.debug(getClass().getName(), "processReferenceDataMessage", " Response error message " + msg.toString());
        }
        if (msg.hasElement(SECURITY_DATA)) {
            if (bloombergLogging) {
                Log.debug(getClass().getName(), "processReferenceDataMessage",
                    " Bloomberg Message while processing Reference Data " +
                        msg.toString());
            } // if 
            Element securityDataArray = msg.getElement(SECURITY_DATA);
            int numSecurities =  securityDataArray.numValues();
            for (int i=0; i < numSecurities; i++) {
                Element securityData = securityDataArray.getValueAsElement(i);
                String tickerString = securityData.getElementAsString(SECURITY);
                Ticker ticker = getPortwareTicker(tickerString);
                Element fieldData = securityData.getElement(FIELD_DATA);

                if (securityData.hasElement(SECURITY_ERROR)) {
                    Element securityErrorElement = securityData.getElement(SECURITY_ERROR);
                    Element category = securityErrorElement.getElement("category");
                    Element subcategory = securityErrorElement.getElement("subcategory");
                    Element message = securityErrorElement.getElement("message");
                    Log.error("LevelOneAdapter", "processReferenceDataMessage",
                        "Invalid security encountered : " + tickerString + 
                        ". Error Category : " + category.getValueAsString() + 
                        ":" + subcategory.getValueAsString() + ". Message : " + 
                        message.getValueAsString());
                    if (ticker == null) {
                        Log.debug(getClass().getName(), "processReferenceDataMessage",
                            String.format("Unable to process invalid security : %s, " +
                            "ticker is null.", tickerString));
                    } else {
                        handleInvalidSecurity(tickerString, ticker);
                    } // if 
                } else {
                
                    // Reference requests from processSecurityState carry no correlation ID, so
                    // they find no listener and take the Quote path.
                    final CorrelationID correlationId = msg.correlationID();
                    int sizeMultiplier = defaultSizeMultiplier;
                    if (sizeMultiplierColumn != null){
                        final Integer sizeMult = sizeMultipliers.get(tickerString); 
                        if (sizeMult != null){
                            sizeMultiplier = sizeMult;
                        }
                    }
                    
                    final QueryResultListener resultListener = 
                        correlationIdToReferenceDataListenerMap.get(correlationId);
                    
                    final List data = new ArrayList();

                    for (int j=0; j<fieldData.numElements(); j++) {
                        Element field = fieldData.getElement(j);
                        String fieldName = field.name().toString();

                        // Lot size is captured whether or not a listener is waiting for the data.
                        if (captureLotSize && !field.isNull() && "PX_ROUND_LOT_SIZE".equals(fieldName)){
                            if (ticker == null) {
                                Log.debug(getClass().getName(), "processResponseEvent", 
                                    String.format("Unable to set lot size for symbol : %s, " +
                                    "ticker is null.", tickerString));
                            } else {
                                ticker.getSecurity().setLotSize(field.getValueAsInt32());
                            }
                        }
                        // Only populate the local Quote if we have no
                        // listener expecting the Reference Data.
                        if (resultListener == null) {
                            if (ticker == null) {
                                Log.debug(getClass().getName(), "processResponseEvent", 
                                    String.format("Unable to process reference response for %s, " +
                                        "ticker is null.", tickerString));
                            } else {
                                FieldInterpreterUtility.getInstance().processField(
                                    field, 
                                    ticker.getQuote(), 
                                    fieldName,
                                    sizeMultiplier);
                            } // if 
                        } else {
                            final Object fieldValue = BloombergDataUtil.getValue(field);
                            data.add(new BloombergFieldQueryData(fieldName, fieldValue));
                        }
                    } // for 

                    // Deliver the collected fields to the listener that issued
                    // the query, if any.
                    if (resultListener != null && !data.isEmpty()) {
                        resultListener.processData(data, true, false);
                    }
                } // if 
                // Field exceptions are checked even after a security error.
                if (securityData.hasElement(FIELD_EXCEPTIONS)) {
                    Element fieldExceptionArray = securityData.getElement(FIELD_EXCEPTIONS);
                    if (fieldExceptionArray.numValues() > 0) {
                        int numValues = fieldExceptionArray.numValues();
                        for (int k=0; k<numValues; k++) {
                            Element fieldException = fieldExceptionArray.getValueAsElement(k);

                            String errorMessage = fieldException.getElement(ERROR_INFO).getElementAsString(MESSAGE);

                            // Comparison is on the lowercased message against the lowercased
                            // IGNORABLE_ERRORS entries.
                            if (!ignorableErrorsSet.contains(errorMessage.toLowerCase()) ) {
                                Log.debug(getClass().getName(),"processResponseEvent() ",
                                    tickerString + " Cannot get the data for the fieldName : " +
                                    fieldException.getElement(FIELD_ID).getValueAsString() +
                                    " due to the exception : " +
                                    fieldException.getElement(ERROR_INFO).getElementAsString(MESSAGE) +
                                    " under the category of : " +
                                    fieldException.getElement(ERROR_INFO).getElementAsString(CATEGORY));
                            } // if 
                        } // for 
                    } // if 
                } // if 
                if (ticker != null) {
                    ticker.fireQuoteUpdated();
                } // if 
            } // for
        }
    }

    /**
     * The symbol is added to the blocked set before unregistering so a concurrent register call
     * cannot resubscribe it; both level-one and level-two fields are removed and the quote is
     * cleared.
     */
    private void handleInvalidSecurity(final String tickerSymbol, 
                                       final Ticker ticker) {
        try {
            Log.notice("LevelOneAdapter", "handleInvalidSecurity",  
                "Unregistering invalid security: " + tickerSymbol);
            final Security security = ticker.getSecurity();
            invalidSecuritySet.add(tickerSymbol);
            unregister(security);
            unregisterLevelTwo(new Security[] { security });
            resetTicker(ticker);
        } catch (Throwable t) {
            Log.error("LevelOneAdapter", "handleInvalidSecurity", t);
        } // try 
    }

    /**
     * Resets desired values in Ticker object.  This method is called to
     * clean up state before one or more security is disabled during processing.
     * @param ticker The ticker object to reset state on.
     */
    private void resetTicker(final Ticker ticker) {
        // Zeros every numeric value, blanks every text value and every dynamic field the quote
        // reports, then notifies the ticker's listeners so they see the cleared values.
        if (ticker == null) {
            return;
        } // if 
        try {
            final Quote quote = ticker.getQuote();
            if (quote != null) {
                quote.setAsk(0.0d);
                quote.setAskExchange("");
                quote.setAskSize(0);
                quote.setBid(0.0d);
                quote.setBidExchange("");
                quote.setCurrency("");
                quote.setDayHigh(0.0d);
                quote.setDayLow(0.0d);
                quote.setDisplayName("");
                quote.setExchangeRate(0d);
                quote.setIndustry("");
                quote.setLast(0.0d);
                quote.setLastExchange("");
                quote.setLastSize(0);
                quote.setLotSize(0);
                quote.setMultiplier(0.0d);
                quote.setOpen(0.0d);
                quote.setPriceMultiplier(0.0d);
                quote.setPriorClose(0.0d);
                quote.setSector("");
                quote.setTickSize(0.0d);
                quote.setType(0);
                quote.setVolume(0L);
                
                final String[] fields = quote.getAllFields();
                if (fields != null) {
                    for (int i=0; i<fields.length; i++) {
                        quote.setValue(fields[i], "");
                    } // for 
                } // if 
            } // if 
            ticker.fireQuoteUpdated();
        } catch (Throwable t) {
            Log.error("LevelOneAdapter", "resetTicker", t);
        }
    }

    /**
     * Bars and ticks are delivered part by part with the more flag. For bars, a three-part answer
     * with more true, true, false starts a new barList on the first part, appends the next two,
     * and leaves barsToFollow false so the following answer starts fresh.
     */
    private void processIntraDayDataMessage(final Message msg, final boolean more) 
        throws Exception {
        if ( msg.hasElement(RESPONSE_ERROR)) {
            Log.debug(getClass().getName(), "processIntraDayDataMessage() "," Response error message "+ msg.toString());
        }
        if (msg.hasElement(NameEnumeration.BAR_DATA)){
            if (bloombergLogging) {
                Log.debug(getClass().getName(), "processIntraDayDataMessage", 
                    " Bloomberg Message while processing Intraday Bar Data "
                        + msg.toString());
            }
            // Only this part's bars go to the listener; barList collects all parts for getBars.
            final List<Bars> responseBars = Collections.synchronizedList(new ArrayList<Bars>());
            Element data = msg.getElement(NameEnumeration.BAR_DATA).getElement(NameEnumeration.BAR_TICK_DATA);
            int numBars = data.numValues();
            Bars bars = null;
            for (int i = 0; i < numBars; i++) {
                bars = new Bars();
                Element bar = data.getValueAsElement(i);
                     
                Datetime time = bar.getElementAsDate( NameEnumeration.TIME );
                double open = bar.getElementAsFloat64( NameEnumeration.OPEN );
                double high = bar.getElementAsFloat64( NameEnumeration.HIGH );
                double low = bar.getElementAsFloat64( NameEnumeration.LOW );
                double close = bar.getElementAsFloat64( NameEnumeration.CLOSE );
                long volume = bar.getElementAsInt64( NameEnumeration.VOLUME);

                Calendar barTime = time.calendar();
                barTime.setTimeZone(TimeZone.getTimeZone("GMT"));
                bars.setTime(barTime.getTime());

                bars.setOpen(open);
                bars.setHigh(high);
                bars.setLow(low);
                bars.setClose(close);
                bars.setVolume(volume);

                responseBars.add(bars);
            } // for
            if (!barsToFollow) {
                barList = Collections.synchronizedList(new ArrayList<Bars>());
            }
            barList.addAll(responseBars);
            barsToFollow = more;

            final CorrelationID correlationId = msg.correlationID();
            final QueryResultListener listener = answerListener(correlationId, more);
            if (listener != null) {
                listener.processData(responseBars, false, more);
            } // if 
        } else if (msg.hasElement(NameEnumeration.TICK_DATA)){
            if (bloombergLogging) {
                Log.debug(getClass().getName(), "processIntraDayDataMessage",
                    " Bloomberg Message while processing Intraday tick Data "
                    + msg.toString());
            } // if 
            final List<Tick> responseTicks = Collections.synchronizedList(new ArrayList<Tick>());
            // The tick array sits inside an element of the same name, hence the repeated lookup.
            Element data = msg.getElement(NameEnumeration.TICK_DATA).getElement(NameEnumeration.TICK_DATA);
            int numTicks = data.numValues();
            for (int i=0; i<numTicks; i++) {
                Element tickElement = data.getValueAsElement(i);
                Tick tick = new Tick();
                Datetime time = tickElement.getElementAsDate(NameEnumeration.TIME);
                String type = tickElement.getElementAsString(NameEnumeration.TYPE);
                double value = tickElement.getElementAsFloat64(NameEnumeration.VALUE);
                int size = tickElement.getElementAsInt32(NameEnumeration.SIZE);

                // Each optional code is read only when its element is present in the tick.
                String cc = null;
                if (tickElement.hasElement("conditionCodes")) {
                    cc = tickElement.getElementAsString("conditionCodes");
                } // if 
                String rpsCode = null;
                if (tickElement.hasElement("rpsCode")) {
                    rpsCode = tickElement.getElementAsString("rpsCode");
                } // if 
                String exchangeCode = null;
                if (tickElement.hasElement("exchangeCode")) {
                    exchangeCode = tickElement.getElementAsString("exchangeCode");
                } // if 
                String brokerBuyCode = null;
                if (tickElement.hasElement("brokerBuyCode")) {
                    brokerBuyCode = tickElement.getElementAsString("brokerBuyCode");
                } // if 
                String brokerSellCode = null;
                if (tickElement.hasElement("brokerSellCode")) {
                    brokerSellCode = tickElement.getElementAsString("brokerSellCode");
                } // if 
                Calendar tickTime = time.calendar();
                tickTime.setTimeZone(TimeZone.getTimeZone("GMT"));
                tick.setTime(tickTime.getTime());
                
                tick.setType(type);
                tick.setValue(value);
                tick.setSize(size);
                if (cc != null) {
                    tick.setConditionCode(cc);
                } // if 
                if (rpsCode != null) {
                    tick.setRpsCode(rpsCode);
                }
                if (exchangeCode != null) {
                    tick.setExchangeCode(exchangeCode);
                }
                if (brokerBuyCode != null) {
                    tick.setBrokerBuyCode(brokerBuyCode);
                }
                if (brokerSellCode != null) {
                    tick.setBrokerSellCode(brokerSellCode);
                }
                responseTicks.add(tick);
            } // for 
            final CorrelationID correlationId = msg.correlationID();
            final QueryResultListener listener = answerListener(correlationId, more);
            if (listener != null) {
                listener.processData(responseTicks, false, more);
            } // if 
        }
    }

    /**
     * The listener of an answer. It, and the answer's thread in the queue, are kept
     * while more parts of the answer follow.
     */
    private QueryResultListener answerListener(CorrelationID correlationId, boolean more) {
        if (more) {
            return correlationIdToReferenceDataListenerMap.get(correlationId);
        }
        // Requests sent with a null correlation ID have no map entry, so the listener returned for
        // them is null.
        multithreadedQueue.removeCorrelationID(correlationId);
        return correlationIdToReferenceDataListenerMap.remove(correlationId);
    }

    /**
     * Each message carries one security's fieldData array with one element per date; DATE, OPEN,
     * HIGH, LOW, PX_LAST and VOLUME fill the typed values, and every other field is stored as text
     * with setField.
     */
    private void processHistoricalDataMessage(Message msg, boolean more) throws Exception {
        if ( msg.hasElement(RESPONSE_ERROR)) {
            Log.debug(getClass().getName(), "processHistoricalDataMessage() "," Response error message " + msg.toString());
        }
        if ( msg.hasElement(SECURITY_DATA)) {
            try {
                if (bloombergLogging) {
                    Log.debug(getClass().getName(),"processHistoricalDataMessage","Bloomberg Message while  processing HistoricalData " + msg.toString());
                }
                final List<HistoricData> responseHistory = Collections.synchronizedList(new ArrayList<HistoricData>());
                Element data = msg.getElement("securityData").getElement("fieldData");
                int numValues = data.numValues();
                HistoricData historicData = null;
                
                for (int i = 0; i < numValues; i++) {
                    historicData = new HistoricData();
                    Element bar = data.getValueAsElement(i);

                    ElementIterator itr = bar.elementIterator();
                    while (itr.hasNext()) {
                        Element barElement = itr.next();
                        Name elementName = barElement.name();

                        if (elementName.equals(NameEnumeration.DATE)) {
                            Datetime time = barElement.getValueAsDatetime();
                            historicData.setTime(time.calendar().getTime());
                        } else if (elementName.toString().equals("OPEN")) {
                            double open = barElement.getValueAsFloat64();
                            historicData.setOpen(open);
                        } else if (elementName.toString().equals("HIGH")) {
                            double high = barElement.getValueAsFloat64();
                            historicData.setHigh(high);
                        } else if (elementName.toString().equals("LOW")) {
                            double low = barElement.getValueAsFloat64();
                            historicData.setLow(low);
                        } else if (elementName.toString().equals("PX_LAST")) {
                            double close = barElement.getValueAsFloat64();
                            historicData.setClose(close);
                        } else if (elementName.toString().equals("VOLUME")) {
                            // Volume is parsed from its string form into a double.
                            double volume = Double.parseDouble(barElement.getValueAsString());
                            historicData.setVolume(volume);
                        } else {
                            historicData.setField(elementName.toString(), barElement.getValueAsString());
                        }
                    }
                    responseHistory.add(historicData);
                } // for
                // Replaced per message, so getHistoricData sees only the latest part.
                historicList = responseHistory;
                
                final CorrelationID correlationId = msg.correlationID();
                final QueryResultListener listener = answerListener(correlationId, more);
                if (listener != null) {
                    listener.processData(responseHistory, true, more);
                } // if 
            } catch (Exception e) {
                Log.debug(getClass().getName(), "processHistoricalDataMessage() ", e);
            }
        }
    }

    /**
     * Handles a partial response from the Bloomberg API.    
     * @param msg Data returned from Bloomberg.
     */
    private void processPartialResponseEvent(Message msg) throws Exception {
        // Intraday and historical partial answers go to their handlers with more set to true. Any
        // other partial answer is handled as reference data but always written into the ticker's
        // Quote, never to a listener; unlike the final-response path it skips securities whose
        // fieldData is missing or empty.
        try {
            if (msg.messageType().equals("IntradayBarResponse") || msg.messageType().equals("IntradayTickResponse")) {
                processIntraDayDataMessage(msg, true);
                return;
            } else if (msg.messageType().equals("HistoricalDataResponse")) {
                processHistoricalDataMessage(msg, true);
                return;
            }
            if(msg.hasElement(RESPONSE_ERROR)){
                Log.debug(getClass().getName(),"processPartialResponseEvent",msg.toString());
            }
            if(msg.hasElement(SECURITY_DATA)){
                final Element securityDataArray = msg.getElement(SECURITY_DATA);
                if (bloombergLogging) {
                    Log.debug(getClass().getName(),"processPartialResponseEvent","Partial data: " + msg.toString());
                }
                int numSecurities =  securityDataArray.numValues();
                for ( int i=0; i < numSecurities; i++) {
                    final Element securityData = securityDataArray.getValueAsElement(i);
                    final String tickerString = securityData.getElementAsString(SECURITY);
                    final Element fieldData = securityData.getElement(FIELD_DATA);
                    Ticker ticker = getPortwareTicker(tickerString);
                    if (securityData.hasElement(SECURITY_ERROR)) {
                        Element securityErrorElement = securityData.getElement(SECURITY_ERROR);
                        
                        Element category = securityErrorElement.getElement("category");
                        Element subcategory = securityErrorElement.getElement("subcategory");
                        Element message = securityErrorElement.getElement("message");

                        Log.error("LevelOneAdapter", "processPartialResponseEvent", 
                            "Invalid security encountered : " + tickerString + 
                            ". Error Category : " + category.getValueAsString() + 
                            ":" + subcategory.getValueAsString() + ". Message : " + 
                            message.getValueAsString());
                        
                        if (ticker == null) {
                            Log.debug(getClass().getName(), "processPartialResponseEvent",
                                String.format("Unable to process invalid security : %s, " +
                                "ticker is null.", tickerString));
                        } else {
                            handleInvalidSecurity(tickerString, ticker);
                        } // if 
                    } // if 
                    
                    // A security error usually comes with no field data, so this also skips
                    // securities just handled as invalid.
                    if ( fieldData == null || fieldData.numElements()<=0 ){
                        continue;
                    }
                    
                    int sizeMultiplier = defaultSizeMultiplier;
                    if (sizeMultiplierColumn != null){
                        final Integer sizeMult = sizeMultipliers.get(tickerString); 
                        if (sizeMult != null){
                            sizeMultiplier = sizeMult;
                        }
                    }
                    
                    for (int j=0; j < fieldData.numElements(); j++){
                        Element field = fieldData.getElement(j);
                        String fieldName = field.name().toString();

                        if (ticker == null) {
                           Log.debug(getClass().getName(), "processPartialResponseEvent", 
                                String.format("Lot size not being set for symbol : %s, " +
                                "ticker is null.", tickerString));
                        } else {
                            // Lot size is written before the field is interpreted into the Quote.
                            if (captureLotSize && !field.isNull() && "PX_ROUND_LOT_SIZE".equals(fieldName)){
                                ticker.getSecurity().setLotSize(field.getValueAsInt32());
                            } // if 
                            FieldInterpreterUtility.getInstance().processField(
                                field, 
                                ticker.getQuote(), 
                                fieldName,
                                sizeMultiplier);
                        } // if 
                    } // for 
                    if (ticker  != null) {
                        ticker.fireQuoteUpdated();
                    } // if 
                    if (securityData.hasElement(FIELD_EXCEPTIONS)) {
                        Element fieldExceptionArray = securityData.getElement(FIELD_EXCEPTIONS);
                        if (fieldExceptionArray != null && fieldExceptionArray.numValues() > 0) {
                            int numValues = fieldExceptionArray.numValues();
                            for (int k=0; k<numValues; k++) {
                                Element fieldException = fieldExceptionArray.getValueAsElement(k);
                                
                                String errorMessage = fieldException.getElement(ERROR_INFO).getElementAsString(MESSAGE);

                                if (!ignorableErrorsSet.contains(errorMessage.toLowerCase()) ) {
                                    Log.debug(getClass().getName(), "processPartialResponseEvent",
                                        tickerString + ": " + fieldException.toString());                         
                                } // if 
                            } // for 
                        } // if 
                    } // if 
                } // for
            } // if 
        } catch (Exception e) {
            Log.error(getClass().getName(), "processPartialResponseEvent", e);
        }
    }
    
    /**
     * Final answers are routed by message type; unrecognized types are only logged.
     */
    private void processResponseEvent(Message msg) throws Exception {
        try  {
            if ( msg.messageType().equals("IntradayBarResponse") || msg.messageType().equals("IntradayTickResponse")){
                processIntraDayDataMessage(msg, false); 
            } else if ( msg.messageType().equals("ReferenceDataResponse")) {    
                processReferenceDataMessage(msg);
            } else if ( msg.messageType().equals("HistoricalDataResponse")) {
                processHistoricalDataMessage(msg, false);
            }
            else if (msg.messageType().equals("AuthorizationSuccess") || msg.messageType().equals("AuthorizationFailure")){
                processAuthorizationStatus(msg);
            }else{
                Log.debug(getClass().getName(), "processResponseEvent", "Response Data is not processed for the message " + msg.toString());                
            }
        } catch (Exception e) {
            Log.error(getClass().getName(), "processResponseEvent", e);
        }
    }

    /**
     * Releases the authorization correlation ID from the queue, then records the outcome and wakes
     * authorizeUser; any message type other than AuthorizationSuccess counts as a failure.
     */
    private void processAuthorizationStatus(Message msg) { 
        if (bloombergLogging) {
            Log.debug(getClass().getName(), "processAuthorizationStatus", "Bloomberg Message while processing Authorization Data " + msg.toString());
        }
        multithreadedQueue.removeCorrelationID(msg.correlationID());
        if (msg.messageType().equals(AUTHORIZATION_SUCCESS)){
            notifyUserAuthorization(AuthorizeState.AUTHORIZED);
            Log.debug(getClass().getName(),"processAuthorizationStatus","Authorization Success for the UUID " + uuid + "and the message from BBG is: " + msg);
        }else{
            notifyUserAuthorization(AuthorizeState.UNAUTHORIZED);
            Log.debug(getClass().getName(),"processAuthorizationStatus","Authorization Failure for the UUID " + uuid + "and the message from BBG is: " + msg);                
        }        
    }

    /**
     * SessionStarted releases waitForSessionStarted; connection up and down messages are only
     * logged; termination or startup failure tears the session down through sessionClosed.
     */
    private void processSessionEvents(Message msg) {
        Name type = msg.messageType();
        if (bloombergLogging) {
            Log.debug(getClass().getName(), "processSessionEvents", msg.toString());
        }

        if (type.equals(SESSION_STARTED)) {
            sessionStarted();
            Log.info(getClass().getName(),"processSessionEvents","BBG Session Started/Established Successfully.");
        } else if (type.equals(SESSION_CONNECTION_UP)) {
            if (msg.hasElement(SERVER)) {
                String server = msg.getElementAsString(SERVER);
                Log.info(getClass().getName(),"processSessionEvents","Session Connection is up : " + server);
            } else {
                Log.info(getClass().getName(),"processSessionEvents","Session Connection is up : " + msg.toString());
            }
        } else if (type.equals(SESSION_CONNECTION_DOWN)) {
            if (msg.hasElement(SERVER)) {
                String server = msg.getElementAsString(SERVER);
                Log.info(getClass().getName(),"processSessionEvents","Session Connection is down : " + server);
            } else {
                Log.info(getClass().getName(),"processSessionEvents","Session Connection is down : " + msg.toString());
            }
       
        } else if (type.equals(SESSION_TERMINATED) || type.equals(SESSION_CONNECTION_FAILURE)) {
            sessionClosed();
            Log.info(getClass().getName(),"processSessionEvents", "Session Terminated or Connection Failure ");
        } else {
            Log.info(getClass().getName(), "processSessionEvents", "Unknown session event encountered: " + type);
        }        
    }
  
    private void processMiscEvents(Message msg) throws Exception {
        Log.debug(getClass().getName(),"processMiscEvents", "Processing " + msg.toString());
    }

    /**
     * Wakes SessionThread waiting in waitForSessionStarted.
     */
    private void sessionStarted() {
        synchronized (sessionMonitor) {
            sessionStarted = true;
            sessionMonitor.notifyAll();
        } // synchronized
    }
    
    /**
     * Clears both flags and stops the session, then wakes every sessionMonitor waiter and
     * afterwards the securityStates waiter, so authorization, start-up, event and subscription
     * loops all see the closed session; the two monitors are taken one after the other, not
     * nested.
     */
    private void sessionClosed() {
        synchronized (sessionMonitor) {
            sessionStarted = false;
            sessionOpened = false;
            cleanUpSession();
            sessionMonitor.notifyAll();
        } // synchronized 
        synchronized (securityStates){
            securityStates.notifyAll();
        }
    }

    /**
     * Field-level exceptions are logged unless their description is ignorable; a
     * SubscriptionTerminated message whose reason category is LIMIT, ignoring case, is reported to
     * MarketDataStatusManager.
     */
    private void processSubscriptionStatus(Message msg) throws Exception {
        if (bloombergLogging) {
            Log.debug(getClass().getName(), "processSubscriptionStatus", 
                "Bloomberg Message while processing the subscription Status Data" + 
                " for ticker : " + msg.topicName() + " : " + msg.toString());
        }

        if ( msg.hasElement(EXCEPTIONS) ){
            Element exceptions = msg.getElement(EXCEPTIONS);
            for ( int i=0; i<exceptions.numValues();i++){
                Element exInfo = exceptions.getValueAsElement(i);
                Element fieldId = exInfo.getElement(FIELD_ID);
                Element reason = exInfo.getElement(REASON);
                
                if ( fieldId != null && reason != null
                    && reason.hasElement(DESCRIPTION)
                    && reason.hasElement(CATEGORY)){
                    String errorMessage = reason.getElementAsString(DESCRIPTION);
                    if (!ignorableErrorsSet.contains(errorMessage.toLowerCase()) ) {
                        Log.debug(getClass().getName(), "processSubscriptionStatus() ",
                            " Exception Message from Bloomberg while processing " + 
                            "data for the security:  " + msg.topicName() + " : for " + 
                            "the fieldName : " + fieldId.getValueAsString() + " : " +
                            "due to the error message : " + 
                            reason.getElementAsString(DESCRIPTION) + 
                                " : under the category of : " +
                                reason.getElementAsString(CATEGORY));
                    } // if 
                }
                else {
                    Log.debug(getClass().getName(), "processSubscriptionStatus", 
                    "Bloomberg message while processing Subscritption_status message : " + msg.toString()); 
                }
           }
        }
        
        // Check if subscription has been terminated and if the subscription 
        // limit has been breached.  If so, notify any registered listeners.
        if ( msg.messageType().equals(SUBSCRIPTION_TERMINATED)) {
            Element reason = msg.getElement(REASON);
            // A termination without a reason has nothing to report.
            if ( reason.isNull()) {
                return;
            } // if 
            String category = reason.getElementAsString(CATEGORY);
            if (category.equalsIgnoreCase("LIMIT")) {
                String description = reason.getElementAsString(DESCRIPTION);
                String message = String.format("Subscription Limit breached: %s", description);
                Log.debug(getClass().getName(), "processSubscriptionStatus", message);
                MarketDataStatusManager.getInstance().subscriptionTerminated(message);
            } // if 
        } // if 
    }

    /**
     * Processing the data events Other than the Historic Data. 
     * @param msg 
     */
    private void processSubscriptionDataEvent(final Message msg) 
        throws Exception {
        // The correlation ID leads to the SecurityState and through its SMF ticker to the Ticker;
        // VWAP streams have no entry in correlationIDToSecurityState and are instead routed
        // through vwapCorrelatorMap to their listener. Other messages have each field applied to
        // the level-two book or to the Quote, and the ticker is notified.
        if (bloombergLogging) {
            Log.debug(getClass().getName(), "processSubscriptionDataEvent", 
                "Bloomberg message while processing Subscription Data Event for the ticker : " +
                    msg.topicName() + " and Message is : " + msg.asElement().toString());
        }

        final CorrelationID correlationID = msg.correlationID();
        SecurityState securityState = correlationIDToSecurityState.get(correlationID);

        Ticker ticker = null; 
        String smfTicker = null;
        Security security = null;
        int sizeMultiplier = defaultSizeMultiplier;
        if (securityState != null) {
            smfTicker = securityState.getSmfTicker();
            ticker = getPortwareTicker(smfTicker);
            if (ticker == null) {
                Log.debug(getClass().getName(), "processSubscriptionDataEvent",
                    "Ticker Object is null for symbol " + 
                    securityState.getSmfTicker());
                // Data for a security whose Ticker cannot be found is dropped.
                return;
            } 
            security = ticker.getSecurity();

            // Check if there is a size multiplier to use 
            if (sizeMultiplierColumn != null){
                final Integer sizeMult = sizeMultipliers.get(smfTicker); 
                if (sizeMult != null){
                    sizeMultiplier = sizeMult;
                } // if 
            }
            
            // Data still arriving for a blocked security clears its quote instead of updating it.
            if (invalidSecuritySet.contains(smfTicker)) {
                resetTicker(ticker);
                return; // bail from processing...
            } // if 
        }
        
        OrderedQuoteBook orderedQuoteBook = null;
        BloombergOrderedQuoteList bidList = null;
        BloombergOrderedQuoteList askList = null;

        if (vwapCorrelatorMap.containsKey(correlationID)) {
            final QueryResultListener listener = vwapCorrelatorMap.get(correlationID);
            processVWAPData(msg, listener);
        } else {
            int numFields = msg.asElement().numElements();
            // Add the data points to the quote object.
            for (int i=0; i < numFields; i++) {
                Element field = msg.asElement().getElement(i);
                String fieldName = field.name().toString();

                if (defaultLevelIISet.contains(fieldName)) {
                    if (!field.isNull() && levelTwoAdapter != null) {
                        // The quote book and its two sides are fetched once per message and reused
                        // for every level-two field in it.
                        if (orderedQuoteBook == null) {
                            orderedQuoteBook = levelTwoAdapter.findQuoteBook(smfTicker);
                            bidList = (BloombergOrderedQuoteList) orderedQuoteBook.getBidList();
                            askList = (BloombergOrderedQuoteList) orderedQuoteBook.getAskList();
                        } // if 
                        final BloombergOrderedQuoteList orderedQuoteList =
                            fieldName.startsWith("BEST_ASK") ? askList : bidList;
                        if (orderedQuoteList != null) {
                            // Subtracting 49, the character code of '1', turns the ninth character
                            // into a zero-based level: BEST_BID2 gives level 1 and BEST_ASK1_SZ
                            // gives level 0.
                            int level = fieldName.charAt(8) - 49;
                            // Names of length nine are price fields, scaled by the security's
                            // price multiplier; the longer _SZ names are sizes, so a size of 3
                            // with multiplier 100 is stored as 300.
                            if (fieldName.length() == 9) {
                                orderedQuoteList.setPrice(
                                    level, 
                                    security.getPriceMultiplier() * 
                                        field.getValueAsFloat64());
                            } else {
                                orderedQuoteList.setSize(
                                    level,
                                    sizeMultiplier * field.getValueAsInt32());
                            } // if 
                        } // if 
                    } // if 
                } else {  
                    if (captureLotSize && !field.isNull() && 
                        "PX_ROUND_LOT_SIZE".equals(fieldName)){
                        security.setLotSize(field.getValueAsInt32());
                    }
                    FieldInterpreterUtility.getInstance().processField(
                        field, 
                        ticker.getQuote(), 
                        fieldName,
                        sizeMultiplier);
                } // if 
            } // for
            if (ticker != null) {
                ticker.fireQuoteUpdated();
            }
        }    
    }
    
    /**
     * Falls back to the given name when no original symbol was recorded for it by getTickerSymbol.
     */
    private Ticker getPortwareTicker(final String bloombergTicker) {
        final String actualTicker = originalTickerSymbolMapping.get(bloombergTicker);
        if (StringUtils.isNullOrWhitespace(actualTicker)) {
            return getTicker(bloombergTicker);
        } // if 
        return getTicker(actualTicker);
    }

    /**
     * Every element of the message becomes one BloombergFieldQueryData and the whole list is
     * delivered in a single call; exceptions are logged at debug level.
     */
    private void processVWAPData(final Message msg, 
        final QueryResultListener queryResultListener) {
        try {
            Element eleFields = msg.asElement();
            final List data = new ArrayList();
            
            for(int i=0;i<eleFields.numElements();i++){
                Element field = eleFields.getElement(i);
                String fieldName = field.name().toString();
                final Object fieldValue = BloombergDataUtil.getValue(field);
                data.add(new BloombergFieldQueryData(fieldName, fieldValue));
            }
            queryResultListener.processData(data, false, false);
        } catch (Exception e){
            Log.debug(getClass().getName(), "processVWAPData", 
                " Exception while processing VWAP data : " + e, e);                
        }
    }
    
    public void reConnect() throws Exception {
    }
    public void stop() throws Exception {
    }

    /**
     * YES, TRUE and ON mean true and NO, FALSE and OFF mean false, ignoring case; any other value,
     * including " true" with a space, is logged and yields the default.
     */
    private boolean getBoolean(final Properties prop, 
        final String key, 
        final boolean defaultValue) {
        if (key == null) {
            return defaultValue;
        } // if 
        final String value = prop.getProperty(key);
        if (value == null) {
            return defaultValue;
        } // if 
        if (isTrue(value)) {
            return true;
        } // if 
        if (isFalse(value)) {
            return false;
        }
        Log.error("LevelOneAdapter", "getBoolean", key + " = " + value);
        return defaultValue;
    }
    
    private int getInteger(final Properties properties, 
        final String key, 
        final int defaultValue) {
        return getInteger(properties, key, defaultValue, true);
    }

    /**
     * The value is trimmed before parsing, so " 64 " reads as 64; an unparsable value is logged
     * and the default returned, and logValue controls only the notice that reports the outcome.
     */
    private int getInteger(final Properties properties, 
        final String key, 
        final int defaultValue, 
        final boolean logValue) {
        int intValue = defaultValue;
        boolean valueSpecified = false;
        if (!StringUtils.isNullOrWhitespace(key)) {
            final String value = properties.getProperty(key);
            if (!StringUtils.isNullOrWhitespace(value)) {
                try {
                    intValue = Integer.valueOf(value.trim());
                    valueSpecified = true;
                } catch (Throwable e ) {
                    Log.error("LevelOneAdapter", "getInteger", 
                        String.format("%s = %s", key, value), e);
                } // try
            } // if 
        } // if 
        if (logValue) {
            if (valueSpecified) {
                Log.notice("LevelOneAdapter", "getInteger", String.format("%s = %d", key, intValue));
            } else {
                Log.notice("LevelOneAdapter", "getInteger", 
                    String.format("%s not specified. Defaulting to %d.", key, defaultValue));
            } // if 
        } // if 
        return intValue;
    }

    private boolean isTrue(String value) {
        return "YES".equalsIgnoreCase(value) ||
               "TRUE".equalsIgnoreCase(value) ||
               "ON".equalsIgnoreCase(value);
    }

    private boolean isFalse(String value) {
        return "NO".equalsIgnoreCase(value) ||
               "FALSE".equalsIgnoreCase(value) ||
               "OFF".equalsIgnoreCase(value);
    }

    /**
     * Every correlation ID is registered with the queue before its request or subscription is
     * sent, so this must not run before connect has built the queue.
     */
    private CorrelationID createCorrelationID(final Object id) {
        final CorrelationID correlationID = new CorrelationID(id);
        multithreadedQueue.addCorrelationID(correlationID);
        return correlationID;
    }
}
