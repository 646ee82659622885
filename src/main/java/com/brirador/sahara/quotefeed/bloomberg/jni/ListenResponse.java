package com.brirador.sahara.quotefeed.bloomberg.jni;

/**
 * ListenResponse
 * Indicates what was returned from listen.
 *
 */

public interface ListenResponse 
{
	/**
	 * Result values of listen(): no data, data received, or a connection error.
	 */
	int NO_DATA                    	=   0;
	int DATA_RECEIVED              	=   1;
	int CONNECTION_ERROR			=   2;
}
