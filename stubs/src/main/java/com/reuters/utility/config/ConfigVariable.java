/* Stand-in for the Reuters SFC API (see README): one setting of a configuration database. */
package com.reuters.utility.config;

public class ConfigVariable {

    private final String value;

    ConfigVariable(String value) {
        this.value = value;
    }

    public String toString() {
        return value;
    }
}
