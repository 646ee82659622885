/*
 * Declares the native calls the Bloomberg feed needs: registering a level-one adapter, connecting,
 * validating a logon, disconnecting and listening, requesting data, headers, history and time
 * series, starting and stopping monitoring, including custom VWAP, and asking for authorization
 * and entitlements. Every method returns an int status code.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

/**
 * Defines the native wrapper required for interfacing with the Bloomberg API.
 */
public interface INativeWrapper
{
	int setLevelOneListener( ILevelOneAdapter adapter);
	
	int connect( 
		String hostName,
		int hostPort,
		int connectTimeout,
		int cancelTimeout,
		int readID,
		int calendarToRead,
		int enhancedFundAlgorithm);
	
	/**
	 * Overload that connects from a single flags value instead of host, port and timeout settings.
	 */
	int connect( int cvsFlags);
	
	int validateLogon(
		int userNumber,
		int user ,
		int broker,
		int mode,
		int company,
		String url);
	
	int disconnect();
	int listen();

	/**
	 * The register queue fills securities and types as parallel arrays of equal length, one type
	 * per security.
	 */
	int requestData( 
		String[] securities,
		int[] dataTypes,
		int[] fids);
	
	int requestHeader(
		String[] securities,
		int[] dataTypes);

	int monitor(
			String[] securities,
			int[] dataTypes,
			boolean enableMonitoring);

	int requestHistory(
		String[] securities,
		int[] dataTypes,
		int startDate,
		int endDate,
		int[] fids,
		int periodicity);

	int requestTimeSeries(
		String security,
		int dataType,
		int startDate,
		int endDate,
		int periodicity,
		int eventTypes,
		int flags,
		int jatsFlags);

	int stopMonitoring( 
		int[] fids,
		boolean internalRequest);

	int monitorCustomVWAP(
		int dataType,
		String security,
		int changeInterval,
		int reportingInterval,
		int[] fids,
		String[] vwapExchange);
	
	int stopMonitoringCustomVWAP( long VWAPid);
	
	int requestAuthorization(
		int dataType,
		int action,
		int user,
		int property,
		int configuration);
	
	int requestUserEntitlements(
		int assetClass,
		int exchange,
		int admin,
		int config,
		int sla);

	int requestSecurityEntitlements(
		String[] secs,
		int[] types);

}
