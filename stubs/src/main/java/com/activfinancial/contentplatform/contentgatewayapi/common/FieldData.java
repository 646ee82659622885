/* Stand-in for the Activ ContentGateway API (see README): only what the activJava code calls. */
package com.activfinancial.contentplatform.contentgatewayapi.common;

import com.activfinancial.middleware.fieldtypes.FieldType;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The fields of a response block or a record update, read through FieldListValidator. */
public class FieldData {

    final Map<Integer, FieldType> values;

    /** Stand-in: made by the client from the data file. */
    public FieldData(Map<Integer, FieldType> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }
}
