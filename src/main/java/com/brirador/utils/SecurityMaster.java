package com.brirador.utils;

import com.brirador.base.Security;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The securities of securities.txt in the root folder, one a line: the symbol, then name=value pairs
 * ("ticker" the feed's ticker symbol, "exchange" its exchange). A symbol that the file lacks gets a Security of its own name.
 */
public class SecurityMaster {

    public static final String FILE_NAME = "securities.txt";

    private static SecurityMaster instance;

    /** The code of the identifier lotSize, the security's lot size. */
    public static final int LOT_SIZE = 14;

    private final Map<String, Security> securities = new HashMap<String, Security>();

    private String root;

    /** The securities of the settings' root folder. */
    public static synchronized SecurityMaster getInstance() {
        String root = PropertyFile.getInstance().getRootDir();
        // Rebuilt whenever the settings' root folder differs from the one loaded, so a new
        // init(path) brings in that folder's file.
        if (instance == null || !Objects.equals(root, instance.root)) {
            instance = new SecurityMaster();
            instance.root = root;
            // With no root or no file the master stays empty, and every symbol gets a plain
            // Security.
            if (root != null && new File(root, FILE_NAME).exists()) {
                instance.load(new File(root, FILE_NAME));
            }
        }
        return instance;
    }

    private void load(File file) {
        try {
            BufferedReader in = new BufferedReader(new FileReader(file));
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    // Words are split on runs of whitespace, as in "IBM ticker=IBM.N
                    // exchange=NYSE". A blank line gives one empty word and is skipped like a
                    // comment.
                    String[] words = line.trim().split("\\s+");
                    if (words[0].isEmpty() || words[0].startsWith("#")) {
                        continue;
                    }
                    Security security = new Security(words[0]);
                    for (int i = 1; i < words.length; i++) {
                        // Every word after the symbol must be name=value. A word without '=' makes
                        // substring throw, which ends the load.
                        int eq = words[i].indexOf('=');
                        if (words[i].substring(0, eq).equals("ticker")) {
                            security.tickerSymbol = words[i].substring(eq + 1);
                        } else if (words[i].substring(0, eq).equals("type")) {
                            // The type value must be an integer, or parseInt throws.
                            security.securityType = Integer.parseInt(words[i].substring(eq + 1));
                        } else {
                            // Any other name is passed with its value to setValue.
                            security.setValue(words[i].substring(0, eq), words[i].substring(eq + 1));
                        }
                    }
                    // A later line with the same symbol replaces the earlier one.
                    securities.put(security.symbol, security);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.error("SecurityMaster", "load", e);
        }
    }

    public synchronized Security getSecurity(String symbol) {
        Security security = securities.get(symbol);
        // The result is not stored, so each call for an unknown symbol gets a new Security.
        return security != null ? security : new Security(symbol);
    }

    /** The code of an identifier (a value of the file) by its name, -1 when there is none. */
    public static int getIdentifier(String name) {
        // Only lotSize has a code.
        return name.equals("lotSize") ? LOT_SIZE : -1;
    }

    /** The securities of the symbols, by symbol. */
    public HashMap getSecurity(String[] symbols) {
        HashMap<String, Security> map = new HashMap<String, Security>();
        // A repeated symbol keeps one entry.
        for (String symbol : symbols) {
            map.put(symbol, getSecurity(symbol));
        }
        return map;
    }
}
