/*
 * Starts with an empty array, so a configuration whose resets were never set yields no resets
 * rather than null.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

public class Configuration {
    private Reset[] resets = new Reset[0];

    public void setResets(Reset[] resets) {
        this.resets = resets;
    }

    public Reset[] getResets() {
        return resets;
    }
}
