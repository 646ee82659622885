/* Stand-in for the Activ ContentGateway API (see README): only what the activJava code calls. */
package com.activfinancial.middleware;

/** The result of a call or a message. */
public enum StatusCode {
    STATUS_CODE_SUCCESS,
    /** The stand-in's only failure: not logged on, login or gateway refused, a bad URL. */
    STATUS_CODE_NOT_FOUND
}
