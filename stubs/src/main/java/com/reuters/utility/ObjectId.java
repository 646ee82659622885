/* Stand-in for the Reuters SFC API (see README): the name of a context, such as a product. */
package com.reuters.utility;

public class ObjectId {

    private final String name;

    public ObjectId(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
