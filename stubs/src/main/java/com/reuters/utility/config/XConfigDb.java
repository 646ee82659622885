/* Stand-in for the Reuters SFC API (see README): settings kept under a product (context) name. */
package com.reuters.utility.config;

import com.reuters.utility.ObjectId;

import java.util.HashMap;
import java.util.Map;

public class XConfigDb {

    private final Map<String, String> variables = new HashMap<>();

    public synchronized void addVariable(String product, String name, String value) {
        variables.put(product + "\n" + name, value);
    }

    /** The setting NAME of the context, or null when it is not set. */
    public synchronized ConfigVariable variable(ObjectId context, String name) {
        String value = variables.get(context + "\n" + name);
        return value == null ? null : new ConfigVariable(value);
    }

    public synchronized ConfigVariable variable(ObjectId context, String name, String defaultValue) {
        ConfigVariable variable = variable(context, name);
        return variable != null ? variable : new ConfigVariable(defaultValue);
    }
}
