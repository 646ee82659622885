/* Stand-in for Bloomberg's blpapi (see README): walks the sub-elements of an element. */
package com.bloomberglp.blpapi;

import java.util.Iterator;

public class ElementIterator {

    private final Iterator<Element> elements;

    ElementIterator(Iterator<Element> elements) {
        this.elements = elements;
    }

    public boolean hasNext() {
        return elements.hasNext();
    }

    public Element next() {
        return elements.next();
    }
}
