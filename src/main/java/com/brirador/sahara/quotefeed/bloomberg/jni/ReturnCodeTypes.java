/*
 * Names the int status codes used by the Bloomberg calls. Zero means OK, and the positive and
 * negative values form separate groups of conditions and errors.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

/**
 * ReturnCodeTypes
 */
public interface ReturnCodeTypes
{
	int OK					=   0;
	int UNKNOWN				=  10;
	int DATAINCOMPLETE		= 667;
	int NOTPRICED			= 777;
	int PROHIBFIELD			= 888;
	int TYPENOTSUPPORTED	= 998;
	int OTHERERROR			= 999;

	/**
	 * The negative codes are not listed in numeric order: -8 comes before -7 and -9.
	 */
	int INVALIDDATE         =   -8;
	int OVERLIMITS          =   -7;
	int NOBUFFER            =   -9;
	int LOADAREAFAILED      =  -10;
	int IDNOTFOUND          =  -11;
	int PREFIXNOTFOUND      =  -12;
	int WRONGPRODUCTTYPE    =  -13;
	int INVALIDID           =  -14;
	int FUNDDBERROR         =  -15;
	int OUTOFMEMORY         =  -16;
	int TOOMANYFIELDS       =  -17;
	int TOOMANYPOINTS       =  -18;
	int DATERANGEERROR      =  -19;
	int CURRENCYNOTFOUND    =  -20;
	int BUFFEROVERFLOW      =  -21;

	int INVALIDREQUEST      =  -30;
	int TIMEOUT             =  -31;
	int RESTART             =  -32;
	int NOPRODUCTSFOUND     =  -33;

	int INVALIDREPLY        = -3000;
	int NOREALTIMEALLOWED   = -3999;
}
