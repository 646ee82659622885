/* Stand-in for Bloomberg's blpapi (see README): an element or message type name. */
package com.bloomberglp.blpapi;

/** A name; it equals a Name or a String of the same text (the code compares message types with Strings). */
public class Name {

    private final String text;

    public Name(String text) {
        this.text = text;
    }

    public static Name getName(String text) {
        return new Name(text);
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof Name || other instanceof String) && text.equals(other.toString());
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
