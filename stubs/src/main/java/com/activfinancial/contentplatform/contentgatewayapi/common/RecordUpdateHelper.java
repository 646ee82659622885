/* Stand-in for the Activ ContentGateway API (see README): only what the activJava code calls. */
package com.activfinancial.contentplatform.contentgatewayapi.common;

import com.activfinancial.contentplatform.contentgatewayapi.ContentGatewayClient;
import com.activfinancial.middleware.StatusCode;
import com.activfinancial.middleware.system.HeapMessage;

public final class RecordUpdateHelper {

    private RecordUpdateHelper() {
    }

    /** Reads the record update that an onRecordUpdate message carries. */
    public static StatusCode deserialize(ContentGatewayClient client, HeapMessage message, RecordUpdate recordUpdate) {
        if (!(message.getPayload() instanceof RecordUpdate)) {
            return StatusCode.STATUS_CODE_NOT_FOUND;
        }
        RecordUpdate update = (RecordUpdate) message.getPayload();
        recordUpdate.symbolId = update.symbolId;
        recordUpdate.fieldData = update.fieldData;
        recordUpdate.updateId = update.updateId;
        recordUpdate.eventType = update.eventType;
        recordUpdate.permissionId = update.permissionId;
        return StatusCode.STATUS_CODE_SUCCESS;
    }
}
