/*
 * Stores settings as files under configdb/scope/key/name in the root folder, and turns maps into
 * XML and back with the java.beans encoder and decoder. A caller encodes a map with ObjectToXml
 * and saves it with saveBytes, then reads it with loadBytes and XmltoObject. Each path is worked
 * out from the root folder at the time of the call, so it follows a later PropertyFile.init.
 */
package com.brirador.utils.properties;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;

/**
 * The configuration store: settings kept as XML, one file each, in the folder configdb/SCOPE/KEY/NAME of the
 * root folder.
 */
public class ConfigUtilFactory {

    /**
     * Created once when the class loads; getInstance and getDefaultInstance both return it.
     */
    private static final ConfigUtilFactory instance = new ConfigUtilFactory();

    public static ConfigUtilFactory getInstance() {
        return instance;
    }

    public static ConfigUtilFactory getDefaultInstance() {
        return instance;
    }

    public static byte[] ObjectToXml(HashMap map) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The encoder writes its XML to the buffer when closed, so toByteArray is read only after
        // the finally block has closed it.
        XMLEncoder encoder = new XMLEncoder(out);
        try {
            encoder.writeObject(map);
        } finally {
            encoder.close();
        }
        return out.toByteArray();
    }

    /** The object of the XML, or null for none. */
    public static Object XmltoObject(byte[] xml) {
        // A null input gives null, so a loadBytes result of nothing stored can be passed straight
        // in.
        if (xml == null) {
            return null;
        }
        XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(xml));
        try {
            return decoder.readObject();
        } finally {
            decoder.close();
        }
    }

    private File file(String scope, String key, String name) {
        return new File(PropertyFile.getInstance().getRootDir(""), "configdb" + File.separator + scope + File.separator
                + key + File.separator + name);
    }

    public void saveBytes(String scope, String key, String name, byte[] bytes) throws IOException {
        File file = file(scope, key, name);
        // mkdirs creates the scope and key folders on the first save, and Files.write replaces any
        // existing content of the file.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    /** The stored bytes, or null when nothing is stored. */
    public byte[] loadBytes(String scope, String key, String name) throws IOException {
        File file = file(scope, key, name);
        // A missing file gives null rather than an exception, while other read failures still
        // throw IOException.
        return file.exists() ? Files.readAllBytes(file.toPath()) : null;
    }
}
