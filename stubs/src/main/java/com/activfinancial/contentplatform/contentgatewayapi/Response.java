/* Stand-in for the Activ ContentGateway API (see README): only what the activJava code calls. */
package com.activfinancial.contentplatform.contentgatewayapi;

import com.activfinancial.contentplatform.contentgatewayapi.common.ResponseBlock;
import com.activfinancial.middleware.system.HeapMessage;

import java.util.ArrayList;
import java.util.List;

/** What a response message carries, and what the helpers' deserialize() copy into ResponseParameters. */
final class Response {

    long subscriptionCookie;
    final List<ResponseBlock> blocks = new ArrayList<>();

    /** The response of the message, or null if it carries none. */
    static Response of(HeapMessage message) {
        return message.getPayload() instanceof Response ? (Response) message.getPayload() : null;
    }
}
