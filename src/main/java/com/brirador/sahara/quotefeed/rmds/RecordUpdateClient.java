package com.brirador.sahara.quotefeed.rmds;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.Ticker;
import com.brirador.sahara.quotefeed.fidmap.IFidMapper;
import com.brirador.sahara.quotefeed.split.QuotePropertyFilter;
import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;
import com.reuters.sfc.realtime.general.RTField;
import com.reuters.sfc.realtime.general.RTFieldClient;
import com.reuters.sfc.realtime.general.RTRecord;
import com.reuters.sfc.realtime.general.RTRecordClient;
import com.reuters.sfc.realtime.general.RTRecordService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.commons.lang.ArrayUtils;

/**
 * The Class RecordUpdateClient.
 * 
 * <p>RTRecordClient implementation , listens to quotes fired by RMDS and updates Quotes.
 */
public class RecordUpdateClient implements RTRecordClient, RTFieldClient {

	/**
	 * Maps each Security to one RMDS record subscription and turns its sync, update, staleness and
	 * inactive callbacks into updates of the matching Ticker's Quote.
	 */
	AbstractQuoteAdapter adapter;
    String symbol;
    
    String exchange = null; //NOPMD
    
    Security security;
    
    RTRecord record1;
    
    RTRecord record2;
    
    private boolean processRecordSyncCalled;
    
    /** The fid interpreter. */
    private AbstractFIDInterpreter fidInterpreter;
    
    private RTRecordService service;
    
    /** The quote property filter. */
    private volatile QuotePropertyFilter quotePropertyFilter;
    
    /** The update processor. */
    private QuoteUpdateProcessor updateProcessor;
    
    /** The connector. */
    private Connector connector = Connector.getInstance();
    
    /** The registered field IDs. */
    private Set<String> registeredfieldIDs;
    
    /** The fid mapper. */
    private IFidMapper fidMapper = Connector.getInstance().getFidMapper();

    /**
     * Instantiates a new record update client.
     * 
     * @param service the service
     * @param security the security
     * @param adapter the adapter
     * @param fieldIds the field ids
     */
    public RecordUpdateClient(RTRecordService service, Security security, AbstractQuoteAdapter adapter, String[] fieldIds) {
    	
    	// A set, so a FID supplied by the interpreter, the mapper and the caller is subscribed
    	// only once. Copy-on-write lets init1 iterate a snapshot while init removes the currency
    	// FID.
    	this.registeredfieldIDs = new CopyOnWriteArraySet<String>();
    	
    	this.service = service;
        this.adapter = adapter;
        this.security = security;
        this.symbol = security.getTickerSymbol("reuters");
        
        // The adapter must be a LevelOneAdapter, or construction fails with a ClassCastException.
        this.fidInterpreter = ((LevelOneAdapter)adapter).getFIDInterpreter();
        
        // Security type 2 uses the FUTURE update processor, everything else EQUITY
    	updateProcessor = (security.getSecurityType() == 2)?QuoteUpdateProcessor.FUTURE: QuoteUpdateProcessor.EQUITY;
        
        // Add interpreter FIDs
        int[] fids = fidInterpreter.getFids(security);
        
        for(int fid: fids) {
        	this.registeredfieldIDs.add(String.valueOf(fid));
        }
        
        // Add MapProvider FIDs
		this.addFids(fidMapper.getProviderFIDs(security, fidInterpreter.getPropertyFids()));
		          
        // Add custom FIDs
        this.addFids(fieldIds);

        // Runs last, because init1 subscribes with whatever FIDs are registered at that moment.
        init();
    }

    /**
     * Instantiates a new record update client.
     * 
     * @param service the service
     * @param security the security
     * @param adapter the adapter
     * @param fieldIds the field ids
     * @param quotePropertyFilter the quote property filter
     */
    public RecordUpdateClient(RTRecordService service, Security security, AbstractQuoteAdapter adapter, String[] fieldIds, QuotePropertyFilter quotePropertyFilter) {
    	
    	this(service, security, adapter, fieldIds);
    	
        // The filter is set only after init has run. An initial image delivered during
        // construction is therefore fired on the Ticker directly and never reaches the filter.
        this.setQuotePropertyFilter(quotePropertyFilter);
    }

