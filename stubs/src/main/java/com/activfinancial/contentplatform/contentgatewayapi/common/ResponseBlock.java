/* Stand-in for the Activ ContentGateway API (see README): only what the activJava code calls. */
package com.activfinancial.contentplatform.contentgatewayapi.common;

/** One answered record: status 0, or 2 when nothing matched the request key. */
public class ResponseBlock {

    public int status;
    public SymbolId requestKey;
    public SymbolId responseKey;
    public FieldData fieldData;
    public char permissionId;

    public boolean isValidResponse() {
        return status == 0;
    }
}
