package com.brirador.sahara.quotefeed.level2;

/**
 * The kind of level-2 data that a client asks of a symbol.
 */
public class SymbolParameters {
}
