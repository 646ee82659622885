/*
 * Keeps one shared set of Rendezvous connections for three security types: listed, OTC and
 * foreign. connect merges nyfix.properties into the caller's properties and opens the native Tibrv
 * library. It then tries to build an RVD transport, queue and dispatcher for each type, and counts
 * as connected if any one transport is valid. getTransport and getQueue route an exchange code
 * through ExchangeCodes to the matching type, so they return null until connect has built that
 * type. stop tears everything down and closes Tibrv.
 */
package com.brirador.sahara.quotefeed.nyfix;

import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;
import com.tibco.tibrv.Tibrv;
import com.tibco.tibrv.TibrvDispatcher;
import com.tibco.tibrv.TibrvErrorCallback;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvListener;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgCallback;
import com.tibco.tibrv.TibrvQueue;
import com.tibco.tibrv.TibrvRvdTransport;
import com.tibco.tibrv.TibrvTransport;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * Manages the Rendezvous transports, queues and dispatchers used for
 * listed, OTC and foreign securities.
 */
public class ConnectionManager implements TibrvMsgCallback, TibrvErrorCallback {
	
	/**
	 * Singleton instance of this class.
	 */
	private static volatile ConnectionManager singleton = null;
	
	/**
	 * Set to true only by connect, and only when at least one transport reports valid; stop leaves
	 * it unchanged.
	 */
	private boolean connected = false;
	/**
	 * This is the caller's own Properties object, not a copy, so the putAll in connect changes the
	 * caller's map as well.
	 */
	private Properties properties = null;
		
	/**
	 * These fields are package-private and stay null until connect. A type whose network parameter
	 * is missing never gets a transport, so its field stays null.
	 */
	TibrvTransport listedTransport = null;
	TibrvTransport otcTransport = null;
	TibrvTransport foreignTransport = null;

	/**
	 * Each dispatcher runs the events of the queue beside it on its own thread, one dispatcher per
	 * queue.
	 */
	TibrvDispatcher listedDispatcher = null;
	TibrvDispatcher otcDispatcher = null;
	TibrvDispatcher foreignDispatcher = null;
	
	TibrvQueue listedQueue = null;
	TibrvQueue otcQueue = null;
	TibrvQueue foreignQueue = null;
	
	/**
	 * These are read once in connect and shared by all three types unless useLocalTibParameters is
	 * set.
	 */
	private String globalrvService = null;
	private String globalrvNetwork = null;
	private String globalrvDaemon = null;
	/**
	 * When true, each create method reads keys prefixed with LISTED_, OTC_ or FOREIGN_ instead of
	 * the global values.
	 */
	private boolean useLocalTibParameters = false;
	
	/**
	 * Gets a single instance of this class.
	 * 
	 * @return A single instance of this class.
	 */
	public static ConnectionManager getInstance() {
		// This is double-checked locking. The volatile field makes the second check, inside the
		// lock, see a fully built instance, and the lock ensures only one instance is ever
		// created.
		if (singleton == null) {
			synchronized (ConnectionManager.class) {
				if (singleton == null) {
					singleton = new ConnectionManager();					
				}
			}		
		}
		return singleton;
	}			

	/**
	 * The constructor is private, so the only instance comes from getInstance.
	 */
	private ConnectionManager() {		
	}

    /**
     * Every message passed to this callback is ignored.
     */
    public void onMsg(TibrvListener listener, TibrvMsg msg) {
    }

    /**
     * Rendezvous errors are logged with the throwable when one is supplied and without it when it
     * is null.
     */
    public void onError(Object listener, int error, String message, Throwable t) {
        if(t == null) {
            Log.error(this.getClass().getName(), "onError", message);
        }
        else {
            Log.error(this.getClass().getName(), "onError", message, t);
        }        
    }
       
