/* Stand-in for Bloomberg's blpapi (see README): the library's version. */
package com.bloomberglp.blpapi;

public class VersionInfo {

    public static String versionString() {
        return "blpapi stand-in (stubs)";
    }
}