    /**
     * Subscribes the record for the registered FIDs.
     */
    private void init1(){
    	
    	// Non-numeric ids are skipped for the subscription but stay in the set, so
    	// getRegisteredFids still reports them.
    	ArrayList<Integer> fids = new ArrayList<Integer>();
    	
    	for(String fieldId : this.registeredfieldIDs) {
    		
    		try { fids.add(Integer.parseInt(fieldId)); } catch(NumberFormatException e) { /* skip non-numeric field ids */ }
    	}
    	
    	try{
    		if(adapter.securityMasterEnabled){
    			trace(1,"Symbol=" + this.symbol + " fids=" + fids);
    			// Both branches subscribe the same string, because getMarket returns the symbol
    			// unchanged.
    			record1 = service.rtRecord(this.symbol, ArrayUtils.toPrimitive(fids.toArray(new Integer[0])),this);
    		} else {
    			trace(1,"Symbol=" + getMarket(this.symbol) + " fids=" + fids);
    			record1 = service.rtRecord(getMarket(this.symbol),  ArrayUtils.toPrimitive(fids.toArray(new Integer[0])) , this );
    		}   		

    		// An active record that already holds data is applied at once. Otherwise only its info
    		// text is logged and data arrives through the callbacks.
    		if(record1.active()){
    			Log.debug(this.getClass().getName(), "init1()", "*Ticker " + this.symbol + " is active,Record Text=" + record1.text() );

    			if(record1.hasData()){
    				processRecordSync(record1);
    			}else{
    				processRecordInfo(record1);
    			}

    		}else{
    			Log.notice(this.getClass().getName(), "init1()",  "*Ticker " + record1.symbol() + "is Inactive,Record Text=" + record1.text());
    			// Detaching and nulling the record lets resume() retry later. The security is also
    			// unregistered from the adapter.
    			record1.dropClient(this);
    			record1 = null;
    			adapter.unregister(this.security);
    		}
    	}catch(Exception e ){
    		// The error is logged and not rethrown. record1 may stay null, so a later resume()
    		// will try again.
    		Log.error(this.getClass().getName(), "init1()", "Failed to initialize "+ symbol,e);
    	}
    }
    
   

    /**
     * Prepares the price multiplier and currency, then subscribes.
     */
    private void init() {
    
    	// A zero or negative multiplier becomes 1.0, so the check below treats it as no
    	// adjustment.
    	if(security.getPriceMultiplier() <= 0.0 ){
    		security.setPriceMultiplier(1.0);
    	}
    	
    	Ticker ticker = QuoteManager.getInstance().getTicker(security.getSymbol());

    	/*
    	 * As we support price adjustment here, we need to adjust the quote currency.  This means that the value
    	 * of this field needs to be retrieved from the configuration/security attributes - not from the quoteFeed
    	 * 
    	 * This means that the feed field needs to be removed from registeredfieldIDs here.
    	 */
        if((ticker != null) && (security.getPriceMultiplier() != 1.0)) { 

        	String alternateCurrency = security.getValue("ALTERNATE_CCY");
        	
            if(!StringUtils.isNullOrWhitespace(alternateCurrency)) {
            	
            	ticker.getQuote().setCurrency(alternateCurrency);
            	
            	// This must happen before init1. Otherwise the feed's currency would be subscribed
            	// and overwrite the alternate one. It applies only when a ticker exists, the
            	// multiplier is not 1.0 and ALTERNATE_CCY is non-blank.
            	this.registeredfieldIDs.remove(String.valueOf(this.fidInterpreter.getDefaultFIDs(security).CURRENCY));
            }
        }
        
    	init1();
    }
    
    /**
     * Sets the quote property filter.
     * 
     * @param quotePropertyFilter the new quote property filter
     */
    public void setQuotePropertyFilter(QuotePropertyFilter quotePropertyFilter) {
    	this.quotePropertyFilter = quotePropertyFilter;
    	// The interpreter gets the same filter, so both stay in step.
    	this.fidInterpreter.setQuotePropertyFilter(quotePropertyFilter);
    }
    
    
    /**
     * Resume.
     * 
     * @param service the service
     */
    public void resume(RTRecordService service) {

    	// Resubscribes only when no record is held, for example after drop() or after an inactive
    	// or failed init.
    	if (record1 ==null && record2 == null){
    		init();	
        }

    }

