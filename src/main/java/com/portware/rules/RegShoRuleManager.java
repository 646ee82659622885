/*
 * Keeps each symbol's Reg SHO restriction in one static concurrent map shared by all callers. The
 * three setters mark a batch of symbols ACTIVATED, CONTINUED or lifted, getRestriction reads one
 * symbol, and a notice is logged only when a symbol's state changes.
 */
package com.portware.rules;

import com.brirador.utils.Log;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Reg SHO short-sale restriction of each symbol, as the feeds report it.
 */
public class RegShoRuleManager {

    public static final String ACTIVATED = "ACTIVATED";
    public static final String CONTINUED = "CONTINUED";

    private static final Map<String, String> restrictions = new ConcurrentHashMap<String, String>();

    public static void setRestrictActivated(String[] symbols) {
        set(symbols, ACTIVATED);
    }

    public static void setRestrictContinued(String[] symbols) {
        set(symbols, CONTINUED);
    }

    public static void removeRestricted(String[] symbols) {
        set(symbols, null);
    }

    /** ACTIVATED, CONTINUED, or null when the symbol is not restricted. */
    public static String getRestriction(String symbol) {
        return restrictions.get(symbol);
    }

    private static void set(String[] symbols, String restriction) {
        for (String symbol : symbols) {
            // A null restriction removes the entry, because ConcurrentHashMap takes no null
            // values. For example, setting CONTINUED on an ACTIVATED symbol logs once, and
            // repeating that call logs nothing.
            String old = restriction == null ? restrictions.remove(symbol) : restrictions.put(symbol, restriction);
            if (!Objects.equals(old, restriction)) {
                Log.notice("RegShoRuleManager", "set", "Reg SHO restriction of " + symbol + ": " + (restriction == null ? "lifted" : restriction));
            }
        }
    }
}
