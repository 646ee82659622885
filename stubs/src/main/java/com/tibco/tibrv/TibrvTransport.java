/* Stand-in for Tibco Rendezvous (see README): serves the data file named there. */
package com.tibco.tibrv;

/** A transport: every transport carries all the messages of the data file. */
public abstract class TibrvTransport {

    private volatile boolean valid = true;
    String description = "";

    TibrvTransport() throws TibrvException {
        Tibrv.timer();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** True until destroy or Tibrv.close. */
    public boolean isValid() {
        return valid && Tibrv.isOpen();
    }

    /** Its listeners get no more messages. */
    public void destroy() {
        valid = false;
    }
}
