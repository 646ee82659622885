/*
 * Sends a control request so the adapter hears of connection changes, and maps the event types
 * received to updateConnection calls, stopping the adapter on three of them.
 */
package com.brirador.sahara.quotefeed.bridge;

import com.bridge.feed.toolkit.BFResult;
import com.bridge.feed.toolkit.BFToolkitEvent;
import com.bridge.feed.toolkit.data.BFControlReq;
import com.brirador.utils.Log;

public class ControlProcessor extends Processor
{
    // Constructor and initializer
    public ControlProcessor(BridgeAdapter adapter, String strName)
    {
        init(adapter, strName);
    }

    // Sends a control request to receive connection notifications.
    protected BFResult request(String[] argStr)
    {
        BFResult result = new BFResult();
        BFControlReq request = new BFControlReq();
        // The argument array is ignored; send registers this processor as the request's listener.
        result = send(request, null);
        return result;
    }

    public void toolkitResponse(BFToolkitEvent event)
    {
        // The base handler runs first and unregisters this processor if the event is an error or a
        // close.
        super.toolkitResponse(event);
        System.out.print("control Processor: " + event.getResponse().toString());
        switch(event.getBFType())
        {
            case 12312:
              myAdapter.updateConnection(event.getResponse().toString(), true);
              break;
            case 12313:
              myAdapter.updateConnection(event.getResponse().toString(), false);
              break;
            case 12293:
            case 12296:
            case 12297:
              // Event types 12293, 12296 and 12297 report a failed connection and tear the whole
              // adapter down with stop; any exception from stop is logged, not rethrown.
              try {
              myAdapter.updateConnection(event.getResponse().toString(), false);
              myAdapter.stop();
              }
              catch (Exception ex){
                Log.error("ControlProcessor", "toolkitResponse", ex);
              }
              break;
        }
    }
}
