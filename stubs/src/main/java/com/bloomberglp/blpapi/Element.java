/* Stand-in for Bloomberg's blpapi (see README): a named value, a group of named elements, or an array. */
package com.bloomberglp.blpapi;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A value is kept as its text and typed by its shape: "12" int64, "12.5" float64, "2024-05-17" date,
 * "2024-05-17T13:30:00" datetime, anything else a string. getElement gives null for a missing element.
 */
public class Element {

    private static final int VALUE = 0, GROUP = 1, ARRAY = 2;

    private final Name name;
    private final int kind;
    private final String value;
    private final List<Element> elements = new ArrayList<>();

    private Element(String name, int kind, String value) {
        this.name = new Name(name);
        this.kind = kind;
        this.value = value;
    }

    static Element group(String name) {
        return new Element(name, GROUP, null);
    }

    static Element array(String name) {
        return new Element(name, ARRAY, null);
    }

    /** Adds a sub-element and returns it. */
    Element add(Element element) {
        elements.add(element);
        return element;
    }

    public Name name() {
        return name;
    }

    public Schema.Datatype datatype() {
        if (kind != VALUE) {
            return Schema.Datatype.SEQUENCE;
        } else if (value.matches("-?\\d+")) {
            return Schema.Datatype.INT64;
        } else if (value.matches("-?\\d*\\.\\d+")) {
            return Schema.Datatype.FLOAT64;
        } else if (value.matches("\\d{4}-\\d\\d-\\d\\d")) {
            return Schema.Datatype.DATE;
        } else if (value.matches("\\d{4}-\\d\\d-\\d\\dT[\\d:.]+")) {
            return Schema.Datatype.DATETIME;
        }
        return Schema.Datatype.STRING;
    }

    public boolean isNull() {
        return kind == VALUE && value == null;
    }

    public boolean getValueAsBool() {
        // Any text other than "true" (case ignored) gives false in this stub, where blpapi throws
        // InvalidConversionException for a value it can't read as a bool.
        return Boolean.parseBoolean(value);
    }

    public char getValueAsChar() {
        return value.charAt(0);
    }

    public Datetime getValueAsDate() {
        return new Datetime(value);
    }

    public Datetime getValueAsDatetime() {
        return new Datetime(value);
    }

    public double getValueAsFloat64() {
        return Double.parseDouble(value);
    }

    public long getValueAsInt64() {
        return new BigDecimal(value).longValue();
    }

    public int getValueAsInt32() {
        return new BigDecimal(value).intValue();
    }

    public byte[] getValueAsBytes() {
        return value.getBytes();
    }

    public String getValueAsString() {
        return kind == VALUE ? value : toString();
    }

    /** The i-th value of an array. */
    public Element getValueAsElement(int index) {
        return elements.get(index);
    }

    public int numValues() {
        return kind == ARRAY ? elements.size() : isNull() ? 0 : 1;
    }

    public int numElements() {
        return kind == GROUP ? elements.size() : 0;
    }

    public Element getElement(int index) {
        return elements.get(index);
    }

    /**
     * A missing name gives null in this stub, where blpapi throws NotFoundException. Callers such
     * as hasElement and existing rely on the null.
     */
    public Element getElement(String elementName) {
        for (Element element : elements) {
            if (element.name.equals(elementName)) {
                return element;
            }
        }
        return null;
    }

    public Element getElement(Name elementName) {
        return getElement(elementName.toString());
    }

    public boolean hasElement(String elementName) {
        return getElement(elementName) != null;
    }

    public boolean hasElement(Name elementName) {
        return getElement(elementName) != null;
    }

    private Element existing(String elementName) {
        Element element = getElement(elementName);
        if (element == null) {
            // This stub throws IllegalArgumentException for a missing element, where blpapi throws
            // NotFoundException.
            throw new IllegalArgumentException(name + " has no element " + elementName);
        }
        return element;
    }

    public String getElementAsString(String elementName) {
        return existing(elementName).getValueAsString();
    }

    public String getElementAsString(Name elementName) {
        return getElementAsString(elementName.toString());
    }

    public Datetime getElementAsDate(Name elementName) {
        return existing(elementName.toString()).getValueAsDate();
    }

    public double getElementAsFloat64(Name elementName) {
        return existing(elementName.toString()).getValueAsFloat64();
    }

    public long getElementAsInt64(Name elementName) {
        return existing(elementName.toString()).getValueAsInt64();
    }

    public int getElementAsInt32(Name elementName) {
        return existing(elementName.toString()).getValueAsInt32();
    }

    public ElementIterator elementIterator() {
        return new ElementIterator(elements.iterator());
    }

    /** Adds a value to an array. */
    public void appendValue(String text) {
        elements.add(new Element(name.toString(), VALUE, text));
    }

    /** Adds a group of elements to an array and returns it. */
    public Element appendElement() {
        return add(group(name.toString()));
    }

    public void setElement(String elementName, String text) {
        elements.remove(getElement(elementName));
        elements.add(new Element(elementName, VALUE, text));
    }

    public void setElement(String elementName, boolean flag) {
        setElement(elementName, String.valueOf(flag));
    }

    public void setElement(String elementName, long number) {
        setElement(elementName, String.valueOf(number));
    }

    public void setElement(String elementName, int number) {
        setElement(elementName, String.valueOf(number));
    }

    public void setElement(String elementName, double number) {
        setElement(elementName, String.valueOf(number));
    }

    public void setElement(String elementName, float number) {
        setElement(elementName, String.valueOf(number));
    }

    public void setElement(String elementName, byte[] bytes) {
        setElement(elementName, new String(bytes));
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        print(text, "");
        return text.toString();
    }

    private void print(StringBuilder text, String indent) {
        text.append(indent).append(name);
        if (kind == VALUE) {
            text.append(" = ").append(value).append('\n');
            return;
        }
        text.append(kind == ARRAY ? "[] = {\n" : " = {\n");
        for (Element element : elements) {
            element.print(text, indent + "    ");
        }
        text.append(indent).append("}\n");
    }
}
