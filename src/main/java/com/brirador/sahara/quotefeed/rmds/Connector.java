/*
 * Keeps one shared connection to the market data session and is the listener for session, record
 * service and time series service events. connect reads key/value settings from rmds.properties
 * into a config database, optionally loads native libraries, instantiates the FID interpreter by
 * class name, releases any earlier session, then opens a new session and creates both services.
 * The connected flag follows session and service events, and the registered connection listener is
 * told when the session goes down or comes back up. A level 2 size multiplier map is built from a
 * file or a setting and stored as XML bytes, or read back from that store. An update counter, with
 * an optional timer, reports the incoming update rate.
 */
package com.brirador.sahara.quotefeed.rmds;

import com.brirador.sahara.quotefeed.fidmap.IFidMapper;
import com.brirador.sahara.quotefeed.fidmap.ReutersFIDMapper;
import com.brirador.utils.Log;
import com.brirador.utils.properties.ConfigUtilFactory;
import com.brirador.utils.properties.PropertyFile;
import com.reuters.sfc.Session;
import com.reuters.sfc.SessionClient;
import com.reuters.sfc.SessionException;
import com.reuters.sfc.historical.general.TimeSeriesService;
import com.reuters.sfc.historical.general.TimeSeriesServiceClient;
import com.reuters.sfc.realtime.general.RTRecordService;
import com.reuters.sfc.realtime.general.RTRecordServiceClient;
import com.reuters.utility.ObjectId;
import com.reuters.utility.config.ConfigVariable;
import com.reuters.utility.config.XConfigDb;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.IOUtils;

/**
 * This class is used to establish connection to the Reuters RMDS server.
 * Its configuration is read from the <code>rmds.properties</code> file in the root directory;
 * every entry is registered under the product name "PORTWARE".
 * The serviceName attribute identifies the specific service to be used for real-time quote
 * data and time series data.
 */
public class Connector implements SessionClient, RTRecordServiceClient, TimeSeriesServiceClient {

    public static final String VERSION = "20161123152527000";
    private static final String className = Connector.class.getSimpleName();
    private static final String productName = "PORTWARE";
    /**
     * Config lookups and session creation use this context, and every loaded setting is registered
     * under the same product name.
     */
    protected ObjectId context = new ObjectId(productName);
    private XConfigDb configDb;
    protected Session session;
    private RTRecordService service;
    private TimeSeriesService timeSeriesService;
    private AbstractFIDInterpreter fidInterpreter;
    private Properties qfProperties;
    private String serviceName;
    private boolean connected;
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile Connector singleton;
    private static HashMap level2MultiplierMap;
    private IConnectionListener connectionListener;
    /**
     * updateCounter is bumped by feed handlers; lastCounter holds the value seen at the previous
     * timer tick.
     */
    private volatile long updateCounter = 0;
    private long lastCounter = 0;
    private int updateTimer;
    public static final String REUTERS_UPDATE_TIMER_PROPERTY = "REUTERS_UPDATE_TIMER";
    private IFidMapper fidMapper = new ReutersFIDMapper();

    /**
     * Creates the instance lazily; only the first caller that finds it null inside the class lock
     * constructs it.
     */
    public static Connector getInstance() {
        if (singleton == null) {
            synchronized (Connector.class) {
                if (singleton == null) {
                    singleton = new Connector();
                }
            }
        }
        return singleton;
    }

    private Connector() {
        // A positive REUTERS_UPDATE_TIMER, in seconds, starts a timer that fires immediately and
        // then every that many seconds; zero or negative disables rate reporting.
        updateTimer = PropertyFile.getInstance().getInteger(REUTERS_UPDATE_TIMER_PROPERTY, 0);
        if (updateTimer > 0) {
            Timer tmUpdatesStats = new Timer();
            tmUpdatesStats.schedule(new TimerTask() {
                @Override
                public void run() {
                    processUpdateTimer();
                }
            }, 0, updateTimer * 1000);
        }
    }

    private void processUpdateTimer() {
        // Prints only when updates arrived since the last tick; e.g. a 5 second timer with the
        // counter moving from 100 to 350 reports 250 updates, 50 per second, using integer
        // division.
        if (updateCounter != lastCounter) {
            long numberOfUpdates = updateCounter - lastCounter;
            System.out.println(String.format("Received %d updates in last %d seconds, %d / sec.", numberOfUpdates, updateTimer, numberOfUpdates / updateTimer));
            lastCounter = updateCounter;
        }
    }


