/* Stand-in for the Activ ContentGateway API (see README): only what the activJava code calls. */
package com.activfinancial.contentplatform.contentgatewayapi;

import com.activfinancial.contentplatform.contentgatewayapi.common.RequestBlock;
import com.activfinancial.contentplatform.contentgatewayapi.common.ResponseBlock;
import com.activfinancial.contentplatform.contentgatewayapi.common.SymbolId;
import com.activfinancial.middleware.StatusCode;

import java.util.ArrayList;
import java.util.List;

/** A request for the records of any table whose symbol, without its exchange part, is the given one. */
public class GetMatch {

    GetMatch() {
    }

    public static class RequestParameters {
        public SymbolId symbolId = new SymbolId("");
        public List<RequestBlock> requestBlockList = new ArrayList<>();
    }

    public static class ResponseParameters {
        public long subscriptionCookie;
        public List<ResponseBlock> responseBlockList = new ArrayList<>();
    }

    /** Answers at once, on the caller's thread (a snapshot). */
    public StatusCode sendRequest(ContentGatewayClient client, RequestParameters requestParameters, ResponseParameters responseParameters) {
        responseParameters.subscriptionCookie = 0xFFFFFFFFL;
        return client.send(List.of(Query.match(requestParameters.symbolId)), requestParameters.requestBlockList,
                responseParameters.responseBlockList);
    }
}
