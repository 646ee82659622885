/* Stand-in for the Activ ContentGateway API (see README): only what the activJava code calls. */
package com.activfinancial.contentplatform.contentgatewayapi.common;

/** An update of a subscribed record; the stand-in's records are never new or deleted by an update. */
public class RecordUpdate {

    public SymbolId symbolId;
    public FieldData fieldData;
    public char updateId;
    public short eventType;
    public char permissionId;

    public boolean isDelete() {
        return false;
    }

    public boolean isNewRecord() {
        return false;
    }
}
