package com.brirador.sahara.quotefeed.query;

/**
 * The data that an adapter's executeQuery asks for: daily or intraday bars, or reference data (a record).
 */
public enum DataType {
    /**
     * Ordinals follow this order, so inserting a constant shifts later ones.
     */
    DAILY, INTRADAY, RECORD
}
