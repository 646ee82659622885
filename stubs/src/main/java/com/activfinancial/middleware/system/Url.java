/* Stand-in for the Activ ContentGateway API (see README): only what the activJava code calls. */
package com.activfinancial.middleware.system;

/** A service URL such as "localhost:9021/,rxCompression=Rdc", optionally with "scheme://" before it. */
public class Url {

    private String location;

    public Url() {
    }

    /** Takes the location: the "host:port" before the first '/' or ','; null if there is none. */
    public void parse(String url) {
        location = null;
        if (url == null) {
            return;
        }
        String rest = url.contains("://") ? url.substring(url.indexOf("://") + 3) : url;
        String hostPort = rest.split("[/,]", 2)[0];
        if (hostPort.matches("[^:\\s]+:\\d+")) {
            location = hostPort;
        }
    }

    public String getLocation() {
        return location;
    }
}
