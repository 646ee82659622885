package com.brirador.utils;

import java.util.LinkedList;

/**
 * A first-in first-out queue whose items are taken at no more than a given number a second: dequeue
 * waits, without holding the queue, until the next item may go.
 */
public class ThrottledQueue {

    private final LinkedList<Object> items = new LinkedList<Object>();
    private final long interval;
    private long nextDequeue;

    public ThrottledQueue(int perSecond) {
        // Integer division: 4 a second gives 250 ms apart; above 1000 a second gives 0, meaning no
        // waiting; 0 throws ArithmeticException.
        interval = 1000L / perSecond;
    }

    public synchronized int size() {
        return items.size();
    }

    public synchronized void enqueue(Object item) {
        items.addLast(item);
    }

    /** The first item, or null when the queue is empty. */
    public Object dequeue() throws InterruptedException {
        long wait;
        synchronized (this) {
            long now = System.currentTimeMillis();
            wait = Math.max(0, nextDequeue - now);
            // The slot is booked before sleeping, so concurrent callers come out one interval
            // apart. A call that finds the queue empty still uses up its slot.
            nextDequeue = Math.max(now, nextDequeue) + interval;
        }
        Thread.sleep(wait);
        synchronized (this) {
            // Polled after the wait, so an item added during the sleep can be taken.
            return items.pollFirst();
        }
    }
}
