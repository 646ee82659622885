/* Stand-in for the Activ ContentGateway API (see README): only what the activJava code calls. */
package com.activfinancial.contentplatform.contentgatewayapi;

import com.activfinancial.contentplatform.contentgatewayapi.common.RequestBlock;
import com.activfinancial.contentplatform.contentgatewayapi.common.ResponseBlock;
import com.activfinancial.contentplatform.contentgatewayapi.common.SubscribeParameters;
import com.activfinancial.middleware.StatusCode;
import com.activfinancial.middleware.system.HeapMessage;
import com.activfinancial.middleware.system.RequestId;

import java.util.ArrayList;
import java.util.List;

/**
 * A request for the records of a table whose symbol fits one of the patterns ('*' any text); the
 * response of a posted one comes to onGetMultiplePatternMatchListResponse.
 */
public class GetMultiplePatternMatchList {

    GetMultiplePatternMatchList() {
    }

    public static class RequestParameters {
        public List<String> symbolPatternList = new ArrayList<>();
        public char tableNumber;
        public List<RequestBlock> requestBlockList = new ArrayList<>();
        public SubscribeParameters subscribeParameters = new SubscribeParameters();
        /** Not used by the stand-in, which has no delayed data. */
        public short permissionLevel;
        /** Not used by the stand-in, which has no aliases. */
        public int flags;
        /** Not used by the stand-in. */
        public int requestFlags;
    }

    public static class ResponseParameters {
        public long subscriptionCookie;
        public List<ResponseBlock> responseBlockList = new ArrayList<>();
    }

    public StatusCode postRequest(ContentGatewayClient client, RequestId requestId, RequestParameters requestParameters) {
        return client.post(queries(requestParameters), requestParameters.requestBlockList,
                requestParameters.subscribeParameters.type == SubscribeParameters.Type.TYPE_FULL,
                (callback, message) -> callback.onGetMultiplePatternMatchListResponse(message));
    }

    /** Answers at once, on the caller's thread (a snapshot). */
    public StatusCode sendRequest(ContentGatewayClient client, RequestParameters requestParameters, ResponseParameters responseParameters) {
        responseParameters.subscriptionCookie = 0xFFFFFFFFL;
        return client.send(queries(requestParameters), requestParameters.requestBlockList, responseParameters.responseBlockList);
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

    private static List<Query> queries(RequestParameters requestParameters) {
        List<Query> queries = new ArrayList<>();
        for (String pattern : requestParameters.symbolPatternList) {
            queries.add(Query.pattern(requestParameters.tableNumber, pattern));
        }
        return queries;
    }
}
