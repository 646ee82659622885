/* Stand-in for the Activ ContentGateway API (see README): only what the activJava code calls. */
package com.activfinancial.contentplatform.contentgatewayapi.clientcallbacks;

import com.activfinancial.middleware.system.HeapMessage;

/** A client that implements this gets the responses of its posted requests and its record updates. */
public interface IRealtimeResponsesCallback {

    void onGetEqualResponse(HeapMessage response);

    void onGetMultipleEqualResponse(HeapMessage response);

    void onGetMultiplePatternMatchResponse(HeapMessage response);

    void onGetMultiplePatternMatchListResponse(HeapMessage response);

    void onRecordUpdate(HeapMessage update);
}
