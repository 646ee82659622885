/* Stand-in for the Activ ContentGateway API (see README): only what the activJava code calls. */
package com.activfinancial.samples.common.busobj;

/** The code calls nothing through it. */
public interface ICacheCollection {
}
