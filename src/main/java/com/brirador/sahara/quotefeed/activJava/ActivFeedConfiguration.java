/*
 * Holds the connection settings for the feed. The package-private constructor reads most of them
 * from the given Properties, but takes the debug level and the Greek flag from the global
 * PropertyFile. Timeout and debug level fall back to 10000 and 3 when their text is not a number,
 * and construction fails unless service id, port, user id and password are present. Table numbers
 * are kept both as a single char and as a list, and setTableNumber fills one or the other
 * depending on whether the text contains a semicolon.
 */
package com.brirador.sahara.quotefeed.activJava;

import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ActivFeedConfiguration {

	ActivFeedConfiguration()
	{
	}
	
	ActivFeedConfiguration(Properties feedProperties) throws Exception
	{
		serviceURL = feedProperties.getProperty("QUOTEFEED_HOST");
		port = feedProperties.getProperty("QUOTEFEED_PORT");
		userId = feedProperties.getProperty("QUOTEFEED_USERNAME");
		password = feedProperties.getProperty("QUOTEFEED_PASSWORD");
		// The service id has a default, so of the four required values only port, user id and
		// password can make the check below fail; the host may stay null.
		serviceId = feedProperties.getProperty("QUOTEFEED_SERVICEID", "Service.ContentGateway");
		String connectTime = feedProperties.getProperty("QUOTEFEED_CONNECTION_TIMEOUT", "10000");	
		
		try
		{
			// The default string means a missing property still parses. The catch runs only for
			// non-numeric text or values beyond int range, even though the field is a long.
			connectionTimeout = Integer.parseInt(connectTime);
		}
		catch(Exception ex)
		{
			Log.notice(this.getClass().getName(), "", "Property QUOTEFEED_CONNECTION_TIMEOUT not set, Defaulting to 10 seconds");
			connectionTimeout = 10000;
		}
		
		// AF debugging level config
		String debugLevel = PropertyFile.getInstance().getProperty("ACTIV_DEBUG_LEVEL","3");
		
		try
		{
			debug_level = Integer.parseInt(debugLevel);
		}
		catch(Exception ex)
		{
			Log.notice(this.getClass().getName(), "", "Property ACTIV_DEBUG_LEVEL not set, Defaulting to 3");
			debug_level = 3;
		}
		
		
		if(serviceId == null || port == null || userId == null || password == null)
		{
			throw new Exception("ActivFeed Properties are not set");
		}
		
		isGreekEnabled = PropertyFile.getInstance().getBoolean("ACTIV_GREEK_SUPPORT",false);		
		// The first call sets tableNumber to 0. The second contains a semicolon, so it fills
		// tableNumberList with [0, 3] and leaves tableNumber at 0.
		setTableNumber("0");
		setTableNumber("0;3");
		
	}
	private String serviceId;
	private String serviceURL;	
	private String port;
	private String serviceInstanceId;
	private String userId;
	private String password;
	
	private long connectionTimeout = 10000;
	private int debug_level = 3;	
	private char tableNumber;
	private List<Integer> tableNumberList;
	private String symbolList;
	private boolean isDelayed;	
	private boolean isExtendedTRationalDisplay;	
	private boolean isIgnoreAlias;
	private boolean isGreekEnabled = false;
	
	public void setTableNumber2(String tableNumberString)
	{
		// Each call replaces the whole list, and a non-numeric part throws NumberFormatException
		// to the caller.
		String[] tableNumberStrings = tableNumberString.split(";");
		tableNumberList = new ArrayList<Integer>();
		for(String s : tableNumberStrings)
		{
			tableNumberList.add(Integer.parseInt(s));			
		}
	}

	public void setTableNumber(String tableNumberString)
	{
		if(tableNumberString != null && tableNumberString.indexOf(";") != -1)
		{
			setTableNumber2(tableNumberString);
			return;
		}
		// Without a semicolon the whole text is parsed and cast to char, keeping only the low 16
		// bits. A null argument reaches Integer.parseInt and throws NumberFormatException.
		this.tableNumber = (char)(Integer.parseInt(tableNumberString));
	}
	public boolean isDelayed() {
		return isDelayed;
	}
	public boolean isExtendedTRationalDisplay() {
		return isExtendedTRationalDisplay;
	}
	public boolean isIgnoreAlias() {
		return isIgnoreAlias;
	}
	public String getPassword() {
		return password;
	}
	public String getServiceId() {
		return serviceId;
	}
	public String getServiceURL() {
		return serviceURL;
	}
	public String getPort() {
		return port;
	}
	public String getSymbolList() {
		return symbolList;
	}
	public char getTableNumber() {
		return tableNumber;
	}

	public int getActivDebugLevel()
	{
		return debug_level;
	}
	
	public long getConnectionTimeout() {
		return connectionTimeout;
	}
	public List<Integer> getTableNumberList() {
		return tableNumberList;
	}
	public String getUserId() {
		return userId;
	}

	public String getServiceInstanceId() {
		return serviceInstanceId;
	}
	public void setDelayed(boolean isDelayed) {
		this.isDelayed = isDelayed;
	}
	
	public void setExtendedTRationalDisplay(boolean isExtendedTRationalDisplay) {
		this.isExtendedTRationalDisplay = isExtendedTRationalDisplay;
	}
	public void setIgnoreAlias(boolean isIgnoreAlias) {
		this.isIgnoreAlias = isIgnoreAlias;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
	public void setServiceURL(String serviceURL) {
		this.serviceURL = serviceURL;
	}
	public void setPort(String port) {
		this.port = port;
	}
	public void setServiceInstanceId(String serviceInstanceId) {
		this.serviceInstanceId = serviceInstanceId;
	}
	public void setSymbolList(String symbolList) {
		this.symbolList = symbolList;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public boolean isGreekEnabled() {
		return isGreekEnabled;
	}

}