    private static void loadReutersLibraries() {
        final String method = "loadReutersLibraries()";
        final String[] dlls = {"sipc32", "ssl48w32", "FDacsLib", "sass3j", "sslj"};
        // Each library is attempted independently; a failure is logged and the remaining libraries
        // are still loaded.
        for (int i = 0; i < dlls.length; i++) {
            try {
                System.loadLibrary(dlls[i]);
                Log.debug(className, method, "Loaded library " + dlls[i]);
            }
            catch (SecurityException se) {
                Log.error(className, method, "Failed to load " + dlls[i] + " library", se);
            }
            catch (UnsatisfiedLinkError ule) {
                Log.error(className, method, "Failed to load " + dlls[i] + " library", ule);
            }
        }
    }

    /**
     * Must run before getRealTimeService, getTimeSeriesService or getSetting return anything
     * useful, since the config database, session and services are only created here.
     */
    public void connect(Properties properties) throws Exception {
        qfProperties = properties;
        loadConfig();
        //loading needed dlls
        ConfigVariable serverType = configDb.variable(context, "serverType");
        // Native libraries are loaded only when serverType is exactly "sass3".
        if (serverType != null && serverType.toString().equals("sass3"))
            Connector.loadReutersLibraries();
        //getting service name for RTRecordService initialization
        ConfigVariable serviceNameObj = configDb.variable(context, "serviceName", "IDN_SELECTFEED");
        serviceName = serviceNameObj.toString();
        String version = "3.5.6.1_F21";
        Log.debug(className, "connect", "Reuters version: " + version);
        loadInterpreter();
        //creating session
        try {
            // Drops the services and releases any previous session first, so calling connect again
            // replaces the old connection rather than leaking it.
            stop();
            Log.notice(className, "createSession", "Initializing connection...");
            session = Session.create(context, configDb);
            session.addClient(this);
            Log.notice(className, "createSession", "Created a session to receive real-time data");
            Log.notice(className, "createSession", "Added itself as a listener to receive session events");
            // The initial state comes from the session; processSessionUp, processSessionInfo and
            // processServiceSync update it later.
            this.connected = session.isConnected();
        } catch (SessionException se) {
            Log.error(className, "connect", "Error creating a session, failed to connect", se);
            this.connected = false;
            throw se;
        }
        //init services
        try {
            createServices();
        } catch (Exception e) {
            Log.error(className, "connect", "Error creating real-time services", e);
            throw e;
        }
    }

    public boolean isAlive() {
        return connected;
    }

    public void reConnect() throws Exception {
    }

    public void stop() throws Exception {
        stopServices();
        //stopping session if was initialized
        releaseSession();
    }

    private void releaseSession() {
        if (session != null){
            session.dropClient(this);
            Session.release(session);
            Log.debug(className, "stopServices()", "Releasing Reuters session");
            session = null;
            connected = false;
        }
    }

    private void stopServices() {
        if (service != null) {
            service.dropClient(this);
            Log.debug(className, "stopServices()", "Stopping Reuters RTRecordService");
            service = null;
        }
        if (timeSeriesService != null) {
            timeSeriesService.dropClient(this);
            Log.debug(className, "stopServices()", "Stopping Reuters TimeSeriesService");
            timeSeriesService = null;
        }
    }

    private void loadConfig() throws Exception {
        String rootDir = PropertyFile.getInstance().getRootDir("C:/PTS");
        String filename = rootDir +  File.separator + "rmds.properties";
        File file = new File(filename);
        // A missing file aborts connect with an exception before any session is created.
        if (!file.exists()) {
            throw new Exception(filename + "does not exist, please contact admin.");
        }

        Properties p = new Properties();
        BufferedInputStream lBufferedInputStream = null;
        FileInputStream lFileInputStream = null;
        try {
            p.load(lBufferedInputStream = new BufferedInputStream(lFileInputStream = new FileInputStream(file)));
        } finally {
            IOUtils.closeQuietly(lFileInputStream);
            IOUtils.closeQuietly(lBufferedInputStream);   
        }
        // Copies every key/value pair into a new config database, replacing whatever an earlier
        // connect loaded, and logs each pair.
        Iterator ite = p.keySet().iterator();
        configDb = new XConfigDb();
        while (ite.hasNext()) {
            String key = (String) ite.next();
            String value = p.getProperty(key);
            configDb.addVariable(productName, key, value);
            Log.info(className, "loadConfig", "*" + key + "=" + value);
        }
    }

    /**
     * This method initiate available services for session: currently it's only
     * RTRecordService and TimeSeriesService
     */
    private void createServices() {
        this.createRecordService();
        this.createTimeSeriesService();
    }

