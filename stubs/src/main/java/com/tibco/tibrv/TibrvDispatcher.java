/* Stand-in for Tibco Rendezvous (see README): serves the data file named there. */
package com.tibco.tibrv;

/** A thread that dispatches its queue: it calls the listeners' onMsg, one message at a time. */
public class TibrvDispatcher {

    private static int count;

    /**
     * Unlike Rendezvous, whose TibrvDispatcher extends Thread, this stub only holds its thread in
     * a field.
     */
    private final Thread thread;

    public TibrvDispatcher(TibrvQueue queue) throws TibrvException {
        if (queue == null || queue.isDestroyed()) {
            throw new TibrvException("TibrvDispatcher: no queue");
        }
        synchronized (TibrvDispatcher.class) {
            thread = new Thread(() -> run(queue), "TibrvDispatcher-" + ++count);
        }
        thread.setDaemon(true);
        thread.start();
    }

    private static void run(TibrvQueue queue) {
        try {
            for (Runnable event = queue.take(); event != null; event = queue.take()) {
                event.run();
            }
        } catch (InterruptedException e) {
            // destroyed
        }
    }

    /** Stops the thread. */
    public void destroy() {
        thread.interrupt();
    }
}
