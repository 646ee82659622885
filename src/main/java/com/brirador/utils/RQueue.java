/*
 * Runs queued Runnables one at a time, in enqueue order, on the single daemon thread that start()
 * creates. Tasks enqueued before start wait in the queue, and as a daemon the thread does not keep
 * the JVM alive.
 */
package com.brirador.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs the tasks put on it one after another, in order, on its own thread.
 */
public class RQueue {

    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<Runnable>();

    public void enqueue(Runnable task) {
        tasks.add(task);
    }

    public void start() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // take blocks until a task arrives. A task's exception is logged and the
                        // loop goes on, but an interrupt ends the thread.
                        tasks.take().run();
                    } catch (InterruptedException e) {
                        return;
                    } catch (Throwable t) {
                        Log.error("RQueue", "run", t);
                    }
                }
            }
        }, "RQueue");
        thread.setDaemon(true);
        thread.start();
    }
}
