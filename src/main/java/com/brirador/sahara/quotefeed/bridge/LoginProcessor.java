/*
 * Sends the login request with the adapter's credentials and passes the server's answer to
 * updateLogin, stopping the adapter when the login is rejected.
 */
package com.brirador.sahara.quotefeed.bridge;

import com.bridge.feed.toolkit.BFResult;
import com.bridge.feed.toolkit.BFToolkitEvent;
import com.bridge.feed.toolkit.data.BFLoginReq;
import com.bridge.feed.toolkit.data.BFLoginResp;
import com.brirador.utils.Log;

public class LoginProcessor extends Processor
{
     // Constructor and initializer
    public LoginProcessor(BridgeAdapter adapter, String strName)
    {
        init(adapter, strName);
    }

    // Sends a login request with the user id and password in strArgs

    protected BFResult request(String[] strArgs)
    {
        BFResult result = new BFResult();
        BFLoginReq request = null;

        // strArgs[0] is the user id and strArgs[1] the password; with fewer than two entries
        // nothing is sent and result code 31 is returned.
        if (strArgs.length >=2)
        {
            request = new BFLoginReq(strArgs[0],strArgs[1]);
            result = send(request, null);
        }
        else
        {
            result = new BFResult(31);
        }
        return result;
    }

    // Handles the login response

    public void toolkitResponse(BFToolkitEvent event)
    {
        // On an error event the base handler first removes this processor from the adapter's map
        // before the login failure is handled.
        super.toolkitResponse(event);
        System.out.print("login Processor: " + event.getResponse().toString());
       // Only event type 8322 is handled; other types are ignored.
       switch(event.getBFType())
       {
           case 8322:
                       BFLoginResp response = (BFLoginResp) event.getResponse();


                       // A rejected login clears the adapter's logged-in flag, then stop closes
                       // all open requests and the toolkit.
                       if (event.isError())
                        {
                             myAdapter.updateLogin("Login Falied with " + event.getResponse().getErrorCode().toString(), false);
                              try{
                                  myAdapter.stop();
                              }
                              catch (Exception ex){
                                  ex.printStackTrace();
                                  Log.error("LoginProcessor", "toolkitResponse",ex);
                              }
                        }
                        else
                        {
                            myAdapter.updateLogin("Login OK", true);
                        }
                       break;
    }
    }
}
