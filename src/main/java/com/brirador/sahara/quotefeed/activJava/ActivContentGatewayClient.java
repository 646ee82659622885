package com.brirador.sahara.quotefeed.activJava;

import com.activfinancial.contentplatform.contentgatewayapi.ContentGatewayClient;
import com.activfinancial.contentplatform.contentgatewayapi.GetEqual;
import com.activfinancial.contentplatform.contentgatewayapi.GetMatch;
import com.activfinancial.contentplatform.contentgatewayapi.GetMultipleEqual;
import com.activfinancial.contentplatform.contentgatewayapi.GetMultiplePatternMatch;
import com.activfinancial.contentplatform.contentgatewayapi.GetMultiplePatternMatchList;
import com.activfinancial.contentplatform.contentgatewayapi.clientcallbacks.IRealtimeResponsesCallback;
import com.activfinancial.contentplatform.contentgatewayapi.common.FieldData;
import com.activfinancial.contentplatform.contentgatewayapi.common.FieldListValidator;
import com.activfinancial.contentplatform.contentgatewayapi.common.RecordUpdate;
import com.activfinancial.contentplatform.contentgatewayapi.common.RecordUpdateHelper;
import com.activfinancial.contentplatform.contentgatewayapi.common.RequestBlock;
import com.activfinancial.contentplatform.contentgatewayapi.common.ResponseBlock;
import com.activfinancial.contentplatform.contentgatewayapi.common.SubscribeParameters;
import com.activfinancial.contentplatform.contentgatewayapi.common.SubscriptionInfo;
import com.activfinancial.contentplatform.contentgatewayapi.common.SymbolId;
import com.activfinancial.contentplatform.contentgatewayapi.common.UpdateId;
import com.activfinancial.contentplatform.contentgatewayapi.common.UsEquityOptionHelper;
import com.activfinancial.contentplatform.contentgatewayapi.consts.Exchange;
import com.activfinancial.middleware.StatusCode;
import com.activfinancial.middleware.activbase.MiddlewareException;
import com.activfinancial.middleware.application.Application;
import com.activfinancial.middleware.fieldtypes.TRational;
import com.activfinancial.middleware.fieldtypes.UInt;
import com.activfinancial.middleware.system.HeapMessage;
import com.activfinancial.middleware.system.RequestId;
import com.activfinancial.middleware.system.Url;
import com.brirador.base.Option;
import com.brirador.sahara.quotefeed.level2.Level2Quote;
import com.brirador.utils.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class ActivContentGatewayClient extends ContentGatewayClient implements IRealtimeResponsesCallback {
	private long          subscriptionCookie = 0xFFFFFFFFL;
	private int           currentUpdateCount;
	private int           lastUpdateCount;
	private Timer         tmUpdatesStats;
	private FieldListValidator fieldListValidator;
	private IActivQuoteListener qs;
	private ActivFeedConfiguration config;
	private ActivFIDManager fidManager = ActivFIDManager.getInstance();
	private List<Integer>  tableNumberList;
	/*
	 * This variable tracks whether or not we already subscribed to tables 3 and 4
	 * 
	 */
	private boolean isLevel2Subscribed;
	private java.lang.String     symbolList;


/*
 * This class represents all symbols that result from one request symbol.  This may include
 * table 3 and/or 4
 */

	private class RequestSymbolGroup {
		private final java.lang.String originalSymbol;
		private final ArrayList<java.lang.String> relatedSymbols = new ArrayList<java.lang.String>();
		private long subscriptionCookie = 0xFFFFFFFFL;

		public RequestSymbolGroup(java.lang.String originalSymbol, long subscriptionCookie) {
			this.originalSymbol     = originalSymbol;
			this.subscriptionCookie = subscriptionCookie;	
		}

		public RequestSymbolGroup(java.lang.String originalSymbol) {
			this.originalSymbol     = originalSymbol;
		}
		
		public void addRelatedSymbol(java.lang.String relatedSymbol){
			if(!relatedSymbols.contains(relatedSymbol)){
				relatedSymbols.add(relatedSymbol);			
			}
		}

		public java.lang.String getOriginalSymbol(){
			return originalSymbol;
		}
		
		public <String> ArrayList getRelatedSymbols(){
			return relatedSymbols;
		}
	
		
		 public boolean equals (Object o) {
		        if ((o instanceof RequestSymbolGroup) == false) {
		            return false;
		        }
		        
		        RequestSymbolGroup requestSymbolGroup = (RequestSymbolGroup) o;
		        return requestSymbolGroup.getOriginalSymbol().equals(this.getOriginalSymbol());
		    }
		 
		 public int hashCode() { 
		        return originalSymbol.hashCode(); 
		 }
		 
		 public long getSubscriptionCookie() {
			 return subscriptionCookie;
		 }
		 
		 public void setSubscriptionCookie(long subscriptionCookie){
			 this.subscriptionCookie = subscriptionCookie;
		 }
	}
	
	private final HashMap<java.lang.String, RequestSymbolGroup > requestSymbolGroupMap = new HashMap <java.lang.String, RequestSymbolGroup>();
	private final HashMap<java.lang.String, RequestSymbolGroup> responseSymbol2requestSymbol = new HashMap <java.lang.String, RequestSymbolGroup>();
	private final HashMap<java.lang.String, java.lang.String> symbol2MarketMakerId = new HashMap<java.lang.String, java.lang.String>();
	
	private Object updateLock = new Object();

	public void setQuoteServerListener(IActivQuoteListener lis) {
		qs = lis;
	}
		
	ActivContentGatewayClient(IActivQuoteListener lis, Application application, ActivFeedConfiguration config)
			throws MiddlewareException {
		super( application );

		this.config = config;
		qs = lis;
		symbolList = config.getSymbolList();

		subscriptionCookie = 0xFFFFFFFFL;
		
		fieldListValidator = new FieldListValidator();
		if(config.getActivDebugLevel() == 0) {
			tmUpdatesStats = new Timer();
			tmUpdatesStats.schedule(new TimerTask() {
				public void run() { processUpdateTimer(); }
			}, 0, UPDATE_TIMER_TIMEOUT * 1000);
		}
		
        // table number list 
		tableNumberList = new ArrayList<Integer>();
		for(Integer tableNo : config.getTableNumberList()) {
			System.out.println("Table no=" + tableNo);
			if(isTableNumberMarketMakerQuote((char) tableNo.shortValue()))
				tableNumberList.add(tableNo);
		}
		StatusCode statusCode = connect();
		if(statusCode != StatusCode.STATUS_CODE_SUCCESS) {
			throw new MiddlewareException(statusCode);
		}
	}	

	private static final int UPDATE_TIMER_TIMEOUT = Integer.parseInt(System.getProperty("UpdateTimerTimeout", "10"));

	private void processUpdateTimer() {
		synchronized (updateLock) {
			if( currentUpdateCount != lastUpdateCount ) {
				int numberOfUpdates = currentUpdateCount - lastUpdateCount;
				
				System.out.println(java.lang.String.format( "Received %d updates in last %d seconds, %d / sec. Callback queue size is %d.",
						numberOfUpdates, UPDATE_TIMER_TIMEOUT, (numberOfUpdates / UPDATE_TIMER_TIMEOUT), getApplication().getManagedEndPoint().getQueueSize()));
				lastUpdateCount = currentUpdateCount;
			}
		}
	}

	// Number of responses received since the last request was posted
	private int nResponses;

	// -------------------------------------------------------------------------------------------------------------
	// Indices into tableNumberList for the level 2 table templates
	private static final int TABLE_ZERO_INDEX = 0;
	private static final int TABLE_THREE_INDEX = 1;
	private static final int VOLERA_TABLENUMBER = 6003;
	private static final char VOLERA_RELATIONSHIPID = 200;

	private static final java.lang.String LEVEL2_REQUEST_SUFFIX = ":Level2";
	

	public void onDisconnect() {
		System.out.println( "onDisconnect called" );
	}

	public void onConnect() {
		System.out.println( "onConnect called" );
		
		if (reconnectionTimer != null) {
			reconnectionTimer.cancel();
			reconnectionTimer = null;
		}
		qs.onConnect();
	}
	
	private final int CONNECT_RETRY_TIMEOUT = 5;
	private Timer reconnectionTimer;
	
	public void onConnectFailed(StatusCode statusCode) {
		System.out.println( "onConnectFailed called, error - " + statusCode.toString() );
		
		Url serviceLocationUrl = new Url();
		serviceLocationUrl.parse(getServiceLocation());
		Log.notice(getClass().getName(), "onConnectFailed()", "ActivContentGateway: Connection to gateway " + serviceLocationUrl.getLocation() + " failed (" + statusCode.toString() + "), will retry in " + CONNECT_RETRY_TIMEOUT + "s ...");
		
		if (reconnectionTimer != null)
			reconnectionTimer.cancel();
		
		reconnectionTimer = new Timer(true);
		reconnectionTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				ActivContentGatewayClient.this.connect();
				
			}}, CONNECT_RETRY_TIMEOUT*1000);
	}

	public void onBreak() {
		
		qs.onDisconnect();
		System.out.println( "onBreak called" );
		Url serviceLocationUrl = new Url();
		serviceLocationUrl.parse(getServiceLocation());
		Log.notice(getClass().getName(), "onBreak()", "Connection to gateway " + serviceLocationUrl.getLocation() + " broken, reconnecting ...");
		
		connect();
		subscriptionCookie = 0xFFFFFFFFL;
	}
	
	public StatusCode connect()
	{
		ContentGatewayClient.ConnectParameters connectParameters = new ContentGatewayClient.ConnectParameters();
	
		connectParameters.serviceId = config.getServiceId();
		
		connectParameters.url = config.getServiceURL() + ":" + config.getPort() + "/,rxCompression=Rdc";
		connectParameters.userId    = config.getUserId();
		connectParameters.password  = config.getPassword();
		
		Log.notice(getClass().getName(), "connect()", "Trying to connect to " + connectParameters.url + " with user " + connectParameters.userId + " at " + new Date());
		StatusCode statusCode = super.connect(connectParameters, 0);
		if ( StatusCode.STATUS_CODE_SUCCESS != statusCode )
		{
			Log.notice(getClass().getName(), "connect()", "Connect() failed, error - " + statusCode.toString() + " at " + new Date());
		} 
		else
		{
			Log.notice(getClass().getName(), "connect()", "Successfully connected to ActivFeed - " + statusCode.toString());
		}
	
		return statusCode;
	}

	public StatusCode disconnect()
	{
		Log.notice(getClass().getName(), "disconnect()", "Disconnecting to Activ quotefeed");
		StatusCode statusCode = super.disconnect(); 
	
		if ( StatusCode.STATUS_CODE_SUCCESS != statusCode )
		{
			System.out.println( "Disconnect() failed, error - " + statusCode.toString() );
		} 
	
		return statusCode;
	}
	

	private StatusCode subscribe() 
	{
		Log.notice(getClass().getName(), "subscribe()", "Subscribing Level 1 Quotes for Symbols " + symbolList);
		if( symbolList == null || symbolList.length()==0 ) {
			return StatusCode.STATUS_CODE_SUCCESS;
		}
		
		if (ContentGatewayClient.State.STATE_LOGGED_ON == getState()) {
			if (symbolList.indexOf('*') != -1) {
				// Wildcard subscription
				GetMultiplePatternMatchList.RequestParameters requestParameters = new GetMultiplePatternMatchList.RequestParameters();
				java.lang.String[] symbols = symbolList.split(SYMBOL_SEPERATOR);
				for (int i = 0; i < symbols.length; i++) {
					requestParameters.symbolPatternList.add(symbols[i]);
				}
				
				sortAndRemoveDuplicates( requestParameters.symbolPatternList);

				requestParameters.subscribeParameters.type = SubscribeParameters.Type.TYPE_FULL;
				requestParameters.requestFlags |= 1;
				requestParameters.permissionLevel = config.isDelayed() ? (short) 1 : (short) 255;
				if (config.isIgnoreAlias()) {
					requestParameters.flags |= 1;
				}

				RequestBlock requestBlock;
				// get field list for tables specified by user
				for (FidsForSpecificTable fidsForSpecificTable : ActivFIDManager.getInstance().getEquityFidCollection()) {
					requestBlock = FidsForSpecificTable.createRequestBlock(fidsForSpecificTable);
					requestParameters.requestBlockList.add(requestBlock);
				}

				if (!requestParameters.symbolPatternList.isEmpty()) {
					System.out.println("Post request for " + symbolList);
					StatusCode statusCode = getMultiplePatternMatchList().postRequest( this, RequestId.generateEmptyRequestId(), requestParameters);
					if (StatusCode.STATUS_CODE_SUCCESS != statusCode) {
						return statusCode;
					}
					nResponses = 0;
				}
			} else {
				// non-wildcard version										
				GetMultipleEqual.RequestParameters requestParameters = new GetMultipleEqual.RequestParameters();
				java.lang.String[] symbols = symbolList.split(SYMBOL_SEPERATOR);
				for (int i = 0; i < symbols.length; i++) {
					requestParameters.symbolIdList.add(new SymbolId(config.getTableNumber(), symbols[i]));
				}
				sortAndRemoveDuplicates(requestParameters.symbolIdList);

				requestParameters.subscribeParameters.type = SubscribeParameters.Type.TYPE_FULL;
				requestParameters.permissionLevel = config.isDelayed() ? (short) 1 : (short) 255;
				if (config.isIgnoreAlias()) {
					requestParameters.flags |= 1;
				}
				for (FidsForSpecificTable fidsForSpecificTable : ActivFIDManager.getInstance().getEquityFidCollection()) {
					requestParameters.requestBlockList.add(FidsForSpecificTable.createRequestBlock(fidsForSpecificTable));
				}
				if (!requestParameters.symbolIdList.isEmpty()) {
					System.out.println("Post request for " + symbolList);
					StatusCode statusCode = getMultipleEqual().postRequest(this, RequestId.generateEmptyRequestId(), requestParameters);

					if (StatusCode.STATUS_CODE_SUCCESS != statusCode) {
						return statusCode;
					}
					nResponses = 0;
				}
			}
		}
		return StatusCode.STATUS_CODE_SUCCESS;
	}