    /**
     * Creates instance of RTRecordService which is used to get real-time quotes.
     * Also assigns itself to the list of this service's clients to receive events.
     */
    private void createRecordService() {
        Log.notice(className, "createRecordService", "Creating record service for real-time market data, service name:" + serviceName);
        this.service = this.session.getRecordService(serviceName);
        this.service.addClient(this);
        Log.notice(className, "createRecordService", "real-time service is " + (
                service.active() ? "active" : "inactive"));
        if (service.active()) {
            Log.info(className, "createRecordService", "Record Service active, ready to receive real-time data");
        } else {
            Log.error(className, "createRecordService", "Failed to initialize record service, " + service.text());
        }
    }

    /**
     * Creates instance of TimeSeriesService which is used to get historical data.
     */
    private void createTimeSeriesService() {
        Log.notice(className, "createTimeSeriesService", "Creating service for time series data, service name:" + serviceName);
        this.timeSeriesService = this.session.getTimeSeriesService(serviceName);
        this.timeSeriesService.addClient(this);
        Log.notice(className, "createTimeSeriesService", "time series service is " + (service.active() ? "active" : "inactive"));
        if (service.active()) {
            Log.info(className, "createTimeSeriesService", "Time series Service active, ready to receive data");
        } else {
            Log.error(className, "createTimeSeriesService", "Time Series service failed, unable to get historical data" + session.getErrorText());
        }
    }

    private void loadInterpreter() {
        String fidInterpreterClassname = qfProperties.getProperty("FIDInterpreter", "com.brirador.sahara.quotefeed.rmds.TriarchFIDInterpreter");
        try {
            // Reflection requires a public no-argument constructor; on any failure the error is
            // logged and the field keeps its previous value.
            fidInterpreter = (AbstractFIDInterpreter) Class.forName(fidInterpreterClassname).newInstance();
        } catch (Exception e) {
            Log.error(className, "loadInterpreter", "Unable to load the FID interpreter " + fidInterpreterClassname);
        }
    }

    public AbstractFIDInterpreter getFIDInterpreter() {
        // retry loading if an earlier attempt failed
        if (this.fidInterpreter == null)
            loadInterpreter();
        return this.fidInterpreter;
    }

    public RTRecordService getRealTimeService() {
        return this.service;
    }

    public TimeSeriesService getTimeSeriesService() {
        return this.timeSeriesService;
    }

    public void processSessionDown(Session session, String location, String reason) {
        Log.error(className, "processSessionDown", "location: " + location + ", reason: " + reason);
        this.connected = false;
        // Marks the connection down and notifies the listener registered with
        // addConnectionListener.
        this.connectionListener.connectionDown();
    }

    public void processSessionInfo(Session session, String text) {
        Log.debug(className, "processSessionInfo", "session info " + session.toString() + "," + session.getErrorText());
        this.connected = session.isConnected();
    }

    public void processSessionUp(Session session, String location) {
        Log.notice(className, "processSessionUp", "session started at location " + location);
        // The listener is notified only on a transition from disconnected, so repeated up events
        // fire connectionUp once.
        if (!this.connected) {
            this.connected = true;
            this.connectionListener.connectionUp();
        }

    }

    public void processServiceInactive(RTRecordService s) {
        Log.emergency(className, "processServiceInactive", "Record service is inactive: " + s.text());
        // When the record service is still inactive, both services are dropped and fetched again
        // from the current session.
        if (!s.active()) {
            stopServices();
            createServices();
        }
    }

    public void processServiceInfo(RTRecordService s) {
        Log.debug(className, "processServiceInfo", "Record service Info: " + s.text());
    }

    public void processServiceStale(RTRecordService s) {
        Log.notice(className, "processServiceStale", "Record service stale: " + s.text());
    }

    public void processServiceSync(RTRecordService s) {
        Log.debug(className, "processServiceSync", "Record service sync:" + s.text());
        // Only ever sets the flag to true; losing the connection is reported through the session
        // callbacks.
        if (s.active()) {
            this.connected = true;
        }
    }

    public void processServiceInactive(TimeSeriesService s) {
        Log.emergency(className, "processServiceInactive", "Time series service is inactive: " + s.text());
    }

    public void processServiceInfo(TimeSeriesService s) {
        Log.debug(className, "processServiceInfo", "Time series service info: " + s.text());
    }

    public void processServiceStale(TimeSeriesService s) {
        Log.notice(className, "processServiceStale", "Time series service stale: " + s.text());
    }

    public void processServiceSync(TimeSeriesService s) {
        Log.debug(className, "processServiceSync", "Time series service sync:" + s.text());
    }

