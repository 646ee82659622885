/*
 * Adapts a real-time record feed to the quote framework by keeping one RecordUpdateClient per
 * security, keyed by that security's ticker under the "reuters" key. connect() first reads level-2
 * and security-master settings, then starts the shared Connector and subscribes to its connection
 * events and to PrimaryController role changes. register()/unregister() add, extend or drop
 * clients under a lock on clientMap, and refresh() rebuilds them whenever the connection comes
 * back up. Chart requests go either to time-and-sales lookups or to a lazily created
 * LiveChartAdapter. Level-2 requests go to an adapter loaded by class name.
 */
package com.brirador.sahara.quotefeed.rmds;

import com.brirador.base.Security;
import com.brirador.neuron.gui.charts.HistoricQueryFactory;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.DefaultQuoteStatusListener;
import com.brirador.sahara.quotefeed.IQuoteStatusListener;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.fidmap.IFidMapper;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.split.IPrimaryControllerListener;
import com.brirador.sahara.quotefeed.split.PrimaryController;
import com.brirador.sahara.quotefeed.split.QuotePropertyFilter;
import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;
import com.brirador.utils.properties.PropertyFile;
import com.reuters.sfc.historical.general.TimeSeriesService;
import com.reuters.sfc.realtime.general.RTRecordService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.collections.CollectionUtils;

public class LevelOneAdapter extends AbstractQuoteAdapter implements IConnectionListener{
	protected RTRecordService service;
	protected TimeSeriesService timeSeriesService; 
	
	protected AbstractFIDInterpreter fidInterpreter;
	private LiveChartAdapter liveChartAdapter;

	private boolean hasLevelTwo;
	private String level2AdapterClass;
	private Properties qfProperties;
	/**
	 * Maps ticker symbol (String) to RecordUpdateClient; every read or change of it is done while
	 * holding its own monitor.
	 */
	private HashMap clientMap = new HashMap();
	/**
	 * Static counter shared by all instances; it is only used to number instances in the
	 * constructor's log line.
	 */
	private static int instanceNumber=0;
	
	public static final String ADAPTER_KEY = "reuters";
	/**
	 * Filter handed to each client when it is created; it starts as SECONDARY until
	 * PrimaryController names "reuters" as primary.
	 */
	private volatile QuotePropertyFilter quotePropertyFilter = QuotePropertyFilter.SECONDARY;
	private PrimaryController primaryController = PrimaryController.getInstance();
	private volatile IQuoteStatusListener quoteStatusListener=new DefaultQuoteStatusListener();
	private volatile boolean adapterStopped=false;
	/**
	 * Taken from the Connector singleton when the object is built, so the mapper is the one that
	 * exists at construction time.
	 */
	IFidMapper fidMapper = Connector.getInstance().getFidMapper();
	
	public LevelOneAdapter(){
		Log.notice(this.getClass().getName(),"LevelOneAdapter()" ,"Creating new instance of Quote Adapter #"+(++instanceNumber));
	}

	public void connect(Properties properties) throws Exception{


		// Kept so that reConnect() and the level-2 adapter can reuse the same settings later.
		this.qfProperties=properties;
		
		securityMasterEnabled = PropertyFile.getInstance().smfVerifyIsOn();
		hasLevelTwo=PropertyFile.getInstance().getBoolean("LEVEL2",false);
		level2AdapterClass=PropertyFile.getInstance().getProperty("LEVEL2_QUOTE_ADAPTER");
		if(level2AdapterClass==null || level2AdapterClass.length()==0)
			level2AdapterClass="com.brirador.sahara.quotefeed.rmds.LevelTwoAdapter";

		// The listener is added before connecting, so connection events raised by this connect can
		// reach connectionUp()/connectionDown().
		Connector.getInstance().addConnectionListener(this);

		Connector.getInstance().connect(properties);
		service=Connector.getInstance().getRealTimeService();
		timeSeriesService=Connector.getInstance().getTimeSeriesService();
		// Each role change from PrimaryController reaches setPrimary(); the adapter is primary
		// only when the announced key equals ADAPTER_KEY.
		PrimaryController.getInstance().addPrimaryControllerListener(ADAPTER_KEY, new IPrimaryControllerListener(){

			public void setPrimaryAdapter(String primaryAdapterKey) {
				setPrimary(ADAPTER_KEY.equals(primaryAdapterKey));
			}
		});
	}

	public boolean isAlive(){
	  boolean rv = false;
	  if(Connector.getInstance().isAlive()){
		rv = true;
	  }
		// The result depends only on the stop flag: false after stop(), true again after
		// reConnect().
		return !adapterStopped;
	}

