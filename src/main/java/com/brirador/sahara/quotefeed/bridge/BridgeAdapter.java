/*
 * Connects a quote adapter to a Bridge feed server through BFToolkit, and keeps each open
 * request's Processor in a synchronized map keyed by the processor's name. connect reads host,
 * port, user and password from properties. It sends a control request, initializes the toolkit,
 * waits, then sends a login request. reConnect repeats these steps without the wait, using the
 * settings connect stored, so connect must run first. Registering a security creates a
 * TickerProcessor keyed by its ticker symbol, processors report outcomes back through
 * updateConnection and updateLogin, and stop closes every open request and then the toolkit.
 */
package com.brirador.sahara.quotefeed.bridge;

import com.bridge.feed.server.BFServerToolkit;
import com.bridge.feed.toolkit.BFResult;
import com.bridge.feed.toolkit.BFToolkit;
import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.utils.Log;
import com.brirador.utils.MethodNotImplementedException;
import com.portware.exception.MethodNotImplementedError;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class BridgeAdapter extends AbstractQuoteAdapter 
{
    private String ipAddress = null;
    private int port;
    private String userid = null;
    private String passwd = null;
    private boolean connectedToServer = false;
    /**
     * Set true when a login request is sent successfully or a login success is reported, and false
     * on a reported login failure or in stop; isAlive returns it.
     */
    private boolean loggedIn = false;
    /**
     * Service string given to toolkit.init, built by connect as BF:host:userid:port.
     */
    private String strService = null;

    // Bridge API Toolkit
    protected BFToolkit toolkit = null;

    // Bridge API Handles
    private Map bfRequests =
        Collections.synchronizedMap(new HashMap());


    public BridgeAdapter(){}

    public synchronized void reConnect() throws Exception{
        // Processors fetch the toolkit through getBFToolkit on every send and close, so requests
        // made after this line go to the new instance.
        toolkit = new BFServerToolkit();
        ControlProcessor cProcessor = new ControlProcessor(this, "controller");
        BFResult result = null;
        // The control request is sent before init; if sending fails, only an emergency log
        // follows, with no init and no login.
        if (cProcessor.request((String[])null).isSuccessful()) {
            addRequestHandler(cProcessor);

            // init toolkit
            result = toolkit.init(strService, "BridgeAdapter", "Portware", "4.00");
            Log.info("BrdigeAdapter", "connect", "Toolkit Information: " +
                                                  toolkit.getToolkitInfo());
            Log.info("BrdigeAdapter", "connect",
                     "BFToolkit.init() returned " + result.toString());

            System.out.println(toolkit.getToolkitInfo());
            System.out.println("BFToolkit.init() returned " + result.toString());

            // On init failure stop closes the controller just added and the toolkit, and no login
            // is attempted.
            if (result.isFailure()) {
                stop();
                return;
            }
            LoginProcessor lProcessor = new LoginProcessor(this, "login");
            // The credentials are the ones stored by the last connect call; before any connect
            // they are null.
            if (lProcessor.request(new String[] {userid, passwd})
                .isSuccessful()) {
                addRequestHandler(lProcessor);
                // This marks the adapter alive as soon as the request is sent; the later login
                // response can reset it through updateLogin.
                loggedIn = true;
            }
            else {
                Log.emergency("BrdigeAdapter", "connect",
                              "Error in sending a LoginRequest");
            }
        }
        else {
            Log.emergency("BrdigeAdapter", "connect",
                          "Error in sending a controlRequest");
        }


    }


    public void unregister(Security[] security) throws Exception{
        unregisterSecurity(security);
    }


    public synchronized void connect(Properties prop)  throws Exception{
        ipAddress = prop.getProperty("QuoteServer_HOST");
        // The port defaults to 14000; a non-numeric value makes parseInt throw
        // NumberFormatException before any connection work starts.
        port = Integer.parseInt(prop.getProperty("QuoteServer_PORT", "14000"));
        userid = prop.getProperty("QuoteServer_USERID");
        passwd = prop.getProperty("QuoteServer_PASSWD");
        // For host qs1, user u1 and the default port, this gives BF:qs1:u1:14000.
        strService = "BF:" + ipAddress + ":" + userid + ":"+port;
        // Only the value ON, in any letter case, enables it; TickerProcessor then sends the raw
        // ticker symbol without the us; prefix.
        securityMasterEnabled = "ON".equalsIgnoreCase(prop.getProperty("SMF_VERIFY", "OFF"));
        System.out.println("service: "+strService);

        toolkit = new BFServerToolkit();
        ControlProcessor cProcessor = new ControlProcessor(this, "controller");
        BFResult result = null;
        if (cProcessor.request((String[])null).isSuccessful()) {
            addRequestHandler(cProcessor);

            // init toolkit
            result = toolkit.init(strService, "BridgeAdapter", "Portware", "4.00");
            Log.info("BrdigeAdapter", "connect", "Toolkit Information: " +
                                                  toolkit.getToolkitInfo());
            Log.info("BrdigeAdapter", "connect",
                     "BFToolkit.init() returned " + result.toString());

            System.out.println(toolkit.getToolkitInfo());
            System.out.println("BFToolkit.init() returned " + result.toString());

            if (result.isFailure()) {
                stop();
                return;
            }
            // give the toolkit time to connect before logging in
            synchronized (toolkit) {
                // wait releases the toolkit's monitor and returns after at most ten seconds, or
                // earlier if something calls notify on the toolkit; an interrupt propagates as
                // InterruptedException.
                toolkit.wait(10000L);
            }
            LoginProcessor lProcessor = new LoginProcessor(this, "login");
            if (lProcessor.request(new String[] {userid, passwd})
                .isSuccessful()) {
                addRequestHandler(lProcessor);
                loggedIn = true;
            }
            else {
                Log.emergency("BrdigeAdapter", "connect",
                              "Error in sending a LoginRequest");
            }
        }
        else {
            Log.emergency("BrdigeAdapter", "connect",
                          "Error in sending a controlRequest");
        }
    }

    /**
     * The exchange argument is ignored in every exchange overload, and each single-security form
     * wraps its argument in a one-element array.
     */
    public void unregister(Security[] security, String exchange) throws Exception {
            unregisterSecurity(security);
    }

    public synchronized boolean isAlive(){
        return loggedIn;
    }

    public void unregister(Security security, String exchange) throws Exception{
        unregisterSecurity(new Security[] {security});
    }

    public void register(Security security) throws Exception{
        registerSecurity(new Security[] {security});
    }

    public void register(Security[] security) throws Exception {
        registerSecurity(security);
    }

    public void unregister(Security security) throws Exception{
        unregisterSecurity(new Security[] {security});
    }

    public void register(Security security, String exchange) throws Exception{
        registerSecurity(new Security[] {security});
    }

    public void register(Security[] security, String exchange)
            throws Exception {
        registerSecurity(security);
    }

    // Bridge processors can call this function to update
    public void updateConnection(String information, boolean success)
    {
        // Only a success changes state; a failure is logged but leaves connectedToServer as it
        // was.
        if (success == false)
        {
            Log.emergency("BridgeAdapter", "updateConnection", information);
        }
        else
        {
            connectedToServer = true;
        }
    }

    // Bridge processors can call this function to update
    public void updateLogin(String information, boolean success)
    {
        // Called by LoginProcessor with the server's login response, so it can override the
        // optimistic flag set when the request was sent.
        if (success == false)
        {
            Log.emergency("BridgeAdapter", "updateLogin", information);
            loggedIn = false;
        }
        else
        {
            loggedIn = true;
        }
    }


    // Request a security handler.
    private void registerSecurity(Security[] security)
    {
        BFResult result = null;

        // Each element must be non-null because its ticker symbol is read before any request is
        // made.
        for(int i=0,length = security.length;i<length;i++){
            TickerProcessor tProcessor = new TickerProcessor(this, security[i].getTickerSymbol());
            result = tProcessor.request(security[i]);
            // A processor whose request could not be sent is dropped and never enters the map, so
            // unregister cannot find it.
            if (result.isSuccessful()) addRequestHandler(tProcessor);
        }

    }

    // Close a security handler.
    private void unregisterSecurity(Security[] security){

        BFResult result = null;
        Processor processor = null;
        for(int i=0,length = security.length;i<length;i++){
            // The lookup uses the ticker symbol because TickerProcessor is named by it; symbols
            // never registered are skipped.
            processor = (Processor)bfRequests.get(security[i].getTickerSymbol());
            if (processor != null)
            {
                result = processor.close();
                // If close fails, the processor stays in the map; Processor also removes itself
                // when its close or error event arrives.
                if (result.isSuccessful())
                    removeRequestHandler(processor);
            }
        }

    }

    // Add a request handler to the list, if the adapter is unregistering,
    // all handlers will remove themselves from the list in their response.
    public void addRequestHandler(Processor processor)
    {
        // Names are unique keys, so a second processor with the same name replaces the first in
        // the map.
        bfRequests.put(processor.m_strName, processor);
    }

    // Remove a request handler from the list, typically called by the
    // toolkitResponse function in each handler.
    public void removeRequestHandler(Processor processor)
    {
        bfRequests.remove(processor.m_strName);
    }

    // Public accessor to get the BFToolkit reference
    public final synchronized BFToolkit getBFToolkit()
    {
        return toolkit;
    }

    // This function will create a Processor for handling the login, control,
    // snapshot.
    // It will return the created processor or null if an error occurred.
    // The processor must be created with an overridden toolkitResponse function.
    public Processor createProcessor(String strClass, String[] strArgs)
    {
        // Loads the processor by class name, so the class must have a public no-argument
        // constructor; any failure while loading or sending returns null.
        Processor processor = null;

        try
        {
            processor = (Processor) Class.forName(strClass).newInstance();
            processor.init(this, strClass);
            if (processor.request(strArgs).isSuccessful())
            {
                addRequestHandler(processor);
            }
            else
            {
                processor = null;
            }

        }
        catch(ClassNotFoundException err)
        {
            processor = null;
        }
        catch(Exception err)
        {
            processor = null;
        }

        return processor;
    }

    public void stop() throws Exception{
        Processor processor = null;
        Iterator ite = null;

        // Iterating a synchronizedMap's views requires holding the map's own lock, which also
        // blocks add and remove calls from other threads meanwhile.
        synchronized( bfRequests )
        {
            ite = bfRequests.values().iterator();
            while(ite.hasNext())
            {
                processor = (Processor) ite.next();
                if (processor.m_request != null)
                {
                    // The listener is removed before close, so the close response does not reach
                    // the processor's toolkitResponse and call removeRequestHandler during this
                    // iteration.
                    processor.m_request.removeBFToolkitListener(processor);
                    processor.close();
                }
            }

            // clear list and close toolkit
            bfRequests.clear();
            // clear also drops processors that had no open request and were skipped above.
            toolkit.close();

            loggedIn = false;
        }
    }
    
    public ILevel2QuoteAdapter getLevel2QuoteAdapter() throws Exception{
        Log.error("BridgeAdapter", "getLevel2Adapter",
                "Method not implemented");
        // Logs and then always throws, matching hasLevel2Data returning false.
        throw new MethodNotImplementedException(MethodNotImplementedError.method_not_implemented_error, new Object[]{ "getLevel2QuoteAdapter()", "com.brirador.sahara.quotefeed.bridge.BridgeAdapter" });
    }

    public boolean hasLevel2Data(){
        return false;
    }
}
