/*
 * Collects recent time-and-sales trades for one security by subscribing to a chain of feed records
 * and parsing each record's SEG_TEXT field, line by line, into TimeAndSalesQuote objects. A caller
 * runs getTimeAndSalesQuotes, which resets state, subscribes to the first record and blocks on the
 * semaphore for up to ten seconds. Each record callback parses its lines and drops its
 * subscription. It then either subscribes to the record named in NEXT_LR on a new thread or sets
 * quotesReady_ and wakes the caller. Parsed quotes go into a map keyed 1, 2, 3 in arrival order
 * and, if a listener was given, to that listener as well.
 */
package com.brirador.sahara.quotefeed.rmds;

import com.brirador.base.Security;
import com.brirador.utils.Log;
import com.reuters.sfc.realtime.general.RTRecord;
import com.reuters.sfc.realtime.general.RTRecordClient;
import com.reuters.sfc.realtime.general.RTRecordService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * This class submits a request to RMDS for given instrument, subscribes to SEG_TEXT field and in
 * return returns Map of all the subscribed quotes after constructing TimeAndSalesQuote Object out of
 * fields returned in the buffer.
 */
public class TimeAndSalesUtil implements RTRecordClient {
	
	public static final String NO_OF_QUOTES_KEY = "NoOfQuotes";
	public static final String TIME_AND_SALES_KEY = "TimeAndSalesKey";
	public static final String TIME_AND_SALES_VALUE = "TimeAndSalesValue";
	public static final String TIME_AND_SALES_SECURITY = "TimeAndSales_Security";
	/**
	 * Number of quotes gathered when the no-argument getTimeAndSalesQuotes is used.
	 */
	public static final int NO_OF_REQD_QUOTES_DEFAULT = 30;
	/**
	 * Caps how many records one request may subscribe to, so the NEXT_LR chain cannot be followed
	 * without end.
	 */
	public static final int MAX_RESUBSCRIBE_ATTEMPTS = 50;
	
	private RTRecordService service_;
	private Security security_;
	/**
	 * Lock and condition object for quotesReady_; the waiting caller and the feed callbacks meet
	 * here.
	 */
	private Object semaphore = new Object();
	
	/**
	 * Count of quotes parsed so far in this request; it is also the map key of the latest quote,
	 * so keys keep rising across chained records.
	 */
	private int noOfUpdates;
	private int reqdNoOfQuotes_;
	/**
	 * Records subscribed to in this request, counted against MAX_RESUBSCRIBE_ATTEMPTS.
	 */
	private int noOfSubscriptions_;
	private TimeAndSalesQuoteListener tslis_;
	//Map used for holding all the quotes for given instrument.
	private HashMap quotes_;
	//Set once the quotes are complete or no more quotes can arrive; guarded by semaphore.
	private boolean quotesReady_;

	
	
	private final String className = this.getClass().getName();

	
	/**
	 * Constructor.
	 * @param service - RTRecordService
	 * @param security - for which TimeAndSalesQuotes are required
	 */
	public TimeAndSalesUtil(RTRecordService service,Security security) {
		this.service_ = service;
		this.security_ = security;
		this.quotes_ = new HashMap();
	}
	
	public TimeAndSalesUtil(RTRecordService service,Security security,TimeAndSalesQuoteListener tslis){
		this(service,security);
		this.tslis_ = tslis;
		}
	
    public Security getSecurity() {
		return security_;
	}

    /**
     * Synchronized on the instance, so only one request per object runs at a time; another caller
     * blocks until the first returns.
     */
    public synchronized Map getTimeAndSalesQuotes(){
    
        return getTimeAndSalesQuotes(NO_OF_REQD_QUOTES_DEFAULT);
    }
    

