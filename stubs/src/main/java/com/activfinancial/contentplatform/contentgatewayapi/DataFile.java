/* Stand-in for the Activ ContentGateway API (see README): only what the activJava code calls. */
package com.activfinancial.contentplatform.contentgatewayapi;

import com.activfinancial.contentplatform.contentgatewayapi.common.FieldData;
import com.activfinancial.contentplatform.contentgatewayapi.common.SymbolId;
import com.activfinancial.contentplatform.contentgatewayapi.consts.FieldIds;
import com.activfinancial.middleware.fieldtypes.FieldType;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * activ.txt in the folder of the system property stubs.data, '#' lines are comments:
 * "gateway HOST:PORT" where the gateway answers; "user ID PASSWORD" a login it accepts;
 * "field FID NAME TYPE" (read by FieldIds); "link REL TABLE SYMBOL TABLE SYMBOL" relationship REL
 * leads from the first record to the second; "MS TABLE SYMBOL EVENT FID=VALUE ..." a record's lines:
 * its first is its image, each other one an update of event type EVENT, MS ms after the subscription.
 */
final class DataFile {

    private static final Pattern RECORD = Pattern.compile("(\\d+)\\s+(\\d+)\\s+(\\S+)\\s+(\\d+)((?:\\s+-?\\d+=(?:\"[^\"]*\"|[^\\s\"]+))*)");
    private static final Pattern FIELD = Pattern.compile("(-?\\d+)=(?:\"([^\"]*)\"|(\\S+))");

    final Set<String> locations = new HashSet<>();
    final Map<String, String> users = new HashMap<>();
    final Map<SymbolId, List<Line>> records = new LinkedHashMap<>();
    private final Map<SymbolId, Map<Character, List<SymbolId>>> links = new HashMap<>();

    /** One line of a record. */
    static final class Line {
        final long ms;
        final short event;
        final Map<Integer, FieldType> fields;

        Line(long ms, short event, Map<Integer, FieldType> fields) {
            this.ms = ms;
            this.event = event;
            this.fields = fields;
        }

        /** The line's fields of those ids. */
        FieldData fields(Collection<Integer> fieldIds) {
            Map<Integer, FieldType> chosen = new LinkedHashMap<>(fields);
            chosen.keySet().retainAll(fieldIds);
            return new FieldData(chosen);
        }
    }

    /** @throws UncheckedIOException if the file can't be read, IllegalArgumentException if a line is bad */
    static DataFile read() {
        Path path = Paths.get(System.getProperty("stubs.data", "stubs/data"), "activ.txt");
        List<String> lines;
        try {
            lines = Files.readAllLines(path);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        DataFile data = new DataFile();
        List<SymbolId[]> linkLines = new ArrayList<>();
        for (int n = 0; n < lines.size(); n++) {
            String line = lines.get(n).trim();
            String[] words = line.split("\\s+");
            try {
                if (line.isEmpty() || line.startsWith("#") || words[0].equals("field")) {
                    continue;
                } else if (words[0].equals("gateway") && words.length == 2) {
                    data.locations.add(words[1]);
                } else if (words[0].equals("user") && words.length == 3) {
                    data.users.put(words[1], words[2]);
                } else if (words[0].equals("link") && words.length == 6) {
                    SymbolId from = new SymbolId((char) Integer.parseInt(words[2]), words[3]);
                    SymbolId to = new SymbolId((char) Integer.parseInt(words[4]), words[5]);
                    data.links.computeIfAbsent(from, k -> new HashMap<>())
                            .computeIfAbsent((char) Integer.parseInt(words[1]), k -> new ArrayList<>()).add(to);
                    linkLines.add(new SymbolId[] {from, to});
                } else {
                    Matcher m = RECORD.matcher(line);
                    if (!m.matches()) {
                        throw new IllegalArgumentException("not a line of this file");
                    }
                    Map<Integer, FieldType> fields = new LinkedHashMap<>();
                    Matcher f = FIELD.matcher(m.group(5));
                    while (f.find()) {
                        int fieldId = Integer.parseInt(f.group(1));
                        fields.put(fieldId, FieldIds.newValue(fieldId, f.group(2) != null ? f.group(2) : f.group(3)));
                    }
                    data.records.computeIfAbsent(new SymbolId((char) Integer.parseInt(m.group(2)), m.group(3)), k -> new ArrayList<>())
                            .add(new Line(Long.parseLong(m.group(1)), Short.parseShort(m.group(4)), fields));
                }
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException(path + ":" + (n + 1) + ": " + e.getMessage() + ": " + line, e);
            }
        }
        for (SymbolId[] link : linkLines) {
            for (SymbolId id : link) {
                if (!data.records.containsKey(id)) {
                    throw new IllegalArgumentException(path + ": link to or from a record the file lacks: "
                            + (int) id.tableNumber + " " + id.symbol);
                }
            }
        }
        return data;
    }

    /** The records that the relationship leads to from the record. */
    List<SymbolId> links(SymbolId from, char relationshipId) {
        return links.getOrDefault(from, Map.of()).getOrDefault(relationshipId, List.of());
    }
}
