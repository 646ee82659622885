package com.brirador.utils;

import com.brirador.sahara.quotefeed.QuoteManager;

import java.util.Map;
import java.util.Properties;

/**
 * The running feed's services for callers that don't hold its adapter.
 */
public class QuoteProvider {

    /** The running feed's answer to the chart query in the property "query". */
    public static Map getLiveChart(Properties query) throws Exception {
        // Asks whatever adapter the QuoteManager holds at call time; nothing is kept here.
        return QuoteManager.getInstance().getAdapter().getLiveChart(query);
    }
}
