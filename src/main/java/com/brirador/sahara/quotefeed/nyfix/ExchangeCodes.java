/*
 * Maps an exchange code to one of three security-type integers: NYS and AMEX map to listed, NAS
 * and OTCBB to OTC, and every other string, including lowercase forms, to foreign. The comparison
 * is exact equals, so a null code throws NullPointerException.
 */
package com.brirador.sahara.quotefeed.nyfix;

/**
 * Exchange codes and their mapping to security types.
 */
public class ExchangeCodes {
	public interface SECURITY_TYPE {
		public static final int LISTED = 1;
		public static final int OTC = 2;
		public static final int FOREIGN = 3;
	}
	
	static public final String NYSE = "NYS";
	static public final String NASDAQ = "NAS";
	static public final String AMEX = "AMEX";
	static public final String OTCBB = "OTCBB";
	
	public static int getSecurityType(String exchange) {
		if(exchange.equals(NYSE) || exchange.equals(AMEX)) {
			return SECURITY_TYPE.LISTED;
		}
		else if(exchange.equals(NASDAQ) || exchange.equals(OTCBB)) {
			return SECURITY_TYPE.OTC;
		}
		else {
			return SECURITY_TYPE.FOREIGN;
		}		
	}
}
