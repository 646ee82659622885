package com.portware.plugin.applicationproperties;

import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The application properties: named groups of settings, from applicationproperties.properties in the root
 * folder, a line "GROUP.KEY=VALUE" each. This installation has one profile, so every user's effective
 * data is the global data.
 */
public class ApplicationProperties {

    public static final String GLOBAL = "GLOBAL";
    public static final String FILE_NAME = "applicationproperties.properties";

    private static ApplicationProperties instance;

    private final Map<String, Properties> groups = new HashMap<String, Properties>();
    private String root;

    /** The application properties of the settings' root folder. */
    public static synchronized ApplicationProperties getInstance() {
        String root = PropertyFile.getInstance().getRootDir("");
        // Rebuilt whenever the root folder differs from the one loaded.
        if (instance == null || !root.equals(instance.root)) {
            instance = new ApplicationProperties();
            instance.root = root;
            File file = new File(root, FILE_NAME);
            if (file.exists()) {
                Properties all = new Properties();
                try {
                    InputStream in = new FileInputStream(file);
                    try {
                        all.load(in);
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    // A read failure is logged, and whatever was read before it is still grouped.
                    Log.error("ApplicationProperties", "getInstance", e);
                }
                for (String name : all.stringPropertyNames()) {
                    // The name splits at the first dot: GLOBAL.a.b=1 puts the key a.b in group
                    // GLOBAL. Names with no dot are skipped.
                    int dot = name.indexOf('.');
                    if (dot < 0) {
                        continue;
                    }
                    Properties group = instance.groups.get(name.substring(0, dot));
                    if (group == null) {
                        group = new Properties();
                        instance.groups.put(name.substring(0, dot), group);
                    }
                    group.setProperty(name.substring(dot + 1), all.getProperty(name));
                }
            }
        }
        return instance;
    }

    /** The groups of settings (name to Properties) in force for the user or profile. */
    public Map getEffectiveData(String userId) {
        // Every user gets the same map, itself and not a copy, so a change made through it shows
        // for all.
        return groups;
    }
}
