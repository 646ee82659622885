/* Stand-in for the Activ ContentGateway API (see README): only what the activJava code calls. */
package com.activfinancial.contentplatform.contentgatewayapi.consts;

import com.activfinancial.middleware.fieldtypes.FieldType;
import com.activfinancial.middleware.fieldtypes.TRational;
import com.activfinancial.middleware.fieldtypes.UInt;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * The field ids: the "field FID NAME TYPE" lines of activ.txt in the folder of the system property
 * stubs.data, TYPE one of TRational (a price), UInt (a size) and text.
 */
public final class FieldIds {

    /** The type number of a text value: neither 6 (TRational) nor 4 (UInt), the two the code tests. */
    private static final int TEXT = -1;

    private static Path loadedFrom;
    private static Map<Integer, String[]> fields;

    private FieldIds() {
    }

    /** The field's universal name, such as "Symbol" or "StrikePrice"; null for a field the file lacks. */
    public static String getUniversalFieldName(int fieldId) {
        String[] field = fields().get(fieldId);
        return field == null ? null : field[0];
    }

    /**
     * Stand-in: a value of the field, of the field's type.
     *
     * @throws IllegalArgumentException if the file lacks the field or the text is not of its type
     */
    public static FieldType newValue(int fieldId, String text) {
        String[] field = fields().get(fieldId);
        if (field == null) {
            throw new IllegalArgumentException("field " + fieldId + " has no field line");
        }
        switch (field[1]) {
            case "TRational":
                return new TRational(text);
            case "UInt":
                return new UInt(text);
            default:
                return new FieldType(TEXT, text);
        }
    }

    private static synchronized Map<Integer, String[]> fields() {
        Path path = Paths.get(System.getProperty("stubs.data", "stubs/data"), "activ.txt");
        if (!path.equals(loadedFrom)) {
            Map<Integer, String[]> read = new HashMap<>();
            try {
                for (String line : Files.readAllLines(path)) {
                    String[] words = line.trim().split("\\s+");
                    if (words[0].equals("field")) {
                        if (words.length != 4 || !words[3].matches("TRational|UInt|text")) {
                            throw new IllegalArgumentException(path + ": bad field line: " + line);
                        }
                        read.put(Integer.valueOf(words[1]), new String[] {words[2], words[3]});
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            fields = read;
            loadedFrom = path;
        }
        return fields;
    }
}
