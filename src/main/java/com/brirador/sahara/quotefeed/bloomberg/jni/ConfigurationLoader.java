/*
 * Builds a Configuration from an XML file. Every "reset" element anywhere in the document becomes
 * a Reset with its exchange and time attributes. The file stream is closed in the finally block
 * whether parsing succeeds or throws, and any failure propagates to the caller as the declared
 * Throwable.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

import java.io.FileInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigurationLoader {
    public static Configuration load(String fileName) throws Throwable {
        Configuration config = new Configuration();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(fileName);
            //load data from file
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // do not resolve external entities or DTDs
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            // Turning off external parameter entities and external DTD loading, together with
            // general entities above, stops the parser from fetching content outside the file.
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Document document = documentBuilderFactory.newDocumentBuilder().parse(fis);
            //create resets
            NodeList resetList = document.getElementsByTagName("reset");
            // When no reset elements exist, setResets is never called, so the default empty array
            // remains.
            if (resetList.getLength() > 0) {
                Reset[] resets = new Reset[resetList.getLength()];
                for (int i = 0; i < resetList.getLength(); i++) {
                    resets[i] = new Reset();
                    resets[i].setExchange(getAttribute(resetList.item(i), "exchange"));
                    // A missing attribute becomes null, not an empty string; Reset receives
                    // whatever getAttribute returns.
                    resets[i].setTime(getAttribute(resetList.item(i), "time"));
                }
                config.setResets(resets);
            }
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
        return config;
    }

    private static String getAttribute(Node node, String attribute) {
        String value = null;
        // getAttributes() is non-null for element nodes, and getElementsByTagName only returns
        // elements, so this call does not need a null check.
        Node attribNode = node.getAttributes().getNamedItem(attribute);
        if (attribNode != null) {
            value = attribNode.getNodeValue();
        }
        return value;
    }
}
