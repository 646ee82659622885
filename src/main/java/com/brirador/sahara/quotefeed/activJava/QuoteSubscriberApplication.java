/*
 * Wraps the middleware application that owns the gateway client QuoteServerManager drives,
 * building the client with this application, the quote listener and feed configuration.
 */
package com.brirador.sahara.quotefeed.activJava;

import com.activfinancial.middleware.activbase.MiddlewareException;
import com.activfinancial.middleware.application.Application;
import com.activfinancial.middleware.application.Settings;

public class QuoteSubscriberApplication extends Application
{
	private ActivContentGatewayClient contentGatewayClient;

	public QuoteSubscriberApplication(IActivQuoteListener quoteListener, Settings settings,ActivFeedConfiguration config)throws Exception
	{
		super(settings);
		try
		{
			 contentGatewayClient = new ActivContentGatewayClient(quoteListener,this,config) ;
		}
		catch(MiddlewareException e)
		{
			System.out.println("Exception while Instantiating ContentGateWayClient :" + e);
			// On a middleware failure the application threads are told to stop before the
			// exception is rethrown.
			this.postDiesToThreads();
			throw e ;
		}
		catch(Exception e)
		{
		    System.out.println("Exception in QuoteSubscriberApplication: "+ e);
		    throw e;
		}
	}

	public ActivContentGatewayClient getContentGatewayClient()
	{
	    return contentGatewayClient;
	}
}
