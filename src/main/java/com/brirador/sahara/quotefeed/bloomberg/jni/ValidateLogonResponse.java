/*
 * Logon validation outcomes: zero for success, and negative codes for failure or a logged-off
 * user.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

public interface ValidateLogonResponse
{
  public static final int BLBG_LOGON_VALIDATION_SUCCEEDED = 0;
  public static final int BLBG_LOGON_VALIDATION_FAILED = -1;
  public static final int USER_LOGGED_OFF = -2;
}
