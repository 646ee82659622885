/* Stand-in for the Activ ContentGateway API (see README): only what the activJava code calls. */
package com.activfinancial.contentplatform.contentgatewayapi;

import com.activfinancial.contentplatform.contentgatewayapi.common.RequestBlock;
import com.activfinancial.contentplatform.contentgatewayapi.common.ResponseBlock;
import com.activfinancial.contentplatform.contentgatewayapi.common.SubscribeParameters;
import com.activfinancial.contentplatform.contentgatewayapi.common.SymbolId;
import com.activfinancial.middleware.StatusCode;
import com.activfinancial.middleware.system.HeapMessage;
import com.activfinancial.middleware.system.RequestId;

import java.util.ArrayList;
import java.util.List;

/** A request for records by their keys; the response comes to onGetMultipleEqualResponse. */
public class GetMultipleEqual {

    GetMultipleEqual() {
    }

    public static class RequestParameters {
        public List<SymbolId> symbolIdList = new ArrayList<>();
        public List<RequestBlock> requestBlockList = new ArrayList<>();
        public SubscribeParameters subscribeParameters = new SubscribeParameters();
        /** Not used by the stand-in, which has no delayed data. */
        public short permissionLevel;
        /** Not used by the stand-in, which has no aliases. */
        public int flags;
    }

    public static class ResponseParameters {
        public long subscriptionCookie;
        public List<ResponseBlock> responseBlockList = new ArrayList<>();
    }

    public StatusCode postRequest(ContentGatewayClient client, RequestId requestId, RequestParameters requestParameters) {
        List<Query> queries = new ArrayList<>();
        for (SymbolId symbolId : requestParameters.symbolIdList) {
            queries.add(Query.equal(symbolId));
        }
        return client.post(queries, requestParameters.requestBlockList,
                requestParameters.subscribeParameters.type == SubscribeParameters.Type.TYPE_FULL,
                (callback, message) -> callback.onGetMultipleEqualResponse(message));
    }

    public StatusCode deserialize(ContentGatewayClient client, HeapMessage message, ResponseParameters responseParameters) {
        Response response = Response.of(message);
        if (response == null) {
            return StatusCode.STATUS_CODE_NOT_FOUND;
        }
        responseParameters.subscriptionCookie = response.subscriptionCookie;
        responseParameters.responseBlockList = new ArrayList<>(response.blocks);
        return StatusCode.STATUS_CODE_SUCCESS;
    }
}
