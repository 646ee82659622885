/* Stand-in for the Activ ContentGateway API (see README): only what the activJava code calls. */
package com.activfinancial.contentplatform.contentgatewayapi.common;

/** A posted request with type TYPE_FULL subscribes to the records it answers; without a type it is a snapshot. */
public class SubscribeParameters {

    public Type type;

    public enum Type {
        TYPE_FULL
    }
}
