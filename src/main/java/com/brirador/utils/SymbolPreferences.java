package com.brirador.utils;

/**
 * Rules on plain US ticker symbols (letters only): those of four letters or more trade over the counter
 * (Nasdaq, OTCBB), listed ones have up to three. A symbol with a market suffix ("IBM.N") is neither.
 */
public class SymbolPreferences {

    public static boolean isOTC(String ticker) {
        // matches needs the whole string to fit, so "IBM.N" and "" are neither OTC nor listed.
        return ticker.matches("[A-Za-z]{4,}");
    }

    public static boolean isListed(String ticker) {
        return ticker.matches("[A-Za-z]{1,3}");
    }
}
