/*
 * Loads a fixed list of native libraries once, when the class initializes, and exposes the native
 * calls through one shared instance. getInstance builds that instance lazily with double-checked
 * locking on a volatile field. When the LOG_QUOTE_REQUESTS property is true, the instance is
 * wrapped in a ProxyLogger proxy before being returned.
 */
package com.brirador.sahara.quotefeed.tal.jni;

import com.brirador.utils.ProxyLogger;
import com.brirador.utils.properties.PropertyFile;

public final class TalNativeWrapper implements ITalNativeWrapper {
	
	  
	static {
		// If any library cannot be found, loadLibrary throws UnsatisfiedLinkError and the class
		// fails to initialize.
		System.loadLibrary("msvcr71");
		System.loadLibrary("MSVCP71");
		System.loadLibrary("tbdll32");
		System.loadLibrary("talmem32");
		System.loadLibrary("TAL432");
		System.loadLibrary("talseh32");
		System.loadLibrary("talipc32");
		System.loadLibrary("stlport_vc746");
		System.loadLibrary("TBWire");
		System.loadLibrary("TBData");
		System.loadLibrary("fiddef32");
		System.loadLibrary("TBxdb");
		System.loadLibrary("TalTrade.Yperms_c7");
		System.loadLibrary("TalCA");
		System.loadLibrary("Talapi32");
		System.loadLibrary("TalNativeWrapper");
	}
	
	public native int initialize();
	public native int connect(String service, String serviceType, String addressList, ConversationListener listener, int conversationParameter);
	public native int dequeue(int timeout);
	public native int getBaseCodeMultiplier(int baseCode);
	public native int getBaseCodeDivisor(int baseCode);
	public native int request(int conversationId, String item);
	public native int advise(int conversationId, String item);
	public native int unadvise(int conversationId, String item);
	public native int execute(int conversationId, String item);
	public native int status(int conversationId);
	public native int disconnect(int conversationId);
	public native int free(int conversationId);
	public native int shutdown();
	
	/**
	 * Private so getInstance is the only way to obtain a wrapper.
	 */
	private TalNativeWrapper() {}

	/**
	 * Volatile so the unsynchronized first check in getInstance sees a fully built instance.
	 */
	private static volatile ITalNativeWrapper singleton;
	
	public static ITalNativeWrapper getInstance() {
		if(singleton == null) {
			synchronized(TalNativeWrapper.class) {
				if(singleton == null) {
                    // The property is read only on the first call, so later changes do not affect
                    // the existing instance.
                    if(PropertyFile.getInstance().getBoolean("LOG_QUOTE_REQUESTS",false)) {
                    	singleton = (ITalNativeWrapper)ProxyLogger.createProxy("TalNativeWrapper.", new TalNativeWrapper(), new String[]{"dequeue"});
                    } else {
                    	singleton = new TalNativeWrapper();	
                    }
				}
			}
		}
		return singleton;
	}
}
