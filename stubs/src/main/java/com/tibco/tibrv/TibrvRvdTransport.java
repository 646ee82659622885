/* Stand-in for Tibco Rendezvous (see README): serves the data file named there. */
package com.tibco.tibrv;

/** A transport "through the daemon": here, in this process; service, network and daemon are only kept. */
public class TibrvRvdTransport extends TibrvTransport {

    private final String service, network, daemon;

    public TibrvRvdTransport(String service, String network, String daemon) throws TibrvException {
        this.service = service;
        this.network = network;
        this.daemon = daemon;
    }

    public String toString() {
        return "TibrvRvdTransport[" + description + " service=" + service + " network=" + network + " daemon=" + daemon + "]";
    }
}
