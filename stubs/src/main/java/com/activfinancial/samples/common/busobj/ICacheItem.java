/* Stand-in for the Activ ContentGateway API (see README): only what the activJava code calls. */
package com.activfinancial.samples.common.busobj;

public interface ICacheItem {

    String get(int fieldId);
}
