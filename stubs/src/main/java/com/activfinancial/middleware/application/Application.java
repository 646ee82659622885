/* Stand-in for the Activ ContentGateway API (see README): only what the activJava code calls. */
package com.activfinancial.middleware.application;

/**
 * Owns the event loop: the clients of this application post their callbacks (connection, responses,
 * record updates) to its managed end point, and the thread of startThread() runs them in order.
 */
public class Application {

    private final ManagedEndPoint managedEndPoint = new ManagedEndPoint();
    private Thread thread;

    public Application(Settings settings) {
    }

    /** Starts the event loop thread; callbacks posted before wait for it. */
    public synchronized void startThread() {
        if (thread == null) {
            thread = new Thread(managedEndPoint::run, "Activ Application");
            thread.setDaemon(true);
            thread.start();
        }
    }

    /** Ends the event loop thread once the callbacks posted before have run. */
    public void postDiesToThreads() {
        managedEndPoint.postDie();
    }

    public ManagedEndPoint getManagedEndPoint() {
        return managedEndPoint;
    }
}
