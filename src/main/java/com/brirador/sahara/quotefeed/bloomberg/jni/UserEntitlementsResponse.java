/*
 * Result of a user entitlements request, with return code, success flag, failure message and
 * entitlement array all set in the constructor. The array field is public, so callers can also
 * replace it directly.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

public class UserEntitlementsResponse
{
  private int returnCode;
  private boolean requestSuccessful;
  private String failureMessage;
  public int[] entitlements;

  public UserEntitlementsResponse(int returnCode, boolean requestSuccessful, String failureMessage, int[] entitlements)
  {
    this.returnCode = returnCode;
    this.requestSuccessful = requestSuccessful;
    this.failureMessage = failureMessage;
    this.entitlements = entitlements;
  }

  public int[] getEntitlements()
  {
    return entitlements;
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
}
