package com.brirador.sahara.quotefeed.utils;

import com.brirador.utils.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Hands the values put on it to its listener on a number of threads: the values of one key, in order, on
 * one thread; keys added with addCorrelationID take the threads in turn, other keys (null too) the first.
 * When more values wait on a thread than the logging threshold, it is logged and the threshold doubles.
 */
public class MultithreadedQueue<K, V> {

    private final IMultithreadedQueueListener<V> listener;
    private final BlockingQueue<V>[] queues;
    private final Map<K, Integer> queueOfKey = new HashMap<K, Integer>();
    private int nextQueue;
    private int loggingThreshold;

    @SuppressWarnings("unchecked")
    public MultithreadedQueue(IMultithreadedQueueListener<V> listener, int threadCount, int loggingThreshold) {
        this.listener = listener;
        this.loggingThreshold = loggingThreshold;
        // There is always at least one queue, so a thread count of zero or less still gives one
        // thread and the modulo below never divides by zero.
        queues = new BlockingQueue[Math.max(1, threadCount)];
        for (int i = 0; i < queues.length; i++) {
            final BlockingQueue<V> queue = new LinkedBlockingQueue<V>();
            queues[i] = queue;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    processMessages(queue);
                }
            }, "MultithreadedQueue-" + i);
            // Daemon threads never keep the JVM from exiting.
            thread.setDaemon(true);
            thread.start();
        }
    }

    private void processMessages(BlockingQueue<V> queue) {
        while (true) {
            try {
                listener.processMessage(queue.take());
            } catch (InterruptedException e) {
                // An interrupt ends this thread for good. Any other throw is logged and the loop
                // takes the next value.
                return;
            } catch (Throwable t) {
                Log.error("MultithreadedQueue", "processMessages", t);
            }
        }
    }

    public synchronized void addCorrelationID(K key) {
        // Adding a key again moves it to the next queue in turn.
        queueOfKey.put(key, nextQueue);
        nextQueue = (nextQueue + 1) % queues.length;
    }

    public synchronized void removeCorrelationID(K key) {
        queueOfKey.remove(key);
    }

    public synchronized void enqueue(K key, V value) {
        // Keys never added or since removed, null too, go to queue 0. HashMap accepts a null key.
        BlockingQueue<V> queue = queues[queueOfKey.getOrDefault(key, 0)];
        queue.add(value);
        if (loggingThreshold > 0 && queue.size() > loggingThreshold) {
            Log.notice("MultithreadedQueue", "enqueue", queue.size() + " values wait on one thread");
            // Doubling logs less and less often: with 100, the log comes at 101 waiting values,
            // then 201, then 401. A threshold of 0 or less never logs.
            loggingThreshold *= 2;
        }
    }
}
