/* Stand-in for the Reuters SFC API (see README): one element of a chain. */
package com.reuters.sfc.realtime.chains.general;

public class RecordChainElement {

    private final String value;

    RecordChainElement(String value) {
        this.value = value;
    }

    /** The RIC of the element's record. */
    public String value() {
        return value;
    }
}
