/*
 * Binds INativeWrapper to native code: every method is declared native, with no Java body or
 * state. A native library providing these symbols must be loaded into the JVM before any call,
 * otherwise the JVM throws UnsatisfiedLinkError. Each result is the int the native side returns.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

/**
 * NativeWrapper
 */
public class NativeWrapper implements INativeWrapper
{
	/**
	 * The adapter object itself is handed across the native boundary.
	 */
	public native int setLevelOneListener( ILevelOneAdapter adapter);
	
	public native int connect( 
		String hostName,
		int hostPort,
		int connectTimeout,
		int cancelTimeout,
		int readID,
		int calendarToRead,
		int enhancedFundAlgorithm);
	
	public native int connect( int cvsFlags);
	
	public native int validateLogon(
		int userNumber,
		int user ,
		int broker,
		int mode,
		int company,
		String url);
	
	public native int disconnect();
	public native int listen();

	public native int requestData( 
		String[] securities,
		int[] dataTypes,
		int[] fids);
	
	public native int requestHeader(
		String[] securities,
		int[] dataTypes);
	
	public native int monitor(
		String[] securities,
		int[] dataTypes,
		boolean enableMonitoring);
	
	public native int requestHistory(
		String[] securities,
		int[] dataTypes,
		int startDate,
		int endDate,
		int[] fids,
		int periodicity);

	public native int requestTimeSeries(
		String security,
		int dataType,
		int startDate,
		int endDate,
		int periodicity,
		int eventTypes,
		int flags,
		int jatsFlags);
        
	public native int stopMonitoring( 
		int[] fids,
		boolean internalRequest);
	
	public native int monitorCustomVWAP(
		int dataType,
		String security,
		int changeInterval,
		int reportingInterval,
		int[] fids,
		String[] vwapExchange);
	
	/**
	 * Takes a long id, while the start call monitorCustomVWAP returns only an int status.
	 */
	public native int stopMonitoringCustomVWAP( long VWAPid);
	
	public native int requestAuthorization(
		int dataType,
		int action,
		int user,
		int property,
		int configuration);
	
	public native int requestUserEntitlements(
		int assetClass,
		int exchange,
		int admin,
		int config,
		int sla);

	public native int requestSecurityEntitlements(
		String[] secs,
		int[] types);
}
