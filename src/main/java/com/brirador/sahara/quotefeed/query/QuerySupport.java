package com.brirador.sahara.quotefeed.query;

/**
 * The queries that an adapter answers (its getQuerySupport()).
 */
public class QuerySupport {

    /**
     * Plain strings, so compare with equals; an equal value from elsewhere need not be this
     * object.
     */
    public static final String HISTORIC_DAILY = "HISTORIC_DAILY";
    public static final String HISTORIC_INTRADAY = "HISTORIC_INTRADAY";
    public static final String STREAMING_INTRADAY = "STREAMING_INTRADAY";
}
