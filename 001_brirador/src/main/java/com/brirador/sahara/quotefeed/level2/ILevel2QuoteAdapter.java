package com.brirador.sahara.quotefeed.level2;

/**
 * The level-2 adapter of a feed, handed out by its level-1 adapter.
 */
public interface ILevel2QuoteAdapter {
}