/*
 * Each RequestBlock can have only one relationship id.  Create a request block
 * using relationshipId
 */
	private RequestBlock getRequestBlock(char relationshipId, int fidListing) {
		RequestBlock requestBlock = new RequestBlock();
		requestBlock.relationshipId = relationshipId;
		
		HashMap<Character, FidsForSpecificTable> fidCollection = fidManager.getFidCollection( fidListing );
		
		for (int fieldId : fidCollection.get(relationshipId).getFidList()) {
			requestBlock.fieldIdList.add(fieldId);
		}

		sortAndRemoveDuplicates(requestBlock.fieldIdList);

		return requestBlock;
	}
	
	private StatusCode subscribe2() 
	{
		if (ContentGatewayClient.State.STATE_LOGGED_ON ==  getState() &&  symbolList.length() != 0)
		{
			subscribeFirstTableTemplate();
		}
		
		return StatusCode.STATUS_CODE_SUCCESS;
	}

	
	private StatusCode subscribeFirstTableTemplate() {
		return postLevel2Request(symbolList, TABLE_ZERO_INDEX);
	}

	private StatusCode subscribeNextTableTemplate(java.lang.String responseSymbol) {
		StatusCode statusCode = postLevel2Request(responseSymbol, TABLE_THREE_INDEX);
		return statusCode;
	}

	private java.lang.String getMarketMakerId(java.lang.String symbol) {
		java.lang.String marketMakerId = "";
	
		FieldListValidator.Field field = fieldListValidator.getField(660);
	
		switch (field.fieldStatus)
		{	
		case 0:
			marketMakerId = field.fieldType.toString();
			break;
	
			// Market maker id field not present: derive it from the
			// exchange of the symbol.
		case 2:
            java.lang.String exchangeCode = Exchange.getExchange(symbol) ;

	        if ("A".equals(exchangeCode)) { marketMakerId = "AMEX"; }
	        else if ("EA".equals(exchangeCode)) { marketMakerId = "ARCA"; }
	        else if ("B".equals(exchangeCode)) { marketMakerId = "BSE"; }
	        else if ("W".equals(exchangeCode)) { marketMakerId = "CBOE"; }
	        else if ("MW".equals(exchangeCode)) { marketMakerId = "CHX"; }
	        else if ("EI".equals(exchangeCode)) { marketMakerId = "INET"; }
	        else if ("Y".equals(exchangeCode)) { marketMakerId = "ISE"; }
	        else if ("Q".equals(exchangeCode)) { marketMakerId = "NASDAQ"; }
	        else if ("QD".equals(exchangeCode)) { marketMakerId = "ADF"; }
	        else if ("QB".equals(exchangeCode)) { marketMakerId = "OTCBB"; }
	        else if ("QO".equals(exchangeCode)) { marketMakerId = "OTHER"; }
	        else if ("C".equals(exchangeCode)) { marketMakerId = "NSX"; }
	        else if ("N".equals(exchangeCode)) { marketMakerId = "NYSE"; }
	        else if ("PA".equals(exchangeCode)) { marketMakerId = "PCX"; }
	        else if ("X".equals(exchangeCode)) { marketMakerId = "PHLX"; }
	        else if ("TO".equals(exchangeCode)) { marketMakerId = "TSX"; }
	        else if ("TV".equals(exchangeCode)) { marketMakerId = "TSX"; }
	        else if ("US".equals(exchangeCode)) { marketMakerId = ""; }
	        else{
	        	marketMakerId = Exchange.getExchange(symbol);
	        }
			
			break;
		}	
		return marketMakerId;
	} //getMarketMaker

	private StatusCode postLevel2Request(java.lang.String symbolList, int tableNumberIndex) {
		if (tableNumberList.size() != tableNumberIndex) {
			GetMultiplePatternMatchList.RequestParameters requestParameters = new GetMultiplePatternMatchList.RequestParameters();
			requestParameters.tableNumber = (char) tableNumberList.get(tableNumberIndex).intValue();
			Log.notice(getClass().getName(), "subscribe2()", "Subscribing Level 2 Quotes for Symbols " + symbolList);
			java.lang.String[] symbols = symbolList.split(SYMBOL_SEPERATOR);
			for (int i = 0; i < symbols.length; i++) {
				requestParameters.symbolPatternList.add(symbols[i]);
			}
			sortAndRemoveDuplicates(requestParameters.symbolPatternList);

			requestParameters.subscribeParameters.type = SubscribeParameters.Type.TYPE_FULL;
			requestParameters.requestFlags |= 1;
			requestParameters.permissionLevel = config.isDelayed() ? (short) 1 : (short) 255;

			RequestBlock requestBlock = new RequestBlock();
			requestBlock.relationshipId = (char) 0;
			requestBlock.fieldIdList.add(456);
			requestBlock.fieldIdList.add(660);
			requestBlock.fieldIdList.add(398);
			requestBlock.fieldIdList.add(0);
			requestBlock.fieldIdList.add(1);
			requestBlock.fieldIdList.add(3);
			requestBlock.fieldIdList.add(5);
			requestBlock.fieldIdList.add(6);
			requestBlock.fieldIdList.add(8);
			requestParameters.requestBlockList.add(requestBlock);

			getMultiplePatternMatchList().postRequest(this, RequestId.generateEmptyRequestId(), requestParameters);
		}
		return StatusCode.STATUS_CODE_SUCCESS;
	}



