/*
 * Unchecked exception carrying only a message for a failed user entitlements request.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

public class UserEntitlementsRequestException extends RuntimeException
{
  public UserEntitlementsRequestException(String reason)
  {
    super(reason);
  }
}