    public String getSetting(String key) {
        String value = "";
        // Returns the empty string when the key was not configured.
        ConfigVariable variable = this.configDb.variable(this.context, key);
        if (variable != null) {
            value = variable.toString();
        }
        return value;
    }

    /**
     * Loads the multiplier settings.
     *
     * @param file the file
     */
    public void loadMultiplierSettings(File file) {
        // A missing file leaves the current multiplier map unchanged.
        if (!file.exists()) {
            Log.notice(getClass().getName(), "loadMultiplierSettings()", "File not found " + file);
            return;
        }

        Properties p = new Properties();
        BufferedInputStream lBufferedInputStream = null;
        FileInputStream lFileInputStream = null;
        try {
            // On a read error the method returns after the finally block closes both streams,
            // without touching the map.
            p.load(lBufferedInputStream = new BufferedInputStream(lFileInputStream = new FileInputStream(file)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        finally{
            IOUtils.closeQuietly(lFileInputStream);
            IOUtils.closeQuietly(lBufferedInputStream);       
        }
        // The static map is replaced wholesale with the file's pairs and then persisted.
        Iterator ite = p.keySet().iterator();
        level2MultiplierMap = new HashMap();
        while (ite.hasNext()) {
            String key = (String) ite.next();
            String value = p.getProperty(key);
            level2MultiplierMap.put(key, value);
        }
        saveSettingsToDB(level2MultiplierMap);
    }

    /**
     * Saves L2 multiplier settings to db
     *
     * @param multiplierMap map with settings
     */
    private void saveSettingsToDB(HashMap multiplierMap) {
        // Serializes the map to XML bytes and stores them under a fixed group and key names;
        // failures are logged, not thrown.
        byte[] arr = null;
        try {
            arr = ConfigUtilFactory.ObjectToXml(multiplierMap);
            ConfigUtilFactory.getInstance().saveBytes("GLOBAL", "reuters.level2SizeMultiplier", "rmdslevel2properites", arr);
            Log.notice(className, "save", "Params map saved to DB");
        } catch (Exception e) {
            Log.logException(5, e);
        }
    }

    /**
     * Returns multiplier settings.
     *
     * @return the l2 multiplier settings
     */
    public Map getL2MultiplierSettings() {
        // A non-empty in-memory map wins over the stored copy; an empty or missing one triggers a
        // load from the store.
        if (level2MultiplierMap != null && level2MultiplierMap.size() > 0) {
            return level2MultiplierMap;
        }
        byte[] arr = null;
        Object obj = null;
        Map map = null;
        try {
            arr = ConfigUtilFactory.getDefaultInstance().loadBytes("GLOBAL", "reuters.level2SizeMultiplier", "rmdslevel2properites");
            obj = ConfigUtilFactory.XmltoObject(arr);
            map = (Map) obj;
            // If loading fails or yields null, the current map is returned as is, which may be
            // null or empty.
            if (map != null)
                level2MultiplierMap = (HashMap) map;
        } catch (Exception e) {
            Log.notice(className, "getMultiplierSettings()", "Unable to load params data from Portware DB", e);
        }
        return level2MultiplierMap;
    }

    public void loadMultiplierSettings() {
        String l2SizeByMakrets = getSetting("L2SizeByMarkets");
        // The map is always replaced, even when the setting is empty, which leaves it empty.
        level2MultiplierMap = new HashMap();
        if (l2SizeByMakrets != null && l2SizeByMakrets.length() > 0) {
            String[] tokens = l2SizeByMakrets.split(",");
            for (int i = 0; i < tokens.length; i++) {
                String token = tokens[i];
                // Each comma-separated token is split at its first colon into exchange and size;
                // e.g. "A:100,B:10" yields A to 100 and B to 10.
                int index = token.indexOf(":");
                String exch = token.substring(0, index);
                String size = token.substring(index + 1);
                level2MultiplierMap.put(exch, size);
            }
            Log.debug(this.getClass().getName(), "init", "L2SizeByMarkets is set");
        }
        // Only a non-empty map is persisted, so an empty setting never overwrites the stored copy.
        if (level2MultiplierMap.size() > 0)
            saveSettingsToDB(level2MultiplierMap);
    }

    public void addConnectionListener(IConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    /**
     * Called for each incoming update; the timer in the constructor turns the running count into a
     * rate.
     */
    public void incrementUpdateCounter() {
        updateCounter++;
    }

    public long getUpdateCounter() {
        return updateCounter;
    }

    public IFidMapper getFidMapper() {
        return fidMapper;
    }
}