    /**
     * Drop.
     */
    public void drop() {
    	
    	// Guarded by the shared service object. Each record is nulled after detaching so that
    	// resume() sees it as released.
    	synchronized(this.service) {

	        if(record1 != null) {
	        	
	            record1.dropClient(this);
	            
	            record1 = null;
	        }
	
	        if(record2 != null) {
	        	
	            record2.dropClient(this);
	            
	            record2 = null;
	        }         
        }
    }

    /**
     * @see com.reuters.sfc.realtime.general.RTRecordClient#processRecordInfo(com.reuters.sfc.realtime.general.RTRecord)
     */
    public void processRecordInfo(RTRecord rtRecord) {
    	
        Log.notice(this.getClass().getName(), "processRecordInfo", rtRecord.symbol() + " - Info : " + rtRecord.text());

    }

    /**
     * @see com.reuters.sfc.realtime.general.RTRecordClient#processRecordSync(com.reuters.sfc.realtime.general.RTRecord)
     */
    public void processRecordSync(RTRecord rtRecord) {

    	// Records that data has arrived. processRecordInactive resubscribes only in that case, so
    	// a symbol that never delivered data is not retried endlessly.
    	processRecordSyncCalled = true;    	  
    	
    	// Counted before the ticker lookup, so callbacks for unknown tickers are counted too.
    	this.connector.incrementUpdateCounter();
    	
    	Ticker t = QuoteManager.getInstance().getTicker(this.security.symbol);
    	
    	if(t == null) {
    		
    		return;
    	} 

    	Quote q = t.getQuote();
    	
		// The quote is marked fresh even when the update below is rejected as invalid.
		q.setValue("StaleStatus","N");
        
        if (fidInterpreter.validUpdate(rtRecord, this.security)) {
        	
        	try {
				// A failure here is logged and the event is still fired, carrying whatever fields
				// were applied before the exception.
				fidInterpreter.processRecordSync(rtRecord, q, this.security, updateProcessor);

			} catch (Exception e) {
				
				Log.error("RecordUpdateClient", "processUpdateComplete", e);
			}
        	
			// The filter, when set, decides which listeners see the update. Otherwise all Ticker
			// listeners are notified.
			if (this.quotePropertyFilter != null) {
				
				quotePropertyFilter.fireQuoteUpdated(t);
			} else {
				
				t.fireQuoteUpdated();
			}

        } else {

			Log.warning(this.getClass().getName(), " update", " update with zero values. QuoteEvent not fired for symbol "+ this.security.symbol);
        }
    }

    /**
     * @see com.reuters.sfc.realtime.general.RTRecordClient#processRecordStale(com.reuters.sfc.realtime.general.RTRecord)
     */
    public void processRecordStale(RTRecord rtRecord) {
        Ticker t = QuoteManager.getInstance().getTicker(this.security.symbol);
        if( t == null )
            return;
        Quote q = t.getQuote();
        q.setValue("StaleStatus","Y");
        Log.debug(this.getClass().getName(), "processRecordStale" , rtRecord.symbol());
    }

    /**
     * @see com.reuters.sfc.realtime.general.RTRecordClient#processRecordNotStale(com.reuters.sfc.realtime.general.RTRecord)
     */
    public void processRecordNotStale(RTRecord rtRecord) {
        Ticker t = QuoteManager.getInstance().getTicker(this.security.symbol);
        if( t == null )
            return;
        Quote q = t.getQuote();
        q.setValue("StaleStatus","N");
        Log.debug(this.getClass().getName(), "processRecordNotStale", rtRecord.symbol());
    }

    /**
     * @see com.reuters.sfc.realtime.general.RTRecordClient#processRecordInactive(com.reuters.sfc.realtime.general.RTRecord)
     */
    public void processRecordInactive(RTRecord rtRecord) {

    	Log.notice(this.getClass().getName(), "processRecordInactive", rtRecord.symbol() + " Text : " + rtRecord.text());

    	// The old subscription is dropped first, so init creates a fresh one rather than a second
    	// one.
    	drop();
    	
        if(processRecordSyncCalled) {
            Log.notice(this.getClass().getName(), "processRecordInactive"," reinitializing " + rtRecord.symbol());
            // The flag is cleared so that a repeat inactive before any new data does not
            // reinitialize again.
            processRecordSyncCalled = false;
            init();
        }
    }

