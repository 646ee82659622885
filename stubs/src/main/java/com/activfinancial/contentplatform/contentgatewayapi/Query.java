/* Stand-in for the Activ ContentGateway API (see README): only what the activJava code calls. */
package com.activfinancial.contentplatform.contentgatewayapi;

import com.activfinancial.contentplatform.contentgatewayapi.common.SymbolId;

import java.util.function.Predicate;
import java.util.regex.Pattern;

/** One key of a request: the request key that the response blocks carry, and the records it stands for. */
final class Query {

    final SymbolId requestKey;
    final Predicate<SymbolId> matches;

    private Query(SymbolId requestKey, Predicate<SymbolId> matches) {
        this.requestKey = requestKey;
        this.matches = matches;
    }

    /** The record of that key; a key without a table (SymbolId(String)) stands for the symbol in any table. */
    static Query equal(SymbolId key) {
        return new Query(key, id -> sameRecord(key, id));
    }

    static boolean sameRecord(SymbolId key, SymbolId id) {
        return key.symbol.equals(id.symbol) && (key.tableNumber == '\uffff' || key.tableNumber == id.tableNumber);
    }

    /** The records of the table whose symbol fits the pattern, where '*' stands for any text. */
    static Query pattern(char tableNumber, String symbolPattern) {
        String[] parts = symbolPattern.split("\\*", -1);
        StringBuilder regex = new StringBuilder(Pattern.quote(parts[0]));
        for (int i = 1; i < parts.length; i++) {
            regex.append(".*").append(Pattern.quote(parts[i]));
        }
        Pattern p = Pattern.compile(regex.toString());
        return new Query(new SymbolId(tableNumber, symbolPattern), id -> id.tableNumber == tableNumber && p.matcher(id.symbol).matches());
    }

    /** The records of any table whose symbol, without the text from its first '.', is the key's. */
    static Query match(SymbolId key) {
        String bare = withoutExchange(key.symbol);
        return new Query(key, id -> withoutExchange(id.symbol).equals(bare));
    }

    private static String withoutExchange(String symbol) {
        int dot = symbol.indexOf('.');
        return dot < 0 ? symbol : symbol.substring(0, dot);
    }
}