/*
 * Notes on unsubscribing.  In order to unsubscribe, the subscription cookie must be found.  It is looked up by symbol
 * in requestSymbolGroupMap
 *    1: if the symbol is present, its related symbols are unsubscribed with the stored subscription cookie
 *    2: if the symbol is not present, the symbol is unsubscribed with the default subscription cookie
 *    
 */
	
	StatusCode unsubscribe(java.lang.String symbols)
	{
		Log.notice(getClass().getName(), "unsubscribe(): ", symbols);
		Map<Long, List<SymbolId>> subscriptionCookie2SymbolsList = new HashMap<Long, List<SymbolId>>();
		StatusCode statusCode = StatusCode.STATUS_CODE_SUCCESS;
		
		/*
		 * multiple symbols.  Get list of symbols using ";" separator
		 */
			if (symbols.indexOf(SYMBOL_SEPERATOR) != -1) {

			java.lang.String[] symbolArray = symbols.split(SYMBOL_SEPERATOR);

			/*
			 * For each symbol, check to see if it exists in the requestSymbolGroupMap
			 */
			for (int i = 0; i < symbolArray.length; i++) {

				RequestSymbolGroup requestSymbolGroup = requestSymbolGroupMap.get(symbolArray[i]);
				
				List<SymbolId> symbolList = null;

				/*
				 * Symbol not present in requestSymbolGroupMap, then not there yet
				 */
				if (requestSymbolGroup == null) {

					symbolList = subscriptionCookie2SymbolsList.get(0xFFFFFFFFL);
					if (symbolList == null) {
						symbolList = new ArrayList<SymbolId>();
						subscriptionCookie2SymbolsList.put(0xFFFFFFFFL, symbolList);
					}
					symbolList.add(new SymbolId(symbolArray[i]));

				}
				
				/*
				 * symbol exists in the requestSymbolGroupMap. Store the subscriptionCookie
				 */
				else {
					if (subscriptionCookie2SymbolsList.containsKey(requestSymbolGroup
							.getSubscriptionCookie())) {
						symbolList = (ArrayList<SymbolId>) subscriptionCookie2SymbolsList
								.get(requestSymbolGroup.getSubscriptionCookie());
					} else {
						symbolList = new ArrayList<SymbolId>();
						subscriptionCookie2SymbolsList.put(
								requestSymbolGroup.getSubscriptionCookie(),
								symbolList);
					}

					/* add the related symbols from ContentGateway
					 */
					for (java.lang.String relatedSymbol : (List<java.lang.String>) requestSymbolGroup
							.getRelatedSymbols()) {
						symbolList.add(new SymbolId(relatedSymbol));
						responseSymbol2requestSymbol.remove(relatedSymbol);
					}

					requestSymbolGroupMap.remove(symbolArray[i]);
				}
			}

			/* unsubscribe the symbols of each subscription cookie
			 */
			for (Iterator<Long> subscriptionIterator = subscriptionCookie2SymbolsList
					.keySet().iterator(); subscriptionIterator.hasNext();) {
				Long subscriptionCookie = subscriptionIterator.next();

				statusCode = super.unsubscribe(subscriptionCookie,
						subscriptionCookie2SymbolsList.get(subscriptionCookie));

				if (StatusCode.STATUS_CODE_SUCCESS != statusCode) {
					System.out.println("Unsubscribe() failed, error - "
							+ statusCode.toString()
							+ " for symbols "
							+ subscriptionCookie2SymbolsList
									.get(subscriptionCookie));
				}
			}
		}

		/* Only one symbol specified for unsubscribe
			 */
		else {
			List<SymbolId> symbolList = new ArrayList<SymbolId>();

			RequestSymbolGroup requestSymbolGroup = requestSymbolGroupMap.get(symbols);
			
			Long subscriptionCookie = 0xFFFFFFFFL;
			
			
			if (requestSymbolGroup == null) {

				symbolList.add(new SymbolId(symbols));
			} else {
				
				for (java.lang.String relatedSymbol : (List<java.lang.String>) requestSymbolGroup
						.getRelatedSymbols()) {
					symbolList.add(new SymbolId(relatedSymbol));
					responseSymbol2requestSymbol.remove(relatedSymbol);
				}
				subscriptionCookie = requestSymbolGroup
						.getSubscriptionCookie();
				
				requestSymbolGroupMap.remove(symbols);
			}
			
			statusCode = super.unsubscribe(subscriptionCookie, symbolList);

			if (StatusCode.STATUS_CODE_SUCCESS != statusCode) {
				System.out.println("Unsubscribe() failed, error - " + statusCode.toString() + " for symbols " + symbolList);
			}
		}

		return statusCode;
	} //unsubscribe

	public boolean isSubscribed(java.lang.String symbols)
	{
		SubscriptionInfo subscriptionInfo = new SubscriptionInfo();
		short index = 0;
		
	    getSubscriptionInfo(index, subscriptionInfo);
		
		return false;
	}
	
	public StatusCode processSubscribeMessage( java.lang.String symbolList, int level) {
		StatusCode statusCode = unsubscribe(symbolList);
		if( StatusCode.STATUS_CODE_SUCCESS != statusCode ) {
			return statusCode;
		}

		// construct new symbol list
		if( 0 != symbolList.length() ) {
			if( '+' != symbolList.charAt(0) )
				this.symbolList = symbolList;
			else {
				// appends new symbols to existing list
				if( this.symbolList.length() != 0)
					this.symbolList += ";";
				this.symbolList += symbolList.substring(1);
			}
		} else {
			this.symbolList = "";
		}

		// subscribe with new symbol list
		if (level == QuoteServerManager.LEVEL_ONE) {
			return subscribe();
		} else{
			return subscribe2();
		}
	}
	
	
	
	/*
	 * start: onGetEqualResponse(..), onGetMultipleEqualResponse(..) and other onGetXXXResponse
	 */

	public void onGetMultipleEqualResponse(HeapMessage response) {
		GetMultipleEqual.ResponseParameters responseParameters;
		ResponseBlock responseBlock;
		boolean isLevelTwoData =  false;
		java.lang.String requestSymbol;
		java.lang.String level2Symbols = "";

		if (isValidResponse(response)) {
			nResponses++;
			responseParameters = new GetMultipleEqual.ResponseParameters();
			if (StatusCode.STATUS_CODE_SUCCESS == getMultipleEqual().deserialize(this, response, responseParameters)) {
				subscriptionCookie = responseParameters.subscriptionCookie;

				Iterator<ResponseBlock> iterator = responseParameters.responseBlockList.iterator();
				while (iterator.hasNext()) {
					responseBlock = iterator.next();
					if(responseBlock.status == 2)
                        Log.warning(getClass().getName(), "onGetMultipleEqualResponse()", "Attempted to register for Invalid Ticker: " + responseBlock.requestKey.symbol);
		            if (responseBlock.isValidResponse()) {
						try {
							
							fieldListValidator.initialize(responseBlock.fieldData); 
							// see if quote is for market maker on Table 3 or 4
							if( isTableNumberMarketMakerQuote( responseBlock.responseKey.tableNumber)) {
								// quote is for MM symbol
								initializeSymbol2( responseBlock.responseKey.symbol,
										   (short) 0);
								isLevelTwoData = true;
								level2Symbols =  responseBlock.requestKey.symbol;
							} else if( isTableNumberOptionQuote( responseBlock.responseKey.tableNumber) ) {
							
								java.lang.String symbol = getSymbolNoTableSuffix ( responseBlock.responseKey.symbol);
								initializeOptionSymbol(symbol,recordUpdate.updateId, recordUpdate.eventType,recordUpdate.permissionId);
							} else {
								requestSymbol = responseBlock.requestKey.symbol;
								if (!requestSymbolGroupMap.containsKey(requestSymbol)) {
									
									RequestSymbolGroup requestSymbolGroup = new RequestSymbolGroup(requestSymbol, responseParameters.subscriptionCookie);
									requestSymbolGroup.addRelatedSymbol(responseBlock.responseKey.symbol);
									requestSymbolGroupMap.put(requestSymbol, requestSymbolGroup);
									responseSymbol2requestSymbol.put( responseBlock.responseKey.symbol, requestSymbolGroup);
																		
								} else {
									RequestSymbolGroup requestSymbolGroup = requestSymbolGroupMap.get(requestSymbol);
									requestSymbolGroup.addRelatedSymbol(responseBlock.responseKey.symbol);
									responseSymbol2requestSymbol.put( responseBlock.responseKey.symbol, requestSymbolGroup);
								}
								// quote is for regular symbol
								initializeSymbol(requestSymbol,UpdateId.getUnknownUpdateId(), (short) 0, responseBlock.permissionId);
	
							}
						} catch (MiddlewareException e) {
							e.printStackTrace();
						}
					}
				}///while
			}
		} 
	}



	public void onGetMultiplePatternMatchListResponse(HeapMessage response) {
		GetMultiplePatternMatchList.ResponseParameters  responseParameters;
		ResponseBlock responseBlock;
		boolean   isLevelTwoData =  false;
		java.lang.String    requestSymbol = "";
		java.lang.String    level2Symbol  = "";
		char                level2TableNumber = 0;
		
		if (isValidResponse(response)) {
			nResponses++;
			responseParameters = new GetMultiplePatternMatchList.ResponseParameters();
			if (StatusCode.STATUS_CODE_SUCCESS == getMultiplePatternMatchList().deserialize(this, response, responseParameters)) {
				subscriptionCookie = responseParameters.subscriptionCookie;
				isLevel2Subscribed = true;

				Iterator<ResponseBlock> iterator = responseParameters.responseBlockList.iterator();
				while (iterator.hasNext()) {
					responseBlock = iterator.next();
					if(responseBlock.status == 2)
						Log.warning(getClass().getName(), "onGetMultipleEqualResponse()", "Attempted to register for Invalid Ticker :" + responseBlock.requestKey.symbol);
					if (responseBlock.isValidResponse()) {
						try {
							fieldListValidator.initialize(responseBlock.fieldData);
							// see if quote is for market maker on Table 3 or 4
							requestSymbol = responseBlock.requestKey.symbol;
							if( isTableNumberMarketMakerQuote( responseBlock.responseKey.tableNumber)) {
								// quote is for MM symbol
								initializeSymbol2( responseBlock.responseKey.symbol,
										   (short) 0);
								isLevelTwoData = true;
								level2Symbol = getSymbolNoExchange(responseBlock.requestKey.symbol) + "." + "*";
								level2TableNumber = responseBlock.responseKey.tableNumber;
								requestSymbol = level2Symbol+LEVEL2_REQUEST_SUFFIX;
							} else if( isTableNumberOptionQuote( responseBlock.responseKey.tableNumber) ) {
								java.lang.String symbol = getSymbolNoTableSuffix(responseBlock.responseKey.symbol);
								initializeOptionSymbol(symbol, recordUpdate.updateId, recordUpdate.eventType,recordUpdate.permissionId);					
							} else {
								initializeSymbol(requestSymbol, UpdateId.getUnknownUpdateId(), (short) 0, responseBlock.permissionId);
							}
						} catch (MiddlewareException e) {
							e.printStackTrace();
						} finally {
							if (!requestSymbolGroupMap.containsKey(requestSymbol)) {
								RequestSymbolGroup requestSymbolGroup = new RequestSymbolGroup(requestSymbol, responseParameters.subscriptionCookie);
								requestSymbolGroup.addRelatedSymbol(responseBlock.responseKey.symbol);
								requestSymbolGroupMap.put(requestSymbol, requestSymbolGroup);
								responseSymbol2requestSymbol.put( responseBlock.responseKey.symbol, requestSymbolGroup);
								
							} else {
								RequestSymbolGroup requestSymbolGroup = requestSymbolGroupMap.get(requestSymbol);
								requestSymbolGroup.addRelatedSymbol(responseBlock.responseKey.symbol);
								responseSymbol2requestSymbol.put( responseBlock.responseKey.symbol, requestSymbolGroup);
							}
						}
					}
				}///while
			}
			if(isCompleteResponse(response)){
				if(isLevelTwoData && tableNumberList.indexOf(Integer.valueOf(level2TableNumber)) == TABLE_ZERO_INDEX){
					subscribeNextTableTemplate(level2Symbol);
				}
			}
		}
		else if(isLevelTwoData && StatusCode.STATUS_CODE_NOT_FOUND == response.getStatusCode()){
			subscribeNextTableTemplate(getSymbolNoExchange(level2Symbol)+ "." + "*");
		}
	}




	public void onGetMultiplePatternMatchResponse(HeapMessage response) {
		GetMultiplePatternMatch.ResponseParameters  responseParameters;
		ResponseBlock responseBlock;
		boolean isLevelTwoData = false;
		java.lang.String level2Symbols = "";
		
		if (isValidResponse(response)) {
			nResponses++;
			responseParameters = new GetMultiplePatternMatch.ResponseParameters();
			
			if (StatusCode.STATUS_CODE_SUCCESS == getMultiplePatternMatch().deserialize(this, response, responseParameters)) {
				subscriptionCookie = responseParameters.subscriptionCookie;
				isLevel2Subscribed = true;

				Iterator<ResponseBlock> iterator = responseParameters.responseBlockList.iterator();
				while (iterator.hasNext()) {
					responseBlock = iterator.next();
					if(responseBlock.status == 2)
						Log.warning(getClass().getName(), "getMultiplePatternMatch()","Attempted to register for Invalid Ticker :" + responseBlock.requestKey.symbol);
					if (responseBlock.isValidResponse()) {
						try {
							fieldListValidator.initialize(responseBlock.fieldData);
							// see if quote is for market maker on Table 3 or 4
							if( isTableNumberMarketMakerQuote( responseBlock.responseKey.tableNumber)) {
								// quote is for MM symbol
								initializeSymbol2( responseBlock.responseKey.symbol,
										   (short) 0);
								isLevelTwoData = true;
								level2Symbols = responseBlock.requestKey.symbol;
							} else if( isTableNumberOptionQuote( responseBlock.responseKey.tableNumber) ) {
								java.lang.String symbol = getSymbolNoTableSuffix(responseBlock.responseKey.symbol);
								initializeOptionSymbol(symbol, recordUpdate.updateId, recordUpdate.eventType,recordUpdate.permissionId);
							}else{
								java.lang.String requestSymbol = getSymbolNoTableSuffix(responseBlock.responseKey.symbol);
								initializeSymbol(requestSymbol, UpdateId.getUnknownUpdateId(),(short) 0, responseBlock.permissionId);
							}
							
						} catch (MiddlewareException e) {
							e.printStackTrace();
						}
					}
				}// while
			} 
		
			if(isCompleteResponse(response)) {
				if(isLevelTwoData) {
					subscribeNextTableTemplate(getSymbolNoExchange(level2Symbols)+ "." + "*");
				}
			}
		}
		else if(isLevelTwoData && StatusCode.STATUS_CODE_NOT_FOUND == response.getStatusCode()){
			subscribeNextTableTemplate(getSymbolNoExchange(level2Symbols) + "." + "*");
		}
	}

	
	public void onGetEqualResponse(HeapMessage response)
	{
		GetEqual.ResponseParameters responseParameters;
		ResponseBlock responseBlock;
		boolean isLevelTwoData = false;
		java.lang.String level2Symbols = "";
		
		if (isValidResponse(response)) 
		{
			nResponses++;
			responseParameters = new GetEqual.ResponseParameters();

			if (StatusCode.STATUS_CODE_SUCCESS == getEqual().deserialize(this, response, responseParameters))
			{
				subscriptionCookie = responseParameters.subscriptionCookie;

				Iterator<ResponseBlock> iterator = responseParameters.responseBlockList.iterator();
				while( iterator.hasNext() )
				{
					responseBlock = iterator.next();
					if(responseBlock.status == 2)
						Log.warning(getClass().getName(), "onGetEqualResponse()", "Attempted to register for Invalid Ticker: " + responseBlock.requestKey.symbol);
					if(responseBlock.isValidResponse())
					try
					{
						fieldListValidator.initialize( responseBlock.fieldData );
					
						// see if quote is for market maker on Table 3 or 4
						if( isTableNumberMarketMakerQuote( responseBlock.responseKey.tableNumber)) {
							// quote is for MM symbol
							initializeSymbol2( responseBlock.responseKey.symbol,
									   (short) 0);
							isLevelTwoData = true;
							level2Symbols = responseBlock.requestKey.symbol;
						} else if( isTableNumberOptionQuote( responseBlock.responseKey.tableNumber) ) {
							java.lang.String symbol = getSymbolNoTableSuffix(responseBlock.responseKey.symbol);
							initializeOptionSymbol(symbol, recordUpdate.updateId, recordUpdate.eventType,recordUpdate.permissionId);
							
						} else{
							java.lang.String symbol = getSymbolNoTableSuffix(responseBlock.responseKey.symbol);
							initializeSymbol(symbol, UpdateId.getUnknownUpdateId(), (short) 0, responseBlock.permissionId);
						}
					}catch( MiddlewareException e )
					{
						e.printStackTrace();
					}
				}// while
			}
		}
	}

	private RecordUpdate recordUpdate = new RecordUpdate();

	private static final java.lang.String SYMBOL_SEPERATOR = ";";
	public void onRecordUpdate(HeapMessage update)
	{
		currentUpdateCount++;

		if (StatusCode.STATUS_CODE_SUCCESS == RecordUpdateHelper.deserialize(this, update, recordUpdate)) {
			
			/*
			 * Only update if record update type is not a delete
			 */
			if (!recordUpdate.isDelete()) {
				try {
					fieldListValidator.initialize(recordUpdate.fieldData);

					/*
					 * A new record, add it to the quote data model
					 */
					if (recordUpdate.isNewRecord()) {
						
						if (isTableNumberMarketMakerQuote(recordUpdate.symbolId.tableNumber)) {
							initializeSymbol2(recordUpdate.symbolId.symbol, (short) 0);
						} else if (isTableNumberOptionQuote(recordUpdate.symbolId.tableNumber)) {
							java.lang.String symbol = getSymbolNoTableSuffix(recordUpdate.symbolId.symbol);
							initializeOptionSymbol(symbol, recordUpdate.updateId, recordUpdate.eventType,recordUpdate.permissionId);
						} else{
							java.lang.String symbol = getSymbolNoTableSuffix(recordUpdate.symbolId.symbol);
							initializeSymbol(symbol, recordUpdate.updateId, recordUpdate.eventType,recordUpdate.permissionId);
						}
					} 
					
					/*
					 * Not a new record, dont need to add to memory quoteDataModel, will just update
					 */
					else{
						
						if (isTableNumberMarketMakerQuote(recordUpdate.symbolId.tableNumber)) {
							updateSymbol2(recordUpdate.symbolId.symbol, recordUpdate.eventType);					} 
						else if (isTableNumberOptionQuote(recordUpdate.symbolId.tableNumber)) {
							java.lang.String symbol = getSymbolNoTableSuffix(recordUpdate.symbolId.symbol);
							updateOptionSymbol(symbol, recordUpdate.updateId, recordUpdate.eventType,recordUpdate.permissionId);
						} else{

							java.lang.String requestSymbol = "";
							RequestSymbolGroup requestSymbolGroup = responseSymbol2requestSymbol.get(recordUpdate.symbolId.symbol);

							if (requestSymbolGroup == null) {
								/*
								 * Response symbol not tracked by any request, fall back to the symbol of the update
								 */
								requestSymbol = getSymbolNoTableSuffix(recordUpdate.symbolId.symbol);
							}
							else
								requestSymbol = requestSymbolGroup.getOriginalSymbol();
							updateSymbol(requestSymbol, recordUpdate.updateId, recordUpdate.eventType, recordUpdate.permissionId);
						}
						

					}

				} catch (MiddlewareException e) {

					e.printStackTrace();
				}
			}

		}
	}

	// end user callbacks and methods
	
	/*
	 * End: onGetEqualResponse(..), onGetMultipleEqualResponse(..) and other onGetXXXResponse
	 */

		
	
	private void updateSymbol(java.lang.String symbol, char updateID, short eventType, char permissionId) {
		LevelOneData quote;

		QuoteDataModel quoteDataModel = QuoteDataModel.getInstance();

		int id = quoteDataModel.getLevelOneDataCollection().getIdOfItem(symbol);

		if (id != -1) {

			quote = (LevelOneData) quoteDataModel.getLevelOneDataCollection().getCacheItem(id);
			quote.setEventType(eventType);

			for ( FieldListValidator.Field field: (Iterable<FieldListValidator.Field>) fieldListValidator ) 
			{

				if ( 0 == ( field.rules & 1 ))
				{

					if(fidManager.isValidFid(field.fieldId))
					{
						java.lang.String fValue = fieldToString(field);
						quote.putField(field.fieldId, fValue);
					}	
				}
			}

			qs.onQuoteMessage(symbol, eventType);
		}

	}
	
	private java.lang.String fieldToString(FieldListValidator.Field field) {
		switch(field.fieldStatus)
		{	
			case 0:
				if ((6 == field.fieldType.getType()) && (!config.isExtendedTRationalDisplay())) 
				{
					TRational trational = (TRational) field.fieldType;
					return trational.getRational().toString();
				}			
				return field.fieldType.toString();
			case 3:
				return "???";
			default:
				return "";
		}
	}	

	private boolean isTableNumberMarketMakerQuote(char table) {
		boolean isMarketMakerQuote = false;

		switch(table) {		
		case '\u0003' : 
		case '\u0004' : 
			isMarketMakerQuote = true;    
			break;

		}

		return isMarketMakerQuote ;
	}

	/*
	 * Option quotes are on table 1 and on the VOLERA table 6003
	 */
	private boolean isTableNumberOptionQuote(char table) {
		boolean isOptionQuote = false;

		switch(table) {		
		case '\u0001' : 
		case '\u1773' : 
			isOptionQuote = true;    
			break;

		}

		return isOptionQuote ;
	}
	


	private void initializeSymbol2(java.lang.String symbol, short event_type)
	{
		java.lang.String marketMakerId = getMarketMakerId(symbol);
			
		if( !marketMakerId.equals( "" )) {
			symbol2MarketMakerId.put(symbol, marketMakerId);
			Level2Quote quote1 =  new Level2Quote("", marketMakerId, symbol);
			Level2Quote quote3 =  new Level2Quote("", marketMakerId, symbol);			

			
			quote1.setType( Level2Quote.BID );			
			quote3.setType( Level2Quote.ASK );	

			for ( FieldListValidator.Field field: (Iterable<FieldListValidator.Field>) fieldListValidator ) 
			{
				if ( field.fieldStatus != 2)
				{
					if ( 0 == ( field.rules & 1 ))
					{
						try {
							setField(quote1, quote3, field);
						} catch (MiddlewareException e) {
							e.printStackTrace();
						}
					}				
				}
			}
			qs.onLevel2QuoteMessage(quote1, event_type);
			qs.onLevel2QuoteMessage(quote3, event_type);

		} //if market maker code

	} 


	private void updateSymbol2(java.lang.String symbol, short event_type)
	{
		java.lang.String marketMakerId = symbol2MarketMakerId.get(symbol);
		if (marketMakerId == null)
			marketMakerId = Exchange.getExchange(symbol);
		
		Level2Quote quote1 =  new Level2Quote("", marketMakerId, symbol);
		Level2Quote quote3 =  new Level2Quote("", marketMakerId, symbol);
		
		quote1.setType( Level2Quote.BID );					
		quote3.setType( Level2Quote.ASK );
				
				
		for ( FieldListValidator.Field field: (Iterable<FieldListValidator.Field>) fieldListValidator ) 
		{
			if ( field.fieldStatus != 2)
			{
				if ( 0 == ( field.rules & 1 ))
				{
					try {
						setField(quote1, quote3, field);
					} catch (MiddlewareException e) {
						e.printStackTrace();
					}
				}				
			}
		}
		qs.onLevel2QuoteMessage(quote1, event_type);
		qs.onLevel2QuoteMessage(quote3, event_type);
			

	} 

	private java.lang.String getSymbolNoExchange ( java.lang.String symbol){
		java.lang.String symbolNoExchange = "";
		int findidx = symbol.indexOf(".");
		if(findidx < 0)
			symbolNoExchange = symbol;
		else if(findidx == 0)
			symbolNoExchange = "";
		else
			symbolNoExchange = symbol.substring(0, findidx);
		
		return symbolNoExchange;
	
	}
	
	
	private java.lang.String getSymbolNoTableSuffix(java.lang.String symbol){
		 java.lang.String symbolNoTableSuffix = symbol;

		 if      (symbolNoTableSuffix.endsWith(".COM"))   { symbolNoTableSuffix = symbolNoTableSuffix.substring(0, symbolNoTableSuffix.indexOf(".COM"));  symbolNoTableSuffix = QuoteServerManager.getInstance().getSymbolWithExchange(symbolNoTableSuffix);}
		 else if (symbolNoTableSuffix.endsWith(".-ANL")) { symbolNoTableSuffix = symbolNoTableSuffix.substring(0, symbolNoTableSuffix.indexOf(".-ANL")); symbolNoTableSuffix = QuoteServerManager.getInstance().getSymbolWithExchange(symbolNoTableSuffix);}
		 else if (symbolNoTableSuffix.endsWith(".hal")) { symbolNoTableSuffix = symbolNoTableSuffix.substring(0, symbolNoTableSuffix.indexOf(".hal")); }
		 if(symbolNoTableSuffix.indexOf(".") == -1){
			symbolNoTableSuffix = symbolNoTableSuffix + ".";
		}
		 
		return symbolNoTableSuffix ;
	}
	
