package com.brirador.sahara.quotefeed.rmds;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.level2.AbstractLevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.utils.Log;
import com.reuters.sfc.realtime.chains.general.RecordChainElement;

import java.util.Enumeration;

/**
 * The Class SingaporeFuturesLevel2Client.
 */
public class SingaporeFuturesLevel2Client extends ChainTickerClient {

	/**
	 * Instantiates a new singapore futures l2 client.
	 * 
	 * @param sec the security
	 * @param book the order book
	 * @param ric the ric of the base record
	 * @param fieldNames the names of the fields required for book construction
	 */
	public SingaporeFuturesLevel2Client(Security sec, OrderedQuoteBook book, String ric, String[] fieldNames) {
		
		super(sec,book,ric,fieldNames);
	}

	/**
	 * This abstracts the way in which the clients of the ChainClient get created.
	 * 
	 * The fields required to construct the book are passed as an array to the constructor of the
	 * ChainTickerRecordClient.
	 * 
	 * @param chainElements the underlying RTChain
	 */
	@Override
	protected void addRecordClients(Enumeration chainElements) {

		// Builds one ChainTickerRecordClient per chain element whose RIC carries this security's
		// level 2 ticker prefixed with 'D'.
		while (chainElements.hasMoreElements()) {

			RecordChainElement element = (RecordChainElement)chainElements.nextElement();

			// Empty chain slots are skipped.
			if(!element.value().equals("")) {

				String ric = element.value();
				
				// The elements names are prepended with a 'D'.  Following add specific check to ensure correct level 2 data Ric is picked
				if (ric.indexOf("D" + AbstractLevel2QuoteAdapter.getLevel2Ticker(this.security)) != -1) 	{
					
					// The match is a substring test, so the 'D'-prefixed ticker may appear
					// anywhere in the RIC, not only at its start.
					ChainTickerRecordClient client = new ChainTickerRecordClient(this.security, this.book,element, this.fieldNames, this.service);
					
					this.recordClients.addElement(client);
					
					Log.debug(this.getClass().getName(), "addRecordClients()" , "Added Chain element : " + ric + " to RecordChain for " + this.ric);
					
				} else {
					
					Log.debug(this.getClass().getName(), "addRecordClients()" , "Ignoring Chain element : " + ric + " of RecordChain for " + this.ric + " (Not prepended with 'D')");
				}
			}
		}
	}
	
	/**
	 * Indicates if this is a Singapore (SGX) future.
	 * @param security - security 
	 * @return True if security is an SGX future.
	 */
	public static boolean isSingaporeFutures(Security security) {
		
		// The exchange comparison ignores case. Security type 2 is the same type that selects the
		// FUTURE update processor in RecordUpdateClient.
		if((security.getExchange().equalsIgnoreCase("SGX")) && (security.getSecurityType() == 2))
        	return true;
        return false;
	}

}
