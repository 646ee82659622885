/*
 * Integer codes for the result of a connection attempt.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

public interface ConnectResponse {
    int CONNECTED = 0;
    int    CONNECT_ERROR   = 1;
}