	 public void reConnect() throws Exception{
	  Connector.getInstance().connect(qfProperties);
	  adapterStopped=false;
	 }

	public void stop() throws Exception{
		// The state is read before stopping, so the listener is told "disconnected" only if the
		// feed was actually up.
		boolean changeFeedStatus=Connector.getInstance().isAlive();
		Connector.getInstance().stop();
		adapterStopped=true;
		if(changeFeedStatus)
			this.quoteStatusListener.setConnected(false);
	}

	public AbstractFIDInterpreter getFIDInterpreter(){
		return Connector.getInstance().getFIDInterpreter();
	}

	public void register(Security security) throws Exception{
		register(new Security[]{security},(String[])null);
	}

	public void register(Security security,String[] fieldIDs) throws Exception{
		register(new Security[]{security},fieldIDs);
	}

	public void register(Security[] security) throws Exception{

		register(security,(String[])null);
	}

	/**
	 * Does nothing when the Connector is down or the service is inactive. Exceptions are logged
	 * here and not rethrown to callers.
	 */
	public void register(Security[] security,String[] fieldIDs) throws Exception{
		try{
		if(!Connector.getInstance().isAlive())
			return;
		   if(!service.active())
			return;
		synchronized(clientMap){
			int length=security.length;
			for(int i=0;i<length;i++){
				// A security without a ticker for ADAPTER_KEY cannot be a map key, so it is
				// skipped with a log notice.
				if(StringUtils.isNullOrWhitespace((security[i].getTickerSymbol(ADAPTER_KEY)))){
					Log.notice(this.getClass().getName(),"register()","Could not register for "+ security[i].getSymbol() +" as Ticker is not set");
				}else{
					String[] reutersFids=null;
					// With null or empty fieldIDs, reutersFids stays null and the client
					// subscribes with its own default set.
					if(fieldIDs!=null && fieldIDs.length>0){
						reutersFids=this.fidMapper.getProviderFIDs(security[i], fieldIDs);
					}
					if(!clientMap.containsKey(security[i].getTickerSymbol(ADAPTER_KEY))){
						Log.notice(this.getClass().getName(),"register()","RMDS adapter registering quotes for " + security[i].getTickerSymbol(ADAPTER_KEY));
						RecordUpdateClient client=new RecordUpdateClient(service,security[i],this,reutersFids);
						client.setQuotePropertyFilter(quotePropertyFilter);
						
						clientMap.put(security[i].getTickerSymbol(ADAPTER_KEY),client);
					}else{
						RecordUpdateClient client=(RecordUpdateClient)clientMap.get(security[i].getTickerSymbol(ADAPTER_KEY));
						// Only fields the client lacks trigger a new subscription; e.g. the client
						// has [BID, ASK] and [BID, LAST] is requested, giving [LAST]. A null
						// request subtracts to empty, so an already registered ticker is left
						// untouched.
						Collection fidsToAdd=CollectionUtils.subtract(Arrays.asList(reutersFids!=null?reutersFids:new String[]{}),client.getRegisteredFids());
						if(fidsToAdd.size()>0){
							Log.notice(this.getClass().getName(),"register()","Ticker registered before." 
									+ "RMDS adapter re-registering quotes for " + security[i].getTickerSymbol(ADAPTER_KEY) + " with new fids " + fidsToAdd);
							// The client is dropped, extended with the new fids and then resumed
							// on the current service, so the subscription is reissued with the
							// larger set.
							client.drop();
							client.addFids((String[])fidsToAdd.toArray(new String[]{}));
							client.resume(service);
						}else{
							Log.notice(this.getClass().getName(),"register()","Ticker registered before." 
									+ "Not re-registering since no new fids requested for " + security[i].getTickerSymbol(ADAPTER_KEY));
						}
					}
				}
			}
		}
		}catch(Exception e){
			// Only the exception and its top stack frame are logged.
			Log.error(this.getClass().getName(),"register(Security [])","Exception " + e + " at " + e.getStackTrace()[0]);
		}
	}

	public void unregister(Security security) 
	throws Exception
	{
		unregister(new Security[]{security});
	}