    /**
     * @see com.reuters.sfc.realtime.general.RTRecordClient#processUpdate(com.reuters.sfc.realtime.general.RTRecord, int)
     */
    public void processUpdate(RTRecord rtRecord, int fidID) {
    	
    	// Updates are handled in processUpdateComplete
    }

    /**
     * @see com.reuters.sfc.realtime.general.RTRecordClient#processUpdateComplete(com.reuters.sfc.realtime.general.RTRecord)
     */
    public void processUpdateComplete(RTRecord rtRecord) {
    
    	// This mirrors processRecordSync, but the interpreter applies only the changed fields.
    	processRecordSyncCalled = true;
    	
    	this.connector.incrementUpdateCounter();
    	
    	Ticker t = QuoteManager.getInstance().getTicker(this.security.symbol);
    	
    	if(t == null) {
    		
    		return;
    	}

    	Quote q = t.getQuote();
    	
		q.setValue("StaleStatus", "N");
        
        if (fidInterpreter.validUpdate(rtRecord, this.security)) {

        	try {
				fidInterpreter.processUpdateComplete(rtRecord, q, this.security, updateProcessor);

			} catch (Exception e) {
				
				Log.error("RecordUpdateClient", "processUpdateComplete", e);
			}
			
			if (this.quotePropertyFilter != null) {
				
				quotePropertyFilter.fireQuoteUpdated(t);
				
			} else {
				
				t.fireQuoteUpdated();
			}

        } else {
        	
			Log.warning(this.getClass().getName(), " update", " update with zero values. QuoteEvent not fired for symbol "+ this.security.symbol);
        }
    }

    /**
     * @see com.reuters.sfc.realtime.general.RTRecordClient#processRecordResync(com.reuters.sfc.realtime.general.RTRecord)
     */
    public void processRecordResync(RTRecord rtRecord) {
    	
    	// Handled in processResyncComplete
    }
    
    /**
     * @see com.reuters.sfc.realtime.general.RTRecordClient#processResyncComplete(com.reuters.sfc.realtime.general.RTRecord)
     */
    public void processResyncComplete(RTRecord rtRecord) {
    	
    	// A completed resync is handled exactly like an initial image.
    	processRecordSync(rtRecord);
    }

    /**
     * @see com.reuters.sfc.realtime.general.RTFieldClient#processFieldUpdate(com.reuters.sfc.realtime.general.RTField)
     */
    public void processFieldUpdate(RTField rtRecord){ 
    	
    	// Field updates are not used
    }

    /**
     * Gets the market.
     * 
     * @param symbol the symbol
     * 
     * @return the market
     */
    private String getMarket(String symbol) {

    	return symbol;
    }

    /**
     * Trace.
     * 
     * @param type - 0=debug , 1=notice
     * @param msg the message
     */
    static void trace(int type , String msg) {

    	// Index 1 is the caller of trace, so the logged class, method and line are the caller's.
    	StackTraceElement stack = new Throwable().getStackTrace()[1];

    	if (type == 0){
    			
                Log.debug(stack.getClassName(), stack.getMethodName() + "<" + stack.getLineNumber() + ">", msg);
    	}else{
                Log.notice(stack.getClassName(), stack.getMethodName() + "<" + stack.getLineNumber() + ">", msg);
    	}
    }

    /**
     * Adds the fids.
     * 
     * @param fieldIds the field ids
     */
    void addFids(String[] fieldIds) {

    	// Null or empty arrays are ignored.
    	if(fieldIds != null && fieldIds.length > 0) {

    		this.registeredfieldIDs.addAll(Arrays.asList(fieldIds));
    	}
    }

    /**
     * Gets the registered fids.
     * 
     * @return the registered fids
     */
    Set<String> getRegisteredFids() {

    	// This is a read-only live view, so later removals such as the currency FID are visible
    	// through it.
    	return Collections.unmodifiableSet(this.registeredfieldIDs);
    }
}
