package com.brirador.utils;

import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.level2.AbstractLevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Registers symbols for level 2 with the running feed, and registers them all again when the feed's
 * level-2 connection comes back.
 */
public class Level2Provider {

    private static final Set<String> symbols = new LinkedHashSet<String>();
    /** The level-2 adapter that the symbols are registered with. */
    private static ILevel2QuoteAdapter adapter;

    /** Registers the symbol for level 2 unless it is; false when it was registered. */
    public static boolean register(String symbol) throws Exception {
        // The current adapter is read on each call, so a swapped adapter is noticed here.
        ILevel2QuoteAdapter level2 = QuoteManager.getInstance().getLevel2QuoteAdapter();
        synchronized (symbols) {
            // A new adapter holds none of the earlier symbols, so the set starts over with it.
            if (level2 != adapter) {
                symbols.clear();
                adapter = level2;
            }
            // Only the first caller for a symbol goes on to register it. That register call is
            // made outside the lock, so other callers are not held while the adapter works.
            if (!symbols.add(symbol)) {
                return false;
            }
        }
        ((AbstractLevel2QuoteAdapter) level2).register(new String[] {symbol});
        return true;
    }

    public static void reregisterAll() throws Exception {
        String[] all;
        synchronized (symbols) {
            // The set is copied under the lock so that the adapter call below runs without holding
            // it.
            all = symbols.toArray(new String[0]);
        }
        // Sends every symbol in one call, and does nothing while none are registered.
        if (all.length > 0 && adapter != null) {
            ((AbstractLevel2QuoteAdapter) adapter).register(all);
        }
    }
}
