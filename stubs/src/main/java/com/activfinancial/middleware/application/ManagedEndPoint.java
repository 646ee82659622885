/* Stand-in for the Activ ContentGateway API (see README): only what the activJava code calls. */
package com.activfinancial.middleware.application;

import java.util.concurrent.LinkedBlockingQueue;

/** The queue of the application's event loop. */
public class ManagedEndPoint {

    private static final Runnable DIE = () -> { };
    private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();

    ManagedEndPoint() {
    }

    /** The number of callbacks waiting for the event loop. */
    public int getQueueSize() {
        return queue.size();
    }

    /** Stand-in: how a client hands a callback to the event loop. */
    public void post(Runnable callback) {
        queue.add(callback);
    }

    void postDie() {
        queue.add(DIE);
    }

    void run() {
        while (true) {
            Runnable callback;
            try {
                callback = queue.take();
            } catch (InterruptedException e) {
                return;
            }
            if (callback == DIE) {
                return;
            }
            try {
                callback.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
