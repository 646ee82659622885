/*
 * Loads the activfeed native library when the class is first initialized and exposes one shared
 * manager. Its native methods connect, subscribe and unsubscribe symbols, and register the
 * QuoteServerListener that receives feed callbacks. A library that cannot be linked stops the
 * process during class loading, before getInstance can return.
 */
package com.brirador.sahara.quotefeed.activ;

import com.brirador.utils.Log;

public class QuoteServerNativeManager {

	private static String className =  QuoteServerNativeManager.class.getSimpleName();
	
	private static QuoteServerNativeManager manager = null;

	static {
		try {							
			System.loadLibrary("activfeed");
			Log.debug(className, "", "Loaded library activfeed");
		} catch (SecurityException e) {
			Log.error(className, "", "Failed to load activfeed library", e);
		} catch (UnsatisfiedLinkError e) {
			Log.error(className, "",
					"Failed to load activfeed library", e);			
			e.printStackTrace();
			// An unloadable library ends the JVM with status 99 here, so no manager is ever built
			// without it.
			System.exit(99);
		}
	}

	private QuoteServerNativeManager() {
		// do basic initialization (if necessary)
		initialManager();
	}

	public static QuoteServerNativeManager getInstance() {
		// The first call builds the instance, whose constructor runs initialManager. Later calls
		// return that same object without running it again.
		if (null == manager) {
			manager = new QuoteServerNativeManager();
		}

		return manager;
	}

	private static native void initialManager();




	public native void initiateConnection(String serviceUrl,String port,String userId,String password);

	public native void disconnect();

	public native boolean connectionEstablished();

	/**
	 * Subscribe to the given symbols.
	 * 
	 * @param symbo
	 */
	public native void subscribe(String[] symbo);

	public native void unsubscribe(String[] symbo);

	public native String[] getAllSubscribedSymbols();

	public native void setFilterOnServer(long fidCacheSize);

	public native void setQuteServerLisenter(QuoteServerListener lisener);
	
	
	public native void subscribeLevel2(String symbol);
	public native void unsubscribeLevel2(String symbol);

}
