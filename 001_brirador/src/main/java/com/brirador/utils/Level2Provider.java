package com.brirador.utils;

import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.level2.AbstractLevel2QuoteAdapter;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Registers symbols for level 2 with the running feed, and registers them all again when the feed's
 * level-2 connection comes back.
 */
public class Level2Provider {

    private static final Set<String> symbols = new LinkedHashSet<>();

    public static void register(String symbol) throws Exception {
        synchronized (symbols) {
            symbols.add(symbol);
        }
        ((AbstractLevel2QuoteAdapter) QuoteManager.getInstance().getLevel2QuoteAdapter()).register(new String[] {symbol});
    }

    public static void reregisterAll() throws Exception {
        String[] all;
        synchronized (symbols) {
            all = symbols.toArray(new String[0]);
        }
        AbstractLevel2QuoteAdapter level2 = (AbstractLevel2QuoteAdapter) QuoteManager.getInstance().getLevel2QuoteAdapter();
        if (all.length > 0 && level2 != null) {
            level2.register(all);
        }
    }
}
