/* Stand-in for the Bridge feed toolkit (see README): serves the data file named there. */
package com.bridge.feed.toolkit.data;

import com.bridge.feed.toolkit.BFResponse;
import com.bridge.feed.toolkit.record.BF_TRANS_DATABLOCK_STATUS_CODE;

public class BFTransactionDataCompleteNtfyResp extends BFResponse {

    private final String symbol;
    private final int[] statusCodes;

    public BFTransactionDataCompleteNtfyResp(String symbol, int[] statusCodes) {
        super("data complete " + symbol, 0);
        this.symbol = symbol;
        this.statusCodes = statusCodes;
    }

    public String paramString() {
        return "symbol=" + symbol;
    }

    public boolean isDataBlockSuccessful(int block) {
        return statusCodes[block] == BF_TRANS_DATABLOCK_STATUS_CODE.OK;
    }

    public int[] getDataBlockStatusCodes() {
        return statusCodes;
    }
}
