/*
 * Holds the outcome of an entitlement request for one security: the entitlement values, whether
 * the request succeeded, a status code and an error message. It is a mutable bean with no checks,
 * and its fields stay null, false or zero until set.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

import com.brirador.base.Security;

/**
 * SecurityEntitlements
 */
public class SecurityEntitlements
{
	private Security security;
	private int[] entitlements;
	private boolean requestSuccessful;
	private String errorMessage;
	private int statusCode;
	
	/**
	 * Returns the stored array itself, so changes a caller makes to it show up here.
	 */
	public int[] getEntitlements() { return entitlements;}
	public void setEntitlements( int[] entitlements) { this.entitlements = entitlements;}
	public Security getSecurity() { return security;}
	public void setSecurity( Security security) { this.security = security;}
	public String getErrorMessage() { return errorMessage;}
	public void setErrorMessage( String errorMessage) { this.errorMessage = errorMessage;}
	public boolean isRequestSuccessful() { return requestSuccessful;}
	public void setRequestSuccessful( boolean requestSuccessful) { this.requestSuccessful = requestSuccessful;}
	public int getStatusCode() { return statusCode;}
	public void setStatusCode( int statusCode) { this.statusCode = statusCode;}
}
