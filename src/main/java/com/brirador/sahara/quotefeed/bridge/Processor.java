package com.brirador.sahara.quotefeed.bridge;

import com.bridge.feed.toolkit.BFRequest;
import com.bridge.feed.toolkit.BFResult;
import com.bridge.feed.toolkit.BFToolkitEvent;
import com.bridge.feed.toolkit.BFToolkitListener;

/**
 * Base for one Bridge request and its listener. m_request is set when a request is sent and
 * cleared on an error or close event; null means no open request.
 */
public abstract class Processor implements BFToolkitListener
{
    // Variables
    protected String m_strName = null;
    protected BridgeAdapter myAdapter = null;
    protected BFRequest m_request = null;

    // Initialize function used internally by the constructors of all subclasses
    public void init(BridgeAdapter adapter, String strName)
    {
        m_strName = strName;
        myAdapter = adapter;
    }

    // This method must be overridden to build and send the specific request
    // this handler was created for.

    protected abstract BFResult request(String[] strArgs);

    // Sends a Bridge request through the toolkit and registers this
    // processor as its listener.

    public BFResult send(BFRequest request, Object clientObject)
    {
        BFResult result = null;

        // Returns code 2 when the adapter has no toolkit and 31 for a null request; neither case
        // sends anything.
        if (myAdapter.getBFToolkit() != null)
        {
            if (request != null)
            {
                // The listener and m_request are set before the toolkit send, so they stay set
                // even if the send fails.
                request.addBFToolkitListener(this);
                m_request = request;
                result = myAdapter.getBFToolkit().send(request, clientObject);
            }
            else
            {
                result = new BFResult(31);
            }
        }
        else
        {
            result = new BFResult(2);
        }

        return result;
    }

    public BFResult close()
    {
        BFResult result = new BFResult();

        // With no open request this returns code 2. A second close after the close event has
        // cleared m_request gets 2.
        if ((myAdapter.getBFToolkit() != null) && (m_request != null))
        {
            result = myAdapter.getBFToolkit().close(m_request);
        }
        else
        {
            result = new BFResult(2);
        }

        return result;
    }

    // BF Toolkit implementation, once this is implemented it registers
    // as a listener of its own request handle and processes all results.
    public void toolkitResponse(BFToolkitEvent event)
    {
        // If we have an error response or the close response
        // we can destroy the request here.
        if (event.getRequest() != null)
        {
            // On error or close the processor detaches, clears m_request and removes itself from
            // the adapter's map. Subclasses call this before their own handling.
            if (event.isError() || event.isClose())
            {
                event.getRequest().removeBFToolkitListener(this);
                m_request = null;
                myAdapter.removeRequestHandler(this);
            }
        }
    }
}
