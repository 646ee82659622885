package com.brirador.sahara.quotefeed.level2;

/**
 * The kind of level-2 data that a client asks of a symbol.
 */
public class SymbolParameters {

    /** The kinds: NYSE's open book, level 2, regional quotes. */
    public static final int NYSE_OPEN_BOOK = 1;
    public static final int LEVEL2 = 2;
    public static final int REGIONAL = 3;

    private final int kind;

    /**
     * Any int is taken; a kind outside 1 to 3 makes every is-method false.
     */
    public SymbolParameters(int kind) {
        this.kind = kind;
    }

    public boolean isLevel2() {
        return kind == LEVEL2;
    }

    public boolean isNYSEOpenBook() {
        return kind == NYSE_OPEN_BOOK;
    }

    public boolean isRegional() {
        return kind == REGIONAL;
    }

    /**
     * Equal when the kinds match, and hashCode returns the kind, so instances work as map keys.
     */
    public boolean equals(Object o) {
        return o instanceof SymbolParameters && ((SymbolParameters) o).kind == kind;
    }

    public int hashCode() {
        return kind;
    }
}
