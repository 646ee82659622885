package com.brirador.sahara.quotefeed.utils;

/**
 * Handles the values that a MultithreadedQueue takes off.
 */
public interface IMultithreadedQueueListener<V> {

    /**
     * Called on one of the queue's threads; if it throws, the error is logged and the next value
     * follows.
     */
    void processMessage(V value);
}
