package com.brirador.utils;

/**
 * A queue that passes items from one thread to another.
 */
public interface Queue {

    /**
     * Called on the producing thread; the item is handled on another thread.
     */
    void enqueue(Object item);
}
