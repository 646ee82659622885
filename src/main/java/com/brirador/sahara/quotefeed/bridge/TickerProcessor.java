/*
 * Subscribes to transaction data for one security and copies each update's fields into the
 * matching Ticker's Quote. register calls request(Security), which sends the subscription.
 * toolkitResponse then either prints which data blocks are available or reads tagged elements into
 * the quote and fires one update notification. The processor's name is the ticker symbol, and it
 * serves both as the adapter's map key and as the key for looking up the Ticker.
 */
package com.brirador.sahara.quotefeed.bridge;

import com.bridge.feed.toolkit.BFResult;
import com.bridge.feed.toolkit.BFToolkitEvent;
import com.bridge.feed.toolkit.data.BFTransactionBlock;
import com.bridge.feed.toolkit.data.BFTransactionCommon;
import com.bridge.feed.toolkit.data.BFTransactionDataCompleteNtfyResp;
import com.bridge.feed.toolkit.data.BFTransactionElement;
import com.bridge.feed.toolkit.data.BFTransactionReq;
import com.bridge.feed.toolkit.record.BF_TRANS_DATABLOCK_CODE;
import com.bridge.feed.toolkit.record.BF_TRANS_DATABLOCK_STATUS_CODE;
import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.Ticker;

public class TickerProcessor extends Processor
{
    //Ex. String strTicker = "US;IBM";

    public TickerProcessor(BridgeAdapter adapter, String tickerSymbol)
    {
        init(adapter, tickerSymbol);
    }

    /**
     * The array form is not used for tickers and returns result code 5 without sending anything.
     */
    protected BFResult request(String[] argStr)
    {
        return new BFResult(5);
    }

    public BFResult request(Security security)
    {
        BFResult result = new BFResult();
        if(security == null){
            return new BFResult(5);
        }

        // For ticker IBM this gives us;IBM, or plain IBM when the adapter's security master check
        // is enabled.
        String bridgeSymbol = "us;"+security.getTickerSymbol();
        if(myAdapter.securityMasterEnabled)
            bridgeSymbol = security.getTickerSymbol();
        // The constructor arguments, data flag and data block are set before send.
        BFTransactionReq request = new BFTransactionReq(bridgeSymbol, 1, 0);
        request.clearAllDataFlags();
        request.setDataFlag(0);
        request.setDataBlock(1);
        result = send(request, null);
        return result;
    }

    public void toolkitResponse(BFToolkitEvent event)
    {
        super.toolkitResponse(event);
        switch(event.getBFType())
        {

            case 4158:
                BFTransactionDataCompleteNtfyResp complete = (BFTransactionDataCompleteNtfyResp) event.getResponse();
                System.out.println("Data complete: " + complete.paramString());
                // The two tests are complementary, so each of the 15 block indexes prints exactly
                // one line, either available or not available with its status code.
                for (int iBlock = 0; iBlock < 15; iBlock++)
                {
                    if (!complete.isDataBlockSuccessful(iBlock))
                    {
                        System.out.println(BF_TRANS_DATABLOCK_CODE.toString(iBlock) + "  IS NOT AVAILABLE - status code "
                                                     + BF_TRANS_DATABLOCK_STATUS_CODE.toString(complete.getDataBlockStatusCodes()[iBlock]));
                    }
                    if (complete.isDataBlockSuccessful(iBlock))
                    {
                        System.out.println(BF_TRANS_DATABLOCK_CODE.toString(iBlock) + "  IS AVAILABLE");
                    }
                }
                break;
            case 8334:
            case 16412:
                BFTransactionCommon response = (BFTransactionCommon)
                                                 event.getResponse();
                // Error events are ignored here; the base handler has already unregistered this
                // processor for them.
                if (!event.isError())
                {
                    //TRANSACTION RESPONSE
                    // get the Element with the ETag
                    BFTransactionBlock[] arrayBlocks =
                            response.getTransactionBlockArray();
                    // If the adapter holds no Ticker under this symbol, the whole update is
                    // dropped and no notification fires.
                    Ticker ticker = myAdapter.getTicker(m_strName);
                    if (ticker != null)
                    {
                        Quote q = ticker.getQuote();

                        // Every element of every block is scanned, and a tag seen more than once
                        // leaves its last value in the quote.
                        for (int iBlock = 0; iBlock < arrayBlocks.length; iBlock++)
                        {
                            BFTransactionElement[] arrayElems =
                                   arrayBlocks[iBlock].getTransactionElementArray();
                            for (int iElem = 0; iElem < arrayElems.length; iElem++)
                            {
                                switch (arrayElems[iElem].getETag())
                                {
                                    case 8201:
                                        q.setAsk(arrayElems[iElem].getDouble());
                                        break;
                                    case 8273:
                                        // Sizes arrive as doubles and the cast truncates them, so
                                        // 250.7 becomes 250.
                                        q.setAskSize((int)arrayElems[iElem].getDouble().doubleValue());
                                        break;
                                    case 8200:
                                        q.setBid(arrayElems[iElem].getDouble());
                                        break;
                                    case 8272:
                                       q.setBidSize((int)arrayElems[iElem].getDouble().doubleValue());
                                        break;
                                    case 8196:
                                        q.setDayHigh(arrayElems[iElem].getDouble());
                                        break;
                                    case 8198:
                                        q.setDayLow(arrayElems[iElem].getDouble());
                                        break;
                                    case 8193:
                                        q.setLast(arrayElems[iElem].getDouble());
                                        break;
                                    case 8202:
                                        q.setOpen(arrayElems[iElem].getDouble());
                                        break;
                                    case 8192:
                                        q.setPriorClose(arrayElems[iElem].getDouble());
                                        break;
                                    case 8209:

                                    // Volume is truncated to a long in the same way.
                                    q.setVolume((long)arrayElems[iElem].getDouble().doubleValue());
                                    default:
                                        break;
                                }
                            }
                        }
                        // Fires once per response after all elements are applied, even when no
                        // element matched a known tag.
                        ticker.fireQuoteUpdated();
                    }
                }
                break;

        }
    }
}