	public void unregister(Security[] security) 
	throws Exception
	{
	  // Securities whose ticker has no client are ignored; found clients are dropped before they
	  // are removed from the map.
	  RecordUpdateClient client; 
		synchronized(clientMap){
		int length=security.length;	  
		for(int i=0;i<length;i++){
			client=(RecordUpdateClient)clientMap.get(security[i].getTickerSymbol(ADAPTER_KEY));
			  if (client != null) {
				client.drop();
				clientMap.remove(security[i].getTickerSymbol(ADAPTER_KEY));
				Log.debug(this.getClass().getName(),"unregister()","Unregistered symbol " + security[i].getTickerSymbol(ADAPTER_KEY));
			  }
		}
		
		}
	}

	/**
	 * The exchange argument is not used by this overload or the three that follow; each one
	 * delegates to the variant without an exchange.
	 */
	public void register(Security security, String exchange) throws Exception{
		register(security);
	}

	public void register(Security[] security, String exchange) throws Exception{
		register(security);
	}

	public void unregister(Security[] security, String exchange)
	throws Exception
	{
		unregister(security);
	}

	public void unregister(Security security, String exchange)
	throws Exception
	{
		unregister(security);
	}

	private ILevel2QuoteAdapter levelTwoAdapter=null;

	public boolean hasLevel2Data(){
		return hasLevelTwo;
	}
	/**
	 * Returns null if level 2 data is not available.
	 *
	 * @return ILevel2QuoteAdapter - null if level 2 data is not available.
	 * @throws Exception 
	 */
	public ILevel2QuoteAdapter getLevel2QuoteAdapter() throws Exception{
		if(this.hasLevel2Data()){

			if(levelTwoAdapter==null){

				// The instance is created once by reflection from LEVEL2_QUOTE_ADAPTER, or from
				// LevelTwoAdapter when that property is blank, and is then reused.
				levelTwoAdapter=((ILevel2QuoteAdapter)Class.forName(level2AdapterClass).newInstance());
			}

			// connect() is called on every call, not only when the instance is first created.
			levelTwoAdapter.connect(this.qfProperties);
		}

		return levelTwoAdapter;

	}

	/**
	 * Method to get the Level 2 data (OrderedQuotes) for a specified symbol.
	 * Returns null if level 2 data is not available.
	 *
	 * @param symbol String
	 * @return OrderedQuoteBook - null if level 2 data is not available.
	 */
	public OrderedQuoteBook getLevel2(String symbol) throws Exception{
		if(this.hasLevel2Data())
			return this.getLevel2QuoteAdapter().getQuoteBook(symbol);

		return null;
	}
	
	public boolean hasHistoricalData(){
		return true;
	}
	
	public HistoricQueryFactory getHistoricQueryFactory(){
		return new QueryFactory(this);
	}

	public void registerTSQuotes(Properties properties,TimeAndSalesQuoteListener tslis)
	throws Exception
	{
		 Object obj_security =properties.get("TimeAndSales_Security");
		 Object Obj_reqdNoOfQuotes = properties.get("NoOfQuotes");
		 // An absent NoOfQuotes means 0; a non-numeric value throws NumberFormatException.
		 int reqdNoOfQuotes = 0;
		 if (Obj_reqdNoOfQuotes != null) {
			reqdNoOfQuotes = Integer.parseInt((Obj_reqdNoOfQuotes).toString());
		 }

		 Security security = null;

		 // A null or non-Security value falls through to the IllegalArgumentException below.
		 if( obj_security instanceof Security ) {
		   security = (Security) obj_security;
		   TimeAndSalesUtil tsUtil = new TimeAndSalesUtil(this.service,security,tslis);
		   tsUtil.register(reqdNoOfQuotes);
		 }
		 else {
		   throw new IllegalArgumentException("The Value in TIME_AND_SALES_SECURITY is "
									  + " neither a Security nor a String " + obj_security) ;
		 }
	}
	
	@SuppressWarnings("unchecked")
	public Map getLiveChart(Properties properties)throws Exception{
		// A time-and-sales request is answered from the record service and never reaches the
		// time-series path.
		if(timeAndSalesRequest(properties)){
					// Get the time and sales records
			return getTimeAndSalesQuotes(properties);
			}
		if(timeSeriesService != null && timeSeriesService.active())
		{
			// Created lazily on the first chart request made while the time-series service is
			// active, then reused; when the service is absent or inactive the method returns null.
			if(liveChartAdapter == null)
			{
				liveChartAdapter = new LiveChartAdapter(timeSeriesService);
			}
			return liveChartAdapter.getLiveChart(properties);
		}
		return null;
	}
	
	TimeSeriesService getTimeSeriesService()
	{
		return timeSeriesService;
	}
	