/*
 * Sorts the list in place and removes duplicate entries
 * 
 */
	private <T extends Comparable<? super T>> void sortAndRemoveDuplicates(List<T> list) {
		
      Set<T> set = new HashSet<T>(list);
      list.clear();
      list.addAll(set);
      Collections.sort(list);
    }
		
	private Option getOption(java.lang.String underlyingSymbol, Map<java.lang.String, OptionRoot> optionRoots, FieldData fieldData, FieldListValidator fieldListValidator ) throws Exception
	{
		if( fieldData.isEmpty()) {
			throw new Exception( "No field data for option root" );
		}
		
		try {
			fieldListValidator.initialize(fieldData);

			OptionRoot optionRoot = null;
			java.lang.String symbol = null;
			java.lang.String    osiSymbol = null;
			Date   expirationDate = null;
			double strikePrice = 0.0;
			Option.OptionType optionType = null;
						
			for( FieldListValidator.Field field : (Iterable<FieldListValidator.Field>) fieldListValidator )
			{
				java.lang.String    fieldName  = getMetaData().getUniversalFieldHelper(this, field.fieldId).name;
				java.lang.String    fieldValue = "empty";
				
				if (field.fieldType != null) {
					fieldValue = field.fieldType.toString();
				}
				
				if( 1 == field.fieldStatus )
					throw new Exception( "Bad field value for the field " + fieldName );

				if( fieldName.equals("Symbol") ) {
					int length = fieldValue.indexOf(".");
					osiSymbol = UsEquityOptionHelper.getOsiSymbolFromSymbol(fieldValue);
					symbol = osiSymbol+fieldValue.substring(length);
					java.lang.String root = fieldValue.substring(0, fieldValue.indexOf("/"));
					optionRoot = optionRoots.get(root);
				} else if( fieldName.equals("ExpirationDate") ) {
					synchronized (format) {
						expirationDate = format.parse(fieldValue);
					}
				} else if( fieldName.equals("StrikePrice") ) {
					strikePrice = Double.parseDouble(fieldValue); 
				} else if( fieldName.equals("OptionType") ) {
					if( fieldValue.equals("C") ) {
						optionType = Option.OptionType.CALL;
					} else if( fieldValue.equals("P") ) {
						optionType = Option.OptionType.PUT;
					} else 
						throw new Exception( "Unknown option type: " + fieldValue );
				}
			}
			

			if( symbol == null )
				return null;
			
			return new Option( symbol, underlyingSymbol, osiSymbol, expirationDate, strikePrice, optionType, optionRoot.exerciseStyle, optionRoot.root  );
		} catch( Exception e ) {
			e.printStackTrace();
			throw new Exception( e );
		}
	}
	
	private static class OptionRoot {
		private java.lang.String  underlyingSymbol;
		private java.lang.String  root;
		private Option.ExerciseStyle   exerciseStyle;
		
		public OptionRoot(java.lang.String underlyingSymbol, java.lang.String root, Option.ExerciseStyle exerciseStyle)
		{
			this.underlyingSymbol = underlyingSymbol;
			this.root = root;
			this.exerciseStyle = exerciseStyle;
		}
		
		public java.lang.String toString() {
			return "UnderlyingSymbol="+underlyingSymbol+",Root="+root+",ExerciseStyle="+exerciseStyle;
		}		
	}
	
	public Set<Option> getOptionsByUnderlying( java.lang.String underlyingSynbol, java.lang.String exchange ) throws Exception {
		FieldListValidator fieldListValidator = new FieldListValidator();
		
		Map<java.lang.String, OptionRoot> optionRoots = getOptionRoots(underlyingSynbol, fieldListValidator );
		
		return getOptionsFromRoots(underlyingSynbol, exchange, optionRoots, fieldListValidator);
	}
	
	public void subscribeOptionsByUnderlying(java.lang.String underlyingSymbol, java.lang.String exchange)  throws Exception{
		FieldListValidator fieldListValidator = new FieldListValidator();
		
		registerGreeksOptionsByUnderlying(underlyingSymbol, exchange);
				
		Map<java.lang.String, OptionRoot> optionRoots = getOptionRoots(underlyingSymbol, fieldListValidator );
		
		subscribeOptionsFromRoots(underlyingSymbol, optionRoots, exchange);
	}
	
	private static SimpleDateFormat                  format = new SimpleDateFormat("yyyy-MM-dd");
	private static DateFormat                     format1 = new SimpleDateFormat( "dd/MM/yyyy" );
	private Hashtable<java.lang.String, java.lang.String>   symbolToExerStyle = new Hashtable<java.lang.String, java.lang.String>();
	private Hashtable<java.lang.String,java.lang.String>   optionRoot2Underlying = new Hashtable<java.lang.String,java.lang.String>();
	private Option                               option = null;
	private Set<Option>                          optionSet    = new HashSet<Option>();
	private Map<java.lang.String, Long> underlyingSymbolToSubscriptionMap = new HashMap<java.lang.String, Long>();

	public void registerGreeksOptionsByUnderlying( java.lang.String underlying, java.lang.String exchange  )  throws Exception {
		java.lang.String GreeksSymbol = underlying+".hal";
		
		GetEqual.RequestParameters requestParameters = new GetEqual.RequestParameters();
		requestParameters.subscribeParameters.type = SubscribeParameters.Type.TYPE_FULL;
		requestParameters.permissionLevel = 255;	
		
		requestParameters.requestBlockList.add(getRequestBlock(VOLERA_RELATIONSHIPID, 3));		
		requestParameters.symbolId = new SymbolId( GreeksSymbol );
		
		getEqual().postRequest(this, RequestId.generateEmptyRequestId(), requestParameters);		
	}
		
	private void subscribeOptionsFromRoots(java.lang.String underlying, Map<java.lang.String, OptionRoot> optionRoots, java.lang.String exchange) throws Exception
	{
		GetMultiplePatternMatchList.RequestParameters requestParameters = new GetMultiplePatternMatchList.RequestParameters();
		
		for (java.lang.String root : optionRoots.keySet()) {
			optionRoot2Underlying.put(root, underlying);
			java.lang.String symbolPattern = root + "/*" +"."+exchange;
			requestParameters.symbolPatternList.add(symbolPattern);
		}
		
		requestParameters.requestBlockList.add(getRequestBlock((char)0,2));
		requestParameters.tableNumber = 1;
		requestParameters.subscribeParameters.type = SubscribeParameters.Type.TYPE_FULL;
		requestParameters.permissionLevel = config.isDelayed() ? (short) 1 : (short) 255;

		StatusCode statusCode = getMultiplePatternMatchList().postRequest( this, RequestId.generateEmptyRequestId(),  requestParameters );
			
		if( StatusCode.STATUS_CODE_SUCCESS != statusCode )
			throw new Exception( "Cannot get the options for " + underlying + ", statuscode: " + statusCode);	
	}
	

	private Map<java.lang.String, OptionRoot> getOptionRoots(java.lang.String underlying, FieldListValidator fieldListValidator) throws Exception
	{
	    GetMatch.RequestParameters requestParameters = new GetMatch.RequestParameters();
	    GetMatch.ResponseParameters responseParameters = new GetMatch.ResponseParameters();
		    
	    requestParameters.symbolId.symbol = underlying;

		RequestBlock requestBlock = new RequestBlock();
	    requestBlock.relationshipId = 'l';
	    requestBlock.fieldIdList.add(456);
	    requestBlock.fieldIdList.add(279);
	    requestBlock.fieldIdList.add(481);
	    requestParameters.requestBlockList.add(requestBlock);
		    
		StatusCode statusCode = getMatch().sendRequest(this, requestParameters, responseParameters);
		
		if( StatusCode.STATUS_CODE_SUCCESS != statusCode )
			throw new Exception( "Cannot get the option roots for "+ underlying +", statuscode: " + statusCode);
	
		List<ResponseBlock>                     responses = responseParameters.responseBlockList;
	    Map<java.lang.String, OptionRoot> optionRoots = new HashMap<java.lang.String, OptionRoot>();
		
	    
	     for ( ResponseBlock response : responses )
	      {		            
	    	  if (response.isValidResponse()) {
	    		  OptionRoot optionRoot = getOptionRoot(underlying, response.fieldData, fieldListValidator);
	    		  optionRoots.put(optionRoot.root, optionRoot);
	    	  }
	      }
	           
		return optionRoots;
	 }

	private void addGreekFids(java.util.List<com.activfinancial.contentplatform.contentgatewayapi.common.RequestBlock> requestBlockList) 
	{
		RequestBlock requestBlock36 = new RequestBlock();
		requestBlock36.relationshipId = 200;
		requestBlock36.fieldIdList.add(6501);
		requestBlock36.fieldIdList.add(6502);
		requestBlock36.fieldIdList.add(6521);
		requestBlock36.fieldIdList.add(935);
		requestBlock36.fieldIdList.add(936);
		requestBlock36.fieldIdList.add(937);
		requestBlock36.fieldIdList.add(938);
		requestBlock36.fieldIdList.add(939);
	}
	
	
	/*
	 * getUnderlyingFromOptionSymbol -- the option root is the part of the option symbol before the first "/",
	 * the underlying symbol is looked up by option root
	 */

	private java.lang.String getUnderlyingFromOptionSymbol( java.lang.String optionSymbol){
		
		java.lang.String underlyingSymbol = "";
		java.lang.String optionRoot  = "";
		
		if(optionSymbol == null || optionSymbol.length() <= 0){
			return underlyingSymbol;
		}
		
		int firstIndex = optionSymbol.indexOf("/");
		if(firstIndex != -1){
			optionRoot = optionSymbol.substring(0, firstIndex);
			underlyingSymbol = optionRoot2Underlying.get(optionRoot);
		}
		
		return underlyingSymbol;
	}
	
	private OptionRoot getOptionRoot(java.lang.String underlying, FieldData fieldData, FieldListValidator fieldListValidator) throws Exception
	{
		if(fieldData.isEmpty()) {
			throw new Exception( "No field data for option root" );
		}
		
		try {
			fieldListValidator.initialize(fieldData);

			java.lang.String root = "";
			Option.ExerciseStyle exerciseStyle = null;
			
			for( FieldListValidator.Field field : (Iterable<FieldListValidator.Field>) fieldListValidator ) 
			{
				java.lang.String fieldName = getMetaData().getUniversalFieldHelper(this, field.fieldId).name;
				java.lang.String fieldValue = field.fieldType.toString();
				
				if( 1 == field.fieldStatus )
					throw new Exception( "Bad field value for the field " + fieldName );
				
				if( fieldName.equals("Symbol") ) {
					int topIndex = fieldValue.indexOf(".");
					root = fieldValue.substring(0, topIndex);
				} else if( fieldName.equals("ExerciseStyle") ) {
					if( fieldValue.equalsIgnoreCase("A") ){
						exerciseStyle = Option.ExerciseStyle.AMERICAN;
					}
					else
						exerciseStyle = Option.ExerciseStyle.EUROPEAN;
				}
			}
			
			
			
			return new OptionRoot(underlying, root, exerciseStyle);
			
		} catch( Exception e ) {
			throw new Exception( e );
		}
	}
	
	private Set<Option> getOptionsFromRoots(java.lang.String underlying, java.lang.String exchange,  Map<java.lang.String, OptionRoot> optionRoots, FieldListValidator fieldListValidator  ) throws Exception{
		
		GetMultiplePatternMatchList.RequestParameters requestParameters = new GetMultiplePatternMatchList.RequestParameters();
		GetMultiplePatternMatchList.ResponseParameters responseParameters = new GetMultiplePatternMatchList.ResponseParameters();
		
		for (java.lang.String root : optionRoots.keySet()) {
			java.lang.String symbolPattern = root + "/*" +"."+exchange;
			requestParameters.symbolPatternList.add(symbolPattern);
		}
		
		RequestBlock requestBlock = new RequestBlock();
		requestBlock.relationshipId = (char)0;
		requestBlock.fieldIdList.add(456);
		requestBlock.fieldIdList.add(481);
		requestBlock.fieldIdList.add(280);
		requestBlock.fieldIdList.add(362);
		requestBlock.fieldIdList.add(329);
		
		requestParameters.tableNumber = 1;
		requestParameters.requestBlockList.add(requestBlock);

		StatusCode statusCode = getMultiplePatternMatchList().sendRequest(this, requestParameters, responseParameters);
		
		if( StatusCode.STATUS_CODE_SUCCESS != statusCode )
			throw new Exception( "Cannot get the options for " + underlying + ", statuscode: " + statusCode );
		
		List<ResponseBlock> responses = responseParameters.responseBlockList;
		Set<Option> options = new LinkedHashSet<Option>();
		Log.notice(getClass().getName(), "getOptionsFromRoots()", "Recieved " + responses.size() + " option contracts for " + underlying);
		for (ResponseBlock response : responses) {
			if (response.isValidResponse()) {	
		    	
		    	Option option = getOption(underlying, optionRoots, response.fieldData, fieldListValidator  );
		    	
		    	if(option != null){
			    	options.add( option );
		    	} else{
		    		System.out.println("Response block does not contain option");
		    	}
			}
		}
		return options;
	}
	
	/*
	 * Method to unsubscribe
	 */

	public StatusCode unsubscribeByUnderlying(java.lang.String underlyingSymbol, java.lang.String exchange) {
		
		java.lang.String subscriptionKey = underlyingSymbol;
		StatusCode statusCode = StatusCode.STATUS_CODE_SUCCESS;
		Long subscriptionCookie = underlyingSymbolToSubscriptionMap.get(subscriptionKey);
		
		if (subscriptionCookie == null){
			Log.notice(getClass().getName(), "unsubscribeByUnderlying(): ", "Not unsubscribing since subscription cookie not found for " + underlyingSymbol);
			return statusCode;
		}
		
		Log.notice(getClass().getName(), "unsubscribeByUnderlying(): ", underlyingSymbol);
		System.out.println("Unsubscribed for " + underlyingSymbol + "."+ exchange + " using subscription cookie " + subscriptionCookie);
	

		if (0xFFFFFFFFL != subscriptionCookie) {
			statusCode = super.unsubscribe(subscriptionCookie);

			if (StatusCode.STATUS_CODE_SUCCESS != statusCode) {
				System.out.println("Unsubscribe() failed, error - " + statusCode.toString());
			}
			
			underlyingSymbolToSubscriptionMap.remove(subscriptionKey);
		}

		return statusCode;
	}
	
	public void subscribeOptionSymbol(java.lang.String symbol, java.lang.String exchange) throws Exception{
		
		GetMultiplePatternMatch.RequestParameters requestParameters = new GetMultiplePatternMatch.RequestParameters();
		
		// symbol pattern built from the OSI symbol without exchange suffix
		if( symbol.indexOf(".")== -1){
			requestParameters.symbolPattern = UsEquityOptionHelper.getSymbolFromOsiSymbol(symbol, "*");
		}else{
			requestParameters.symbolPattern = UsEquityOptionHelper.getSymbolFromOsiSymbol(symbol.substring(0, symbol.indexOf(".")), "*");
		}
		
		requestParameters.requestBlockList.add(getRequestBlock((char)0,2));
		requestParameters.requestBlockList.add(getRequestBlock('s',8));
		requestParameters.subscribeParameters.type = SubscribeParameters.Type.TYPE_FULL;
		requestParameters.permissionLevel = config.isDelayed() ? (short) 1 : (short) 255;
		requestParameters.tableNumber = 1;
				
		StatusCode statusCode = getMultiplePatternMatch().postRequest( this, RequestId.generateEmptyRequestId(),  requestParameters );
			
		if( StatusCode.STATUS_CODE_SUCCESS != statusCode )
			throw new Exception( "Cannot get the options for " + symbol + ", statuscode: " + statusCode);	
		
	}
	
	private void updateOptionSymbol(java.lang.String symbol, char updateID, short eventType, char permissionId) {
		LevelOneData quote;
		try {
			java.lang.String exchangeCode = Exchange.getExchange(symbol) ;
			java.lang.String contractSymbol =  UsEquityOptionHelper.getOsiSymbolFromSymbol(symbol) + "." + exchangeCode ;
			QuoteDataModel quoteDataModel = QuoteDataModel.getInstance();

			int id = quoteDataModel.getLevelOneDataCollection().getIdOfItem(contractSymbol);

			if (id != -1) {

				quote = (LevelOneData) quoteDataModel.getLevelOneDataCollection().getCacheItem(id);
				quote.setEventType(eventType);

				java.lang.String underlyingSymbol ="";
				
				for ( FieldListValidator.Field field: (Iterable<FieldListValidator.Field>) fieldListValidator ) 
				{

					if ( 0 == ( field.rules & 1 ))
					{

							java.lang.String fValue = fieldToString(field);
							quote.putField(field.fieldId, fValue);
							
					}
				}
			
				java.lang.String exchangeName = QuoteServerManager.getInstance().getExchangeName(exchangeCode);
				
				/*
				 * optionRoot2Underlying maps the option root to its underlying symbol
				 */

				underlyingSymbol = getUnderlyingFromOptionSymbol(symbol);
				
				if(underlyingSymbol != null)
					qs.onOptionQuoteMessage(contractSymbol, underlyingSymbol, exchangeName, eventType);
				
				qs.onOptionLevel2QuoteMessage(contractSymbol);

				qs.onQuoteMessage(contractSymbol, eventType);
			}
		} catch (MiddlewareException e) {
			e.printStackTrace();
		}

	}
	
	private void initializeOptionSymbol(java.lang.String symbol,char updateID, short eventType, char permissionId)
	{
		try {
			java.lang.String exchangeCode = Exchange.getExchange(symbol) ;
			java.lang.String contractSymbol =  UsEquityOptionHelper.getOsiSymbolFromSymbol(symbol).trim() + "." + exchangeCode ;
			
			
			LevelOneData quote = QuoteDataModel.getInstance().getLevelOneDataCollection().addItem(contractSymbol, 1);
							

			if(quote != null)
			{	
				quote.getId();
				java.lang.String fValue;
				java.lang.String underlyingSymbol ="";
				

				
				for ( FieldListValidator.Field field: (Iterable<FieldListValidator.Field>) fieldListValidator ) 
				{
					{
						fValue = fieldToString(field);
						quote.putField(field.fieldId, fValue);
					}
				}// for each field

							
				underlyingSymbol = getUnderlyingFromOptionSymbol(symbol);
				
				if(underlyingSymbol != null){

					java.lang.String subscriptionKey = underlyingSymbol;
					if(!underlyingSymbolToSubscriptionMap.containsKey(subscriptionKey)){
						underlyingSymbolToSubscriptionMap.put(subscriptionKey, subscriptionCookie);
						System.out.println("Adding SubscriptionCookie " + subscriptionCookie + " for " + subscriptionKey);
					}
					
					java.lang.String exchangeName = QuoteServerManager.getInstance().getExchangeName(exchangeCode);
					qs.onOptionQuoteMessage(contractSymbol, underlyingSymbol, exchangeName, eventType);
				}

				qs.onOptionLevel2QuoteMessage(contractSymbol);
				qs.onQuoteMessage(contractSymbol, eventType);
			}

		} catch (MiddlewareException e) {
			e.printStackTrace();
		}

	}
	
	private void initializeSymbol(java.lang.String symbol, char updateID, short eventType, char permissionId) {
		LevelOneData quote = QuoteDataModel.getInstance().getLevelOneDataCollection().addItem(symbol, 0);

		if (quote != null) {
			quote.getId();

			java.lang.String fValue;

			quote.setEventType(eventType);

			
			for ( FieldListValidator.Field field: (Iterable<FieldListValidator.Field>) fieldListValidator ) {
				if(fidManager.isValidFid(field.fieldId)) {
					fValue = fieldToString(field);
					quote.putField(field.fieldId, fValue);
				}
			}// for each field

			qs.onQuoteMessage(symbol, eventType);

		}

	}

	private void setField(Level2Quote quote1, Level2Quote quote3,  FieldListValidator.Field field) throws MiddlewareException
	{
		// quote1 is the bid quote, quote3 the ask quote
		switch( field.fieldId )
		{
			case 5:
			{
				if( 1 != field.fieldStatus )
				{
					TRational value = (TRational) field.getActivFieldType( 6 );
					quote3.setPrice( value.getRational().getDouble() );
				}
			}
			break;
			
			
			case 0:
			{
				if( 1 != field.fieldStatus )
				{
					TRational value = (TRational)field.getActivFieldType( 6 );
					quote1.setPrice( value.getRational().getDouble() );
				}
			}
			break;

			case 6:
			{
				if( 1 != field.fieldStatus )
				{
					UInt value = (UInt) field.getActivFieldType( 4 );
					quote3.setSize( (int)value.getValue() );
				}
			}
			break;
			

			case 1:
			{
				if( 1 != field.fieldStatus )
				{
					UInt value = (UInt)field.getActivFieldType( 4 );
					quote1.setSize( (int)value.getValue() );
				}
			}
			break;
		}

	}
}