    public synchronized Map getTimeAndSalesQuotes(int reqdNoOfQuotes){
	    // Runs before the wait. If the first record is active with data, parsing happens right
	    // here on this thread and quotesReady_ may already be true when the loop is reached.
	    register(reqdNoOfQuotes);
		synchronized (semaphore) {
			
			// A fixed deadline, rather than a fresh 10000 ms per wait, keeps the total wait at
			// about ten seconds even if the monitor is woken early. The loop re-checks the flag
			// after each wake.
			long deadline = System.currentTimeMillis() + 10000;
			try {
				long remaining = 10000;
				while (!quotesReady_ && remaining > 0) {
					semaphore.wait(remaining);
					remaining = deadline - System.currentTimeMillis();
				}
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
						
		}
		Log.debug(this.getClass().getName(), " getTimeAndalesQuotes ", "Returning " + quotes_.size() + " for " + security_.symbol);
		// Returns the live map held by this object; after a timeout it holds whatever quotes had
		// arrived by then, possibly none.
		return quotes_;
	}
	
	public void register(int reqdNoOfQuotes){
	    synchronized (semaphore) {
	        // Cleared under the lock before any subscription starts, so a flag left over from an
	        // earlier request cannot end the new wait at once.
	        quotesReady_ = false;
	    }
	    clearQuotes();
	    noOfUpdates = 0;
		noOfSubscriptions_ = 0;
		this.reqdNoOfQuotes_ = reqdNoOfQuotes;
		register();
	}
	
	private void register(){

		subscribe(getRic(this.security_));
		Log.debug(this.getClass().getName(), "register"," Subscription started for " + this.security_.symbol);
	}
	
	private void subscribe(String ric){

		RTRecord record = null;

		// Record creation is serialized on the shared service object.
		synchronized(this.service_){
			record = this.service_.rtRecord(ric, this);
		}
		// Counted whether or not the record turns out active, so inactive links still use up
		// attempts.
		noOfSubscriptions_++;

		if(record.active()){
			if(record.hasData()){
				// An already-populated record is parsed at once through the same path as a feed
				// sync callback.
				processRecordSync(record);
			}else{
				processRecordInfo(record);
			}
		}else{
			synchronized(record){
			if(record.hasClient(this)){
				record.dropClient(this);
			}
			}
			// An inactive record has no data to deliver, so the waiting caller is released instead
			// of waiting out the timeout.
			notifyWaiters();
		}
	}
	/**
	 * @see com.reuters.sfc.realtime.general.RTRecordClient#processRecordInfo(com.reuters.sfc.realtime.general.RTRecord)
	 */
	public void processRecordInfo(RTRecord rtRecord) {

		Log.debug(this.getClass().getName(), "processRecordInfo", this.security_.symbol + " " +  rtRecord.symbol() + " - Info : " + rtRecord.text());

	}

	/**
	 * @see com.reuters.sfc.realtime.general.RTRecordClient#processRecordSync(com.reuters.sfc.realtime.general.RTRecord)
	 */
	public void processRecordSync(RTRecord rtRecord) {
       
		Log.debug("RecordUpdateClient", "processRecordSync", "receive callback " + this.security_.symbol + " " + rtRecord.symbol());
        updateInfo(rtRecord);
	}

	/**
	 * @see com.reuters.sfc.realtime.general.RTRecordClient#processRecordStale(com.reuters.sfc.realtime.general.RTRecord)
	 */
	public void processRecordStale(RTRecord rtRecord) {

		Log.debug("RecordUpdateClient", "processRecordStale", "receive callback " + this.security_.symbol + " " + rtRecord.symbol());

	}

	/**
	 * @see com.reuters.sfc.realtime.general.RTRecordClient#processRecordNotStale(com.reuters.sfc.realtime.general.RTRecord)
	 */
	public void processRecordNotStale(RTRecord rtRecord) {

		Log.debug("RecordUpdateClient", "processRecordNotStale","receive callback " + rtRecord.symbol());

	}

	/**
	 * @see com.reuters.sfc.realtime.general.RTRecordClient#processRecordInactive(com.reuters.sfc.realtime.general.RTRecord)
	 */
    public void processRecordInactive(RTRecord rtRecord) {

		Log.debug(this.getClass().getName(), "processRecordInactive", this.security_.symbol + " " + rtRecord.symbol() + " - Inactive : " + rtRecord.text());

		// Detaches only if still attached, under the record's lock, then ends the wait because no
		// more data will come from this record.
		synchronized(rtRecord){
		if(rtRecord.hasClient(this)){
			rtRecord.dropClient(this);
		}
		}
		notifyWaiters();
	}

	/**
	 * @see com.reuters.sfc.realtime.general.RTRecordClient#processUpdate(com.reuters.sfc.realtime.general.RTRecord, int)
	 */
	public void processUpdate(RTRecord rtRecord, int fidID) {

		Log.debug("RecordUpdateClient", "processUpdate", "receive callback " + rtRecord.symbol());

	}

	/**
	 * @see com.reuters.sfc.realtime.general.RTRecordClient#processUpdateComplete(com.reuters.sfc.realtime.general.RTRecord)
	 */
	public void processUpdateComplete(RTRecord rtRecord) {
		Object [] replace = { rtRecord.symbol() };
		Log.debug("RecordUpdateClient", "processUpdateComplete", this.security_.symbol + " receive callback ''{0}''.", replace);
		// Incremental updates take the same path as a full sync: the whole SEG_TEXT text is parsed
		// again.
		updateInfo(rtRecord);
	}

	/**
	 * @see com.reuters.sfc.realtime.general.RTRecordClient#processRecordResync(com.reuters.sfc.realtime.general.RTRecord)
	 */
	public void processRecordResync(RTRecord rtRecord) {

		Log.debug("RecordUpdateClient", "processRecordResync", "receive callback " + rtRecord.symbol());
	}

	/**
	 * @see com.reuters.sfc.realtime.general.RTRecordClient#processResyncComplete(com.reuters.sfc.realtime.general.RTRecord)
	 */
	public void processResyncComplete(RTRecord rtRecord) {

		Log.debug("RecordUpdateClient", "processResyncComplete", "receive callback " + rtRecord.symbol());
	}
	
	@SuppressWarnings("unchecked")
	private void updateInfo(RTRecord record){
		try{
		// SEG_TEXT holds several trades, one per line. A line such as "10:15:02 NAS 200 45.10"
		// splits on whitespace into four tokens for createQuote.
		String allQuotes = record.fieldByName("SEG_TEXT").string();
		String[] lines = allQuotes.split("\n");
		for(int i=0; i < lines.length; i++){
		   if(lines[i].trim() != null && !lines[i].trim().equals("")){
		   	 StringTokenizer tokens = new StringTokenizer(lines[i]);
		   	 String[] values = new String[tokens.countTokens()];
		   	 int count = 0;
		   	 while(tokens.hasMoreTokens()){
		   	 values[count] = tokens.nextToken();
		   	 count++;
		   	 }
		   	 // createQuote returns null when a line cannot be parsed; such lines are skipped and
		   	 // not counted.
		   	 TimeAndSalesQuote quote= createQuote(values);
		   	 // Only lines that parse into a valid quote are recorded.
		   	if(quote != null){
		   	noOfUpdates++;
		    updateQuote(noOfUpdates,quote);
		   	Log.debug(this.getClass().getName()," updateInfo " , " No of TSQuotes for " + security_.symbol +
		   	        " is " + noOfUpdates);
		   	}
		   }
		}
	 // Unsubscribe the record now.	
		unsubscribe(record,this);
				
	 //If no of desired quotes are not received, resubscribe now.
     if(resubscribe()) {
	       // Example: 30 quotes required, 12 parsed from the first record, 1 subscription made; 12
	       // < 30 and 1 < 50, so the next record in the chain is requested.
	       resubscribe(record);
	     }
	 // Otherwise wake up the threads waiting for the quotes.
      else {
		synchronized(semaphore){
			quotesReady_ = true;
			semaphore.notifyAll();
			Log.debug(this.getClass().getName(),"updateinfo","notified the waiting threads");
		}
	  }
	}catch (Exception ex) {
		// A failure here, such as a record with no SEG_TEXT field, is only logged at debug level;
		// the waiting caller is then released only by a later callback or by the ten-second
		// timeout.
		Log.debug(this.getClass().getName()," updateInfo ",ex);
	}
	}
	
  private void unsubscribe(final RTRecord record,final RTRecordClient listener){
      	
      	Thread t = new Thread(){
      		
      		  public void run(){
      		 
      		  synchronized (record) {
						if(record.hasClient(listener)){	
							record.dropClient(listener);
						}
				   }
      		   } 		
      	 };
      	t.start();
      	
      }	
	
 private void clearQuotes(){
        quotes_.clear();
 }

 private void notifyWaiters(){
        synchronized(semaphore){
            quotesReady_ = true;
            semaphore.notifyAll();
        }
 }
	
 private void updateQuote(int count,TimeAndSalesQuote tsQuote){
		// Uses the running count as the key, so map order matches parse order. The listener, if
		// any, is called on the same thread that delivered the record.
		quotes_.put(new Integer(count),tsQuote);
		if(tslis_ != null)
		    tslis_.onTSQuoteEvent(tsQuote);
	} 
 
 private TimeAndSalesQuote createQuote(String[] values){
 	
     Date time = null;
     String exchange = null;
     int size = 0;
     double  price = 0.0;
     
     for(int i = 0; i < values.length ; i++){
     	Log.debug(this.getClass().getName(),"createQuote","" + i + " " + values[i]);     	
     }
     
     
     // Two parsers: day-month plus time for London lines, and time of day alone for the others. A
     // time-only parse leaves the date part at the formatter's default.
     SimpleDateFormat sdformat = new SimpleDateFormat("ddMMM HH:mm:ss");
	 SimpleDateFormat listedFormat = new SimpleDateFormat("HH:mm:ss");

	try {
     // A three-letter second token means the line has the form time, exchange, size, price.
     // Otherwise the layout depends on the ticker.
     if (isExchangeValue(values[1])){
   
     	   if (security_.tickerSymbol.indexOf(".") == -1 ){
     		
     		int count = 0;
            time = listedFormat.parse(values[count++]);
            exchange = values[count++];
            //size can have char case . if it does move to next entry.
            if (values[count].length() == 1 && Character.isLetter(values[count].charAt(0))){
            	count++;
            }
            size = Integer.parseInt(values[count++]);
            
            //price can have char case . if it does move to next entry.
            if (values[count].length() == 1 && Character.isLetter(values[count].charAt(0))){
            	count++;
            }
            price =  Double.parseDouble(values[count++]);
     	  }else if(security_.tickerSymbol.indexOf(".") > -1){
                
            int count = 0;
            time = listedFormat.parse(values[count++]);
            exchange = values[count++];
            //size can have char case . if it does move to next entry.
            if (values[count].length() == 1 && Character.isLetter(values[count].charAt(0))){
            	count++;
            }
            size = Integer.parseInt(values[count++]);
            
            //price can have char case . if it does move to next entry.
            if (values[count].length() == 1 && Character.isLetter(values[count].charAt(0))){
            	count++;
            }
            price =  Double.parseDouble(values[count++]);
     	  }
    	   
       }else {
    	// LSE equity tkr has special suffix .L; line starts with date and time, then price and size
    	if (londonStock(security_.tickerSymbol)){
            // London lines carry a day-month token and a time, then price and size, so price comes
            // from values[2] and size from values[3].
            time = sdformat.parse(values[0] + " "+ values[1]);
            exchange = "LSE";
            size = Integer.parseInt(values[3]);       	
            price =  Double.parseDouble(values[2]);
    	}else {
    		int count = 0;
            // Other lines carry time, size and price with no exchange token, so "NYS" is filled
            // in. Fractional seconds such as "10:15:02.5" are cut to "10:15:02" first.
            time = listedFormat.parse(cleanListedDate(values[count++]));
            exchange = "NYS";
            size = Integer.parseInt(values[count++]);
            price =  Double.parseDouble(values[count++]);
    		
          
     	}
	  }
	}catch(Exception pex){
		// Any parse failure, including a line with too few tokens, is logged and makes this line
		// yield null.
		Log.error( className , "createQuote", "", pex);
		return null;
    }	
		return new TimeAndSalesQuote(security_, time , exchange ,size, price);
 }

 private String cleanListedDate(final String date) throws Exception{
	 String retVal = date;
	 // Only a value with exactly one dot is cut at that dot; values with no dot or more than one
	 // dot come back unchanged.
	 String [] vals = date.split("\\.");
	 if (vals.length == 2)
		 retVal = vals[0];
	 return retVal;
 }

 
 /*
  * Hardcoded MAX_RESUBSCRIBE_ATTEMPTS to make sure it does
  * not go into infinite loop.
  */
 public boolean resubscribe(){
     Log.debug(this.getClass().getName()," resubscribe ", this.security_.symbol + "  "+ this.noOfUpdates +" "+ this.reqdNoOfQuotes_);
     // True only while both more quotes are needed and fewer than MAX_RESUBSCRIBE_ATTEMPTS records
     // have been requested.
     return (noOfUpdates < reqdNoOfQuotes_) && (noOfSubscriptions_ < MAX_RESUBSCRIBE_ATTEMPTS);
 }
 
 private void resubscribe(final RTRecord record) {
        Thread t = new Thread() {
            public void run() {
                // The follow-up record is subscribed to on a new thread. A blank or missing
                // NEXT_LR means the chain has ended, so waiters are released with what has been
                // collected.
                String ric = getRic(record);
                if (ric == null || ric.trim().length() == 0) {
                    notifyWaiters();
                } else {
                    subscribe(ric);
                }
            }
       };
         t.start();		  	
 }
 
 private String getRic(Security security){
	  // The first record name is the ticker prefixed with "t"; ticker "IBM" gives "tIBM".
	  String ric = "t" + security.tickerSymbol;
	  return ric;
 }
 
 private String getRic(RTRecord record){
     // NEXT_LR names the next record in the chain of time-and-sales records.
     return record.fieldByName("NEXT_LR").string();
}
 
 
 
 private boolean isExchangeValue(final String ex){
	 Log.debug(this.getClass().getName()," isExchangeValue ", ex);
	 // True only for exactly three letters: "NYS" passes, while "200" or "10:15" do not.
	 if(ex.length() == 3){
    	
    	 return (Character.isLetter(ex.charAt(0)) && Character.isLetter(ex.charAt(1)) && Character.isLetter(ex.charAt(2)));
     }
     return false;
 }
 
 private boolean londonStock(final String ticker){
	 // A ticker ending in ".L" selects the London line layout in createQuote.
	 return ticker.endsWith(".L");
 }
}