	private boolean timeAndSalesRequest(Properties properties)
	{
		// The request counts as time-and-sales only when TimeAndSalesKey holds exactly
		// "TimeAndSalesValue"; a missing key means false.
		String value = (String)properties.get("TimeAndSalesKey");
		if(value != null)
			return value.equals("TimeAndSalesValue");
		
		return false;	
	}
	
	private Map getTimeAndSalesQuotes(Properties properties)
	{
		 Object obj_security =properties.get("TimeAndSales_Security");
		 Object Obj_reqdNoOfQuotes = properties.get("NoOfQuotes");
		 int reqdNoOfQuotes = 0;
		 if (Obj_reqdNoOfQuotes != null) {
			reqdNoOfQuotes = Integer.parseInt((Obj_reqdNoOfQuotes).toString());
		 }

		 Security security = null;

		 if( obj_security instanceof Security ) {
		   security = (Security) obj_security;
		   TimeAndSalesUtil tsUtil = new TimeAndSalesUtil(this.service,security);
		   return tsUtil.getTimeAndSalesQuotes(reqdNoOfQuotes);
		 }
		 else {
		   throw new IllegalArgumentException("The Value in TIME_AND_SALES_SECURITY is "
									  + " neither a Security nor a String " + obj_security) ;
		 }
	}

	private void setPrimary(boolean isPrimary){
		QuotePropertyFilter quotePropertyFilter = isPrimary ? QuotePropertyFilter.PRIMARY: QuotePropertyFilter.SECONDARY;
		// The comparison only decides whether a promotion or demotion is logged; the field is
		// assigned either way.
		if (quotePropertyFilter != this.quotePropertyFilter) {
			if (isPrimary) {
				Log.notice(
						"LevelOneListener",
						"setPrimary",
						"Reuters promoted to primary quote adapter."
				);
			} else {
				Log.notice(
						"LevelOneListener",
						"setPrimary",
						"Reuters demoted to secondary quote adapter."
				);
			}
		}
		// The new filter applies to clients created afterwards by register() or refresh(); this
		// method does not change clients already in clientMap.
		this.quotePropertyFilter = quotePropertyFilter;
	}

	public void setQuoteStatusListener(IQuoteStatusListener quoteStatusListener) {
		this.quoteStatusListener = quoteStatusListener;
		// The new listener is told at once that the feed is connected, whatever the Connector's
		// current state.
		quoteStatusListener.setConnected(true);
	}

	public static void main(String[] strings) {
	}
	
	public void refresh()throws Exception{
	
		synchronized(clientMap){
		if(clientMap.size()>      0){
			Log.notice(this.getClass().getName(), "refresh()","Reregistering " + clientMap.size() +" symbols");
			RecordUpdateClient recordUpdateClient; 
			// Iterate over a copy of the keys, since keys may be replaced below
			for(Iterator iterator=new ArrayList(clientMap.keySet()).iterator();iterator.hasNext();){
				String tickerSymbol=(String)iterator.next();
				recordUpdateClient=(RecordUpdateClient)clientMap.get(tickerSymbol);
				Security security=recordUpdateClient.security;
				// Every client is dropped first, then it is either replaced or resumed, so no old
				// subscription stays open.
				recordUpdateClient.drop();
				
				//Update key if Ticker symbol has changed. NOTE: Key is ticker symbol (NOT symbol), hence updating it when ticker changes.
				if(!tickerSymbol.equals(security.getTickerSymbol(ADAPTER_KEY))){
					clientMap.remove(tickerSymbol);
					// The rebuilt client gets null fids, so fields added to the old client by
					// register() are not carried over.
					recordUpdateClient = new RecordUpdateClient(service,security,this,null);
					recordUpdateClient.setQuotePropertyFilter(quotePropertyFilter);
					clientMap.put(security.getTickerSymbol((ADAPTER_KEY)), recordUpdateClient);
				}else{
					recordUpdateClient.resume(service);
				}
			}
		} else if (QuoteManager.getInstance().getSymbols().size() > 0){
			QuoteManager.getInstance().reRegisterSymbols();
		}else{
			Log.notice(this.getClass().getName(), "refresh()","No symbols to re-register");
		}
		}
	}
	
	public void connectionUp() {
		
		try {
			// The status is set before refresh(), so a failing refresh is logged but still leaves
			// the status as connected.
			this.quoteStatusListener.setConnected(true);
			this.refresh();
		} catch (Exception e) {
			Log.error(this.getClass().getName(), "connectionUp()","Exception " + e + " at " + e.getStackTrace()[0]);
		}
	}

	public void connectionDown() {
		this.quoteStatusListener.setConnected(false);
	}
}
