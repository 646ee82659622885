/* Stand-in for the Activ ContentGateway API (see README): only what the activJava code calls. */
package com.activfinancial.contentplatform.contentgatewayapi.common;

public final class UpdateId {

    private UpdateId() {
    }

    /** The update id of every stand-in response and update. */
    public static char getUnknownUpdateId() {
        return '\uffff';
    }
}
