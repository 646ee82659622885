/*
 * Holds the outcome of a security entitlements request. The constructor fixes a return code, a
 * success flag and a failure message, and the entitlements array is attached afterwards through
 * its setter. Every field also has a setter, so the object can be filled in step by step.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

public class SecurityEntitlementsResponse
{
  private int returnCode;
  private boolean requestSuccessful;
  private String failureMessage;
  private SecurityEntitlements[] securityEntitlements;

  public SecurityEntitlementsResponse(int returnCode, boolean requestSuccessful, String failureMessage)
  {
    this.returnCode = returnCode;
    this.requestSuccessful = requestSuccessful;
    this.failureMessage = failureMessage;
  }

  public String getFailureMessage()
  {
    return failureMessage;
  }

  public boolean isRequestSuccessful()
  {
    return requestSuccessful;
  }

  public int getReturnCode()
  {
    return returnCode;
  }

  /**
   * Returns null until setSecurityEntitlements is called, because the constructor never sets the
   * array.
   */
  public SecurityEntitlements[] getSecurityEntitlements()
  {
    return securityEntitlements;
  }

  public void setSecurityEntitlements(SecurityEntitlements[] securityEntitlements)
  {
    this.securityEntitlements = securityEntitlements;
  }

  public void setFailureMessage(String failureMessage)
  {
    this.failureMessage = failureMessage;
  }

  public void setRequestSuccessful(boolean requestSuccessful)
  {
    this.requestSuccessful = requestSuccessful;
  }

  public void setReturnCode(int returnCode)
  {
    this.returnCode = returnCode;
  }
}
