/* Stand-in for the Activ ContentGateway API (see README): only what the activJava code calls. */
package com.activfinancial.contentplatform.contentgatewayapi;

import com.activfinancial.contentplatform.contentgatewayapi.consts.FieldIds;

/** The gateway's meta data: the fields' universal names, from the "field" lines of activ.txt. */
public class MetaData {

    MetaData() {
    }

    /** The field's helper; null for a field that the file lacks. */
    public UniversalFieldHelper getUniversalFieldHelper(ContentGatewayClient client, int fieldId) {
        String name = FieldIds.getUniversalFieldName(fieldId);
        return name == null ? null : new UniversalFieldHelper(name);
    }

    public static class UniversalFieldHelper {

        public final String name;

        private UniversalFieldHelper(String name) {
            this.name = name;
        }
    }
}
