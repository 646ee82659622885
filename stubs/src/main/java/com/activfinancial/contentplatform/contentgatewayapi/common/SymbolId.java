/* Stand-in for the Activ ContentGateway API (see README): only what the activJava code calls. */
package com.activfinancial.contentplatform.contentgatewayapi.common;

import java.util.Objects;

/** A record's key: table number and symbol. */
public class SymbolId implements Comparable<SymbolId> {

    public char tableNumber;
    public String symbol;

    public SymbolId(char tableNumber, String symbol) {
        this.tableNumber = tableNumber;
        this.symbol = symbol;
    }

    /** A symbol without a table (char 0xFFFF): it stands for the symbol's records in any table. */
    public SymbolId(String symbol) {
        this('\uffff', symbol);
    }

    @Override
    public int compareTo(SymbolId other) {
        int byTable = Character.compare(tableNumber, other.tableNumber);
        return byTable != 0 ? byTable : symbol.compareTo(other.symbol);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SymbolId && ((SymbolId) o).tableNumber == tableNumber
                && Objects.equals(((SymbolId) o).symbol, symbol);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tableNumber, symbol);
    }

    @Override
    public String toString() {
        return symbol;
    }
}
