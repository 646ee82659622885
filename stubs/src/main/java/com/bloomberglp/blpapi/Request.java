/* Stand-in for Bloomberg's blpapi (see README): a request that a service creates and the session sends. */
package com.bloomberglp.blpapi;

/** The operation's name and a group of elements; getElement makes a missing element as an empty array. */
public class Request {

    final Element body;

    Request(String operation) {
        body = Element.group(operation);
    }

    public void set(String name, String value) {
        body.setElement(name, value);
    }

    public void set(String name, int value) {
        body.setElement(name, value);
    }

    public void set(String name, boolean value) {
        body.setElement(name, value);
    }

    public void set(String name, Datetime value) {
        body.setElement(name, value.toString());
    }

    public void append(String name, String value) {
        getElement(name).appendValue(value);
    }

    public Element getElement(String name) {
        Element element = body.getElement(name);
        return element != null ? element : body.add(Element.array(name));
    }
}
