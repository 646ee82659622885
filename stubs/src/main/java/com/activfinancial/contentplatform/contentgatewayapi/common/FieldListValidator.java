/* Stand-in for the Activ ContentGateway API (see README): only what the activJava code calls. */
package com.activfinancial.contentplatform.contentgatewayapi.common;

import com.activfinancial.middleware.StatusCode;
import com.activfinancial.middleware.activbase.MiddlewareException;
import com.activfinancial.middleware.fieldtypes.FieldType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Reads a FieldData: its fields in order, or one field by id. */
public class FieldListValidator implements Iterable<FieldListValidator.Field> {

    private final List<Field> fields = new ArrayList<>();

    public FieldListValidator() {
    }

    public void initialize(FieldData fieldData) throws MiddlewareException {
        if (fieldData == null) {
            throw new MiddlewareException(StatusCode.STATUS_CODE_NOT_FOUND);
        }
        fields.clear();
        for (Map.Entry<Integer, FieldType> value : fieldData.values.entrySet()) {
            fields.add(new Field(value.getKey(), 0, value.getValue()));
        }
    }

    /** The field; one of status 2 (absent) if the data lacks it. */
    public Field getField(int fieldId) {
        for (Field field : fields) {
            if (field.fieldId == fieldId) {
                return field;
            }
        }
        return new Field(fieldId, 2, null);
    }

    @Override
    public Iterator<Field> iterator() {
        return fields.iterator();
    }

    /** A field: status 0 with its value, or 2 absent (fieldType null). The stand-in sets no rules. */
    public static class Field {

        public int fieldId;
        public int fieldStatus;
        public int rules;
        public FieldType fieldType;

        Field(int fieldId, int fieldStatus, FieldType fieldType) {
            this.fieldId = fieldId;
            this.fieldStatus = fieldStatus;
            this.fieldType = fieldType;
        }

        /** The value as the type asked for (6 TRational, 4 UInt): it must be of that type. */
        public FieldType getActivFieldType(int type) throws MiddlewareException {
            if (fieldType == null || fieldType.getType() != type) {
                throw new MiddlewareException(StatusCode.STATUS_CODE_NOT_FOUND);
            }
            return fieldType;
        }
    }
}