	/**
	 * Opens the Rendezvous transports.
	 * 
	 * @param prop Connection properties, extended with the contents of nyfix.properties.
	 * @throws Exception Thrown if there was a problem connecting.
	 */
	public void connect(Properties prop) throws Exception  {								
		this.properties = prop;

		// loadConfig throws if the file is missing, before Tibrv is opened. Because of putAll, a
		// key in the file overrides the same key passed in by the caller.
		Properties p = loadConfig();
		properties.putAll(p);
		
		try {
			// native implementation
			Tibrv.open(2);
		}
		catch(TibrvException e) {
			// A failure here is rethrown, so no transport is built and connected stays false.
			Log.error(this.getClass().getName(), "connect", "Failed to open Tibrv in native implementation", e);
			throw e;
		}
		
		boolean listedStatus = false;
		boolean otcStatus = false;
		boolean foreignStatus = false;
		
		// Service and daemon default to 7500 and tcp:7500, but the network has no default; a
		// missing network is what switches to the per-type keys below.
		globalrvService = properties.getProperty("rvService", "7500");
		globalrvNetwork = properties.getProperty("rvNetwork");
		globalrvDaemon = properties.getProperty("rvDaemon", "tcp:7500");
		
		// Without a global network, each security type uses its own prefixed parameters
		if (globalrvNetwork == null || globalrvNetwork.length() == 0) {
			useLocalTibParameters = true;
		}
		
		// Each type is tried on its own. A TibrvException is logged and leaves that type's status
		// false without stopping the others. Other exception types, such as one thrown by
		// loadConfig, still propagate.
		try {
			listedStatus = this.createListedTransport();
		}
		catch(TibrvException e) {
			Log.error(this.getClass().getName(), "connect", "Failed to create TibrvTransport for listed securities", e);
		}
		
		try {
			otcStatus = this.createOTCTransport();
		}
		catch(TibrvException e) {
			Log.error(this.getClass().getName(), "connect", "Failed to create TibrvTransport for OTC securities", e);
		}	
		
		try {
			foreignStatus = this.createForeignTransport();
		}
		catch(TibrvException e) {
			Log.error(this.getClass().getName(), "connect", "Failed to create TibrvTransport for foreign securities", e);
		}	
		
		// For example, if listed is valid, OTC has no network and foreign throws, connected still
		// becomes true.
		if(listedStatus || otcStatus || foreignStatus) {
			connected = true;
		}		
		
	}
	
	/**
	 * Returns false without creating anything when the chosen network is null or empty. Otherwise
	 * it builds the transport, queue and dispatcher and returns the transport's isValid result; a
	 * transport that is not valid still gets a queue and a dispatcher.
	 */
	private boolean createListedTransport() throws Exception {
		String service = null;
		String network = null;
		String daemon = null;
		
		if (useLocalTibParameters) {
			service = properties.getProperty("LISTED_rvService", "7500");
			network = properties.getProperty("LISTED_rvNetwork");
			daemon = properties.getProperty("LISTED_rvDaemon", "tcp:7500");
		} else {
			service = globalrvService;
			network = globalrvNetwork;
			daemon = globalrvDaemon;
		}

		if (network == null || network.length()==0) {
			Log.error(this.getClass().getName(), "createListedTransport", "Tib connection parameters not available, please check nyfix.properties");
    		return false;
    	}		

		Log.notice(this.getClass().getName(), "createListedTransport", "rvNetwork:" + network + ", rvService:" + service + ", rvDaemon:" + daemon);
		// The constructor may throw TibrvException, which connect catches and logs; in that case
		// this type keeps a null queue and a null dispatcher.
		listedTransport = new TibrvRvdTransport(service, network, daemon);

		listedTransport.setDescription("FEEDCLIENT");
		
		boolean status = listedTransport.isValid();
		
		Log.notice(this.getClass().getName(), "createListedTransport", status ? "Opened RV transport for Listed securities:" + listedTransport.toString() : "RV transport is invalid");

		// The queue and dispatcher are created whatever status is, so getQueue can return a live
		// queue even for an invalid transport.
		listedQueue = new TibrvQueue();
		listedDispatcher = new TibrvDispatcher(listedQueue);
		return status;
	}
	
	/**
	 * Works the same way as createListedTransport, but with OTC_-prefixed keys in per-type mode.
	 */
	private boolean createOTCTransport() throws Exception {
		String service = null;
		String network = null;
		String daemon = null;
		
		if (useLocalTibParameters) {
			service = properties.getProperty("OTC_rvService", "7500");
			network = properties.getProperty("OTC_rvNetwork");
			daemon = properties.getProperty("OTC_rvDaemon", "tcp:7500");
		} else {
			service = globalrvService;
			network = globalrvNetwork;
			daemon = globalrvDaemon;
		}
		
		if (network == null || network.length()==0) {
			Log.error(this.getClass().getName(), "createOTCTransport", "Tib connection parameters not available, please check nyfix.properties");
    		return false;
    	}		

		Log.notice(this.getClass().getName(), "createOTCTransport", "rvNetwork:" + network + ", rvService:" + service + ", rvDaemon:" + daemon);
		otcTransport = new TibrvRvdTransport(service, network, daemon);

		otcTransport.setDescription("FEEDCLIENT");
		
		boolean status = otcTransport.isValid();
		
		Log.notice(this.getClass().getName(), "createOTCTransport", status ? "Opened RV transport for OTC securities:" + otcTransport.toString() : "RV transport is invalid");

		otcQueue = new TibrvQueue();
		otcDispatcher = new TibrvDispatcher(otcQueue);
		return status;
	}
	
