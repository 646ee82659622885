package com.brirador.sahara.quotefeed.bloomberg.jni;

/**
 * Each value is boxed with new Integer, so it is a distinct object. Compare with equals, never ==,
 * for example against Integer.valueOf(94).
 */
public interface VWAPFields
{
  Integer BLOOMBERG_VWAP = new Integer(94);  /* Volume Weighted Average Price */
  Integer MARKET_DEFINED_VWAP = new Integer(108); /* Market-Defined Volume Weighted Average Price */
  Integer VWAP_START_TIME = new Integer(5821);  /* VWAP Start Time -- set of exchanges */
  Integer VWAP_END_TIME = new Integer(5822);  /* VWAP End Time -- set of exchanges */
  Integer VWAP_MIN_PX = new Integer(22358);  /* VWAP Min Price -- set of exchanges */
  Integer VWAP_MAX_PX = new Integer(22359);  /* VWAP Max Price -- set of exchanges */
  Integer VWAP_MIN_SIZE = new Integer(22360);  /* VWAP Min Size -- set of exchanges */
  Integer VWAP_MAX_SIZE = new Integer(22361);  /* VWAP Max Size -- set of exchanges */

  String SECURITY = "SECURITY";
}
