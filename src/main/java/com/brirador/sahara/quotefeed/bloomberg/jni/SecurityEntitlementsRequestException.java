/*
 * Unchecked exception for a failed security entitlements request; the one-argument constructor
 * leaves the Security null, so getSecurity then returns null.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

import com.brirador.base.Security;

public class SecurityEntitlementsRequestException extends RuntimeException
{
  private Security security;

  public SecurityEntitlementsRequestException(String reason)
  {
    super(reason);
  }

  public SecurityEntitlementsRequestException(String reason, Security security)
  {
    super(reason);
    this.security = security;
  }

  public Security getSecurity()
  {
    return security;
  }
}
