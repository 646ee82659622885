/* Stand-in for Tibco Rendezvous (see README): serves the data file named there. */
package com.tibco.tibrv;

import java.util.Map;

/**
 * A message of the data file: its subject and its named fields (String, Integer, Long or Double).
 * The field ids (the int arguments) are not used: the code passes 0, "find the field by its name".
 */
public class TibrvMsg {

    private final String subject;
    private final Map<String, Object> fields;

    TibrvMsg(String subject, Map<String, Object> fields) {
        this.subject = subject;
        this.fields = fields;
    }

    /** The field's value, or null when the message has no such field. */
    public Object get(String name) throws TibrvException {
        if (name == null) {
            throw new TibrvException("TibrvMsg.get: no field name");
        }
        return fields.get(name);
    }

    /** An integer field (int or long that fits an int). */
    public int getInt(String name, int fieldId) throws TibrvException {
        Object value = field(name);
        if ((value instanceof Integer) || (value instanceof Long && (Long) value == ((Long) value).intValue())) {
            return ((Number) value).intValue();
        }
        throw new TibrvException("field " + name + " of " + subject + " is not an integer: " + value);
    }

    public int getAsInt(String name, int fieldId) throws TibrvException {
        return number(name).intValue();
    }

    public long getAsLong(String name, int fieldId) throws TibrvException {
        return number(name).longValue();
    }

    public double getAsDouble(String name, int fieldId) throws TibrvException {
        return number(name).doubleValue();
    }

    private Object field(String name) throws TibrvException {
        Object value = get(name);
        if (value == null) {
            throw new TibrvException("no field " + name + " in " + subject);
        }
        return value;
    }

    private Number number(String name) throws TibrvException {
        Object value = field(name);
        if (!(value instanceof Number)) {
            throw new TibrvException("field " + name + " of " + subject + " is not a number: " + value);
        }
        return (Number) value;
    }

    public String getSendSubject() {
        return subject;
    }

    /** The file's messages have no reply subject. */
    public String getReplySubject() {
        return null;
    }

    public String toString() {
        StringBuilder text = new StringBuilder("{");
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            text.append(text.length() > 1 ? " " : "").append(field.getKey()).append('=').append(field.getValue());
        }
        return text.append('}').toString();
    }
}
