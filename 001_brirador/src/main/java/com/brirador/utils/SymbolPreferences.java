package com.brirador.utils;

/**
 * Rules on US ticker symbols.
 */
public class SymbolPreferences {

    /** Symbols of four letters or more trade over the counter (Nasdaq, OTCBB); listed ones have up to three. */
    public static boolean isOTC(String ticker) {
        return ticker.length() > 3;
    }

    public static boolean isListed(String ticker) {
        return !isOTC(ticker);
    }
}
