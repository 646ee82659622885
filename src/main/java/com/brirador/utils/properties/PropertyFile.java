package com.brirador.utils.properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The application's settings: one properties file, loaded by init(path).
 * The root folder is the folder of that file.
 */
public class PropertyFile extends Properties {

    private static final PropertyFile instance = new PropertyFile();

    private String rootDir;

    public static PropertyFile getInstance() {
        return instance;
    }

    public synchronized void init(String path) throws IOException {
        File file = new File(path);
        // The file is opened before clear, so a missing path throws and leaves the old settings as
        // they were.
        InputStream in = new FileInputStream(file);
        try {
            // Cleared first, so keys that are absent from the new file do not linger from an
            // earlier one.
            clear();
            load(in);
        } finally {
            in.close();
        }
        // Ends in a separator, so /opt/feed/quotefeed.properties gives /opt/feed/. It is set only
        // after a successful load.
        rootDir = file.getAbsoluteFile().getParent() + File.separator;
    }

    public String getRootDir() {
        // Null until init succeeds.
        return rootDir;
    }

    /** The folder conf of the root folder. */
    public String getConfDir() {
        return rootDir + "conf";
    }

    /** The root folder, or the default when no settings are loaded. */
    public String getRootDir(String defaultDir) {
        return rootDir != null ? rootDir : defaultDir;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getProperty(key);
        if (value == null) {
            return defaultValue;
        }
        // A set value other than ON, TRUE or YES, such as 1 or Y, gives false, not the default.
        return isTrue(value);
    }

    /** Whether the text is ON, TRUE or YES, in any case. */
    public static boolean isTrue(String value) {
        return value != null && (value.trim().equalsIgnoreCase("ON") || value.trim().equalsIgnoreCase("TRUE")
                || value.trim().equalsIgnoreCase("YES"));
    }

    /** SMF_VERIFY: the feeds know securities by the security master's ticker symbols. */
    public boolean smfVerifyIsOn() {
        return getBoolean("SMF_VERIFY", false);
    }

    public int getInteger(String key, int defaultValue) {
        String value = getProperty(key);
        // A value with spaces around it is accepted; one that is not an integer throws
        // NumberFormatException.
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }

    public String getString(String key) {
        return getProperty(key);
    }

    public String getString(String key, String defaultValue) {
        return getProperty(key, defaultValue);
    }

    /** FIDS: the extra field ids that the feed is asked for, separated by spaces, commas or semicolons. */
    public String getFIDs() {
        return getProperty("FIDS", "");
    }

    /** CS_XML_CONFIG: the ComStock decoder configuration kept in the settings (CS_XML_IN_DB=YES). */
    public String getCSXMLConfig() {
        return getProperty("CS_XML_CONFIG");
    }

    /** The settings of a level-2 server, whose settings file is level2.properties. */
    public Properties getLevel2Properties() {
        // These same settings, not a copy, so changes show in both.
        return this;
    }

    public int getLogLevel(int defaultLevel) {
        // Like getInteger: if LOG_LEVEL is not an integer, the call throws.
        return Integer.parseInt(getProperty("LOG_LEVEL", String.valueOf(defaultLevel)).trim());
    }

    public boolean isLoggingToStdout() {
        return getBoolean("LOG_TO_STDOUT", false);
    }
}