	/**
	 * Works the same way as createListedTransport, but with FOREIGN_-prefixed keys in per-type
	 * mode.
	 */
	private boolean createForeignTransport() throws Exception {
		String service = null;
		String network = null;
		String daemon = null;
		
		if (useLocalTibParameters) {
			service = properties.getProperty("FOREIGN_rvService", "7500");
			network = properties.getProperty("FOREIGN_rvNetwork");
			daemon = properties.getProperty("FOREIGN_rvDaemon", "tcp:7500");
		} else {
			service = globalrvService;
			network = globalrvNetwork;
			daemon = globalrvDaemon;
		}
		
		if (network == null || network.length()==0) {
			Log.error(this.getClass().getName(), "createForeignTransport", "Tib connection parameters not available, please check nyfix.properties");
    		return false;
    	}		

		Log.notice(this.getClass().getName(), "createForeignTransport", "rvNetwork:" + network + ", rvService:" + service + ", rvDaemon:" + daemon);
		foreignTransport = new TibrvRvdTransport(service, network, daemon);

		foreignTransport.setDescription("FEEDCLIENT");
		
		boolean status = foreignTransport.isValid();
		
		Log.notice(this.getClass().getName(), "createForeignTransport", status ? "Opened RV transport for foreign securities:" + foreignTransport.toString() : "RV transport is invalid");

		foreignQueue = new TibrvQueue();
		foreignDispatcher = new TibrvDispatcher(foreignQueue);
		return status;
	}
	
	public boolean isAlive() {		
		return connected;
	}
	
	public void reConnect() throws Exception {
	}
	
	/**
	 * Closes this Connection.
	 * 
	 * @throws Exception Thrown if there was a problem closing the Connection.
	 */
	public void stop() throws Exception {				
		// TIBCO cleanup
		if(listedDispatcher != null) {
			// Dispatchers are destroyed first because each one dispatches a queue that is
			// destroyed next. The null checks skip types that were never created.
			listedDispatcher.destroy();
		}
		
		if(otcDispatcher != null) {
			otcDispatcher.destroy();
		}
		
		if(foreignDispatcher != null) {
			foreignDispatcher.destroy();
		}
		
		if(listedQueue != null) {
			listedQueue.destroy();
		}
		
		if(otcQueue != null) {
			otcQueue.destroy();
		}
		
		if(foreignQueue != null) {
			foreignQueue.destroy();
		}
		
		// Transports go after dispatchers and queues. Tibrv.close comes last, once every object
		// built on the library is destroyed.
		if(listedTransport != null) {
			listedTransport.destroy();
		}
		
		if(otcTransport != null) {
			otcTransport.destroy();
		}
		
		if(foreignTransport != null) {
			foreignTransport.destroy();
		}
		
		Tibrv.close();
	}
	
	/**
	 * For example, NYS gives listedTransport, NAS gives otcTransport, and any unknown code such as
	 * XYZ falls to foreignTransport. The result is null if that type was never built, and a null
	 * exchange throws NullPointerException inside getSecurityType.
	 */
	public TibrvTransport getTransport(String exchange) {
		int type = ExchangeCodes.getSecurityType(exchange);
		
		if(type == ExchangeCodes.SECURITY_TYPE.LISTED) {
			return listedTransport;
		}
		else if(type == ExchangeCodes.SECURITY_TYPE.OTC) {
			return otcTransport;
		}
		else {
			return foreignTransport;
		}						
	}
	
	/**
	 * Uses the same mapping as getTransport and returns null for a type whose queue was never
	 * created.
	 */
	public TibrvQueue getQueue(String exchange) {
		int type = ExchangeCodes.getSecurityType(exchange);
		
		if(type == ExchangeCodes.SECURITY_TYPE.LISTED) {
			return listedQueue;
		}
		else if(type == ExchangeCodes.SECURITY_TYPE.OTC) {
			return otcQueue;
		}
		else {
			return foreignQueue;
		}		
	}

	/**
	 * The file is named nyfix.properties and sits in the directory PropertyFile reports for the
	 * argument C:/PTS. If it is absent, an Exception is thrown; otherwise its entire contents are
	 * logged at info level before being returned.
	 */
	private Properties loadConfig() throws Exception {			
		String rootDir = PropertyFile.getInstance().getRootDir("C:/PTS");
		String filename = rootDir + File.separator + "nyfix.properties";
		
		File file = new File(filename);
		if(!file.exists()) {
			throw new Exception(filename + " does not exist, please contact admin.");
		}
		
		Properties p = new Properties();
		p.load(new BufferedInputStream(new FileInputStream(file)));
		Log.info(this.getClass().getName(), "loadConfig", p.toString());

		return p;
	}

	
}
