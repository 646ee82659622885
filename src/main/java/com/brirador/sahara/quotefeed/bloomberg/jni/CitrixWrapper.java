/*
 * Loads the native CitrixWrapper library when the class is initialized and exposes one native call
 * that returns the client address as a string.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

public class CitrixWrapper{

    static
    {
        System.loadLibrary("CitrixWrapper");
    }

    public native String getCitrixClientAddress();

}
