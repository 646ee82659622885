/*
 * Holds one symbol's ACTIV fields as a map from integer field id to string value. The map is
 * seeded from the symbol's cached LevelOneData snapshot and can be changed through setField. Typed
 * getters parse individual fields, treating null or empty as zero. initializeQuote copies every
 * raw field into a Quote, then applies the non-zero prices, sizes and summary values. It returns
 * whether anything was set, and stops early for event types outside the quote, trade and none
 * groups.
 */
package com.brirador.sahara.quotefeed.activJava;

import com.activfinancial.contentplatform.contentgatewayapi.consts.FieldIds;
import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.utils.Log;

import java.util.HashMap;

public class ActivQuoteMessage {

    private final String	symbol;	
	/**
	 * Keys must be Integer, since getAllFieldsIDKey copies them into an Integer array.
	 */
	private HashMap fields;
	private short event_type;
	private int level;
	private int update_id;
	private int permission_id;
    
    /**
     * Static, so it is captured once when the class initializes and shared by all instances.
     */
    private static LevelOneDataCollection levelOneDataCollection = QuoteDataModel.getInstance().getLevelOneDataCollection() ;
	
	/** 
	 * Constructor to create a new ActivQuoteMessage.
	 * @param symbol 
	 */
	public ActivQuoteMessage(String symbol) {
		this.symbol = symbol;
		fields = new HashMap();
		// This constructor leaves event_type at 0, so isNoneTypeEvent is true. The other
		// constructor leaves level at 0.
		this.level = QuoteServerManager.LEVEL_ONE;
		initializeMessage(symbol);
	}
	
	/** 
	 * Constructor to create a new ActivQuoteMessage.
	 * @param symbol 
	 * @param event_type 
	 */
	public ActivQuoteMessage(String symbol, short event_type) {
		this.symbol = symbol;
		fields = new HashMap();
		this.event_type = event_type;
		initializeMessage(symbol);
	}
	
	private void initializeMessage(String symbol) {
		int symbolId;
 		symbolId = levelOneDataCollection.getIdOfItem(symbol);	
 		// A symbol missing from the cache, or a null cache item, leaves fields empty so every
 		// getter reads zero or null.
 		if(symbolId != -1) {
 			LevelOneData fieldContents = (LevelOneData)levelOneDataCollection.getCacheItem(symbolId);
	        if(fieldContents == null) {
                Log.notice(this.getClass().getName(),"ActivQuoteMessage(symbol)", 
                        "Quote not found for symbol " + symbol + " in LevelOneData collection") ;
	            return;
	        }
			fields.putAll(fieldContents.getFieldContentMap());
        }		
	}
	
	/** 
	 * Returns the symbol of this message.
	 *
	 * @return The symbol.
	 */
	public String getSymbol() {
    	return this.symbol;
	}
	
	public Integer[] getAllFieldsIDKey() {
		return (Integer[])fields.keySet().toArray(new Integer[fields.size()]);
	}

	/**
	 * Sets a field in this update given a field ID and a
	 * field content.
	 *
	 * @param fieldId The ID of the field as defined in
	 *		  <I>fieldIds.h</I>.
	 * @param value The data for this field.
	 */
	public void setField(int fieldId, String value) {
		fields.put(fieldId, value);
	}
	
	/**
	 * Retrieves the value of a field based on the Activ defined fieldName.
	 *
	 * @param fieldId The ID of the Activ field as defined in
	 *		  fieldIds.h
	 */
	public String getField(int fieldId) {
		return (String)fields.get(fieldId);
	}
	
	/** 
	 * strToDouble: Convert a string to a double
	 * @param str String to be converted
	 * @return double value of appropriate string
	 */
	public double strToDouble(String str)
	{
		if ((str == null) || str.equals(""))
		{
			return 0;
		}
		// Text from the first '<' onward is ignored: "12.5<x" gives 12.5. Null or empty gives 0,
		// and other non-numeric text throws NumberFormatException.
		int at = str.indexOf("<");
		if (at != -1) {
			
			str = str.substring(0, at);
			return(Double.parseDouble(str));
		}
		else
		{
			return(Double.parseDouble(str));
		}
	}
	
	// open, prior close, day high, day low and volume
	public static boolean isSummaryField(int fid) {
		return (fid == 35 || fid == 113 
				|| fid == 18 || fid == 22
				|| fid == 52);
	}
	
	public double getOpen() {
		String str = getField(35);
		return (strToDouble(str));
	}
	
	public double getPriorClose() {
		String str = getField(113);
		return (strToDouble(str));
	}

	
	
	public double getDayHigh() {
		String str = getField(18);
		return (strToDouble(str));
	}
	public double getDayLow() {
		String str = getField(22);
		return (strToDouble(str));
	}
	
	public long getVolume() {
		String str = getField(52);
		if ((str == null) || str.equals("")) {
			return 0;
		}
		// Unlike strToDouble, a '<' suffix or fraction here throws NumberFormatException.
		return (Long.parseLong(str));
	}
	
	public double getTrade(){
		String str = getField(12);
		return (strToDouble(str));	
	}
	public String getTradeCondition(){
        return getField(14);
	}
	public String getTradeDate(){
        return getField(16);
	}
	public String getTradeExchange(){
        return getField(17);
	}
	
	public int getTradeSize(){
		String str = getField(13);
		if ((str == null) || str.equals(""))
			return 0;
		else
			return(Integer.parseInt(str));
	}
		
	public String getTradeTime(){
        return getField(15);
	}

	public double getBid() {
		String str = getField(0);
		return (strToDouble(str));
	}
	
	public String getBidCondition(){
        String str  = getField(2);
        if (str != null && !str.equals("")) {
            try {
	        // Integer.decode turns a numeric code into its character, for example "65" into "A",
	        // and it also accepts "0x41". Non-numeric text is returned unchanged.
	        Integer i = Integer.decode(str);
	        str =   ""+(char) i.intValue();                       
            } catch (Exception e) {
            }
        }       
        return str;
	}
	

	public double getCumulativeValue() {
		String str = getField(51);
		if ((str == null) || str.equals("")) {
			return 0;
		}
		try {
			// fractionToDouble also accepts plain numbers. If it fails, the error is logged and
			// Double.parseDouble is tried, which can throw again.
			return (fractionToDouble(str));
		}
		catch (Exception e) {
			 Log.error(this.getClass().getName(), "getCumulativeValue ", str, e);
			 return (Double.parseDouble(str));
		}	
	}
	public double getCumulativeVolume() {
		String str = getField(52);
		if ((str == null) || str.equals("")) {
			return 0;
		}
		try {
			return (fractionToDouble(str));
		}
		catch (Exception e) {
			 Log.error(this.getClass().getName(), "getCumulativeVolume ", str, e);
			 return (Double.parseDouble(str));
		}
		
	}
	public String getBidExchange(){
        return getField(4);
	}
	
	public int getBidSize() {
		String str = getField(1);
		if ((str == null) || str.equals("")) {
			return 0;
		}
		return (Integer.parseInt(str));
	}
	
	public String getBidTime() {
		String str = getField(3);
		return str;
	}
	
	public double getAsk() {
		String str = getField(5);
		return (strToDouble(str));
	}
	public String getAskCondition(){
        String str  = getField(7);
        if (str != null && !str.equals("")) {
            try {
	        Integer i = Integer.decode(str);
	        str =   ""+(char) i.intValue();                       
            } catch (Exception e) {
            }
        }       
        return str;
	}
	
	public String getAskExchange(){
        return getField(9);
	}
	
	public int getAskSize() {
		String str = getField(6);
		if ((str == null) || str.equals(""))
			return 0;
		else
			return(Integer.parseInt(str));
	}

	public String getAskTime() {
		String str = getField(8);
		return str;
	}
	
	
	public short getEventType() {
		return event_type;
	}
	
	public boolean isQuoteUpdateEvent() {
		// Only event types 3 and 10 count as quote updates.
		if(3 == event_type) {
		  return true;
		} 
		if(10 == event_type) {
		  return true;
		}
		return false;			
	}

	public boolean isTradeUpdateEvent() {
		// Only event types 1, 2 and 4 count as trade updates.
		if(1 == event_type) {
		  return true;
		} 
		if(2 == event_type) {
		  return true;
		}	
		if(4 == event_type) {
		  return true;
		} 
		
		return false;		
	}
	
	public boolean isNoneTypeEvent() {
		if(0 == event_type) {
		  return true;
		} 
		return false;			
	}
	
	// bid and ask price, condition, exchange, size and time
	public static boolean isQuoteUpdateField(int fid) {
		return (fid == 0 
				|| fid == 2 
				|| fid == 4
				|| fid == 1 
				|| fid == 3 
				|| fid == 5
				|| fid == 7 
				|| fid == 9
				|| fid == 6 
				|| fid == 8);						
	}
	
	// last price, condition, date, exchange, size and time
	public static boolean isTradeUpdateField(int fid) {
		return (fid == 12 
				|| fid == 14 
				|| fid == 16
				|| fid == 17 
				|| fid == 13 
				|| fid == 15);					
	}
	
	/**
     * Converts a string which could represent a fraction or just a number to a double
     */
	public double fractionToDouble(String number) {
		double wholeNumber = 0;
		double fractionNumber=0;
		String fraction =null;
		String num,den;
		
		// Example: "12 3/4" splits at the space into 12 and "3/4", giving 12.75. "3/4" gives 0.75
		// and "5" gives 5.0.
		if (isFraction(number)) {
			int b = number.indexOf(" ");
			if (b ==-1) {
				fraction = number;	
			}
			else {
				fraction = number.substring(b+1);
				wholeNumber = Double.parseDouble(number.substring(0,b));
			}
			b= fraction.indexOf("/");
			num = fraction.substring(0,b);
			den = fraction.substring(b+1);
			fractionNumber = Double.parseDouble(num)/Double.parseDouble(den);
		}
		else {
			wholeNumber = Double.parseDouble(number);
		}	
		return wholeNumber+fractionNumber;
	}
	
	/**
   	 * Detects if a string representation of a number is a fraction
   	 */
	public boolean isFraction(String number) {
		int b = number.indexOf("/");
		// A '/' at index 0 is not treated as a fraction, so "/4" goes to Double.parseDouble and
		// throws.
		if (b>0) return true;
		return false;
	}
	

	public String toString() {		
		// Produces " SYMBOL=X**name=value..." with one pair per field, in HashMap iteration order.
		String	showStr  =" SYMBOL="+getSymbol();
		Integer[] idkeys= getAllFieldsIDKey();
		int fid;
		for ( int i=0; i<idkeys.length; i++){
			fid = idkeys[i].intValue();
			showStr = showStr+"**"+fieldIDtoName(fid)+"="+getField(fid);
		}
	
		return showStr;
	}	
	
	public static String fieldIDtoName(int fid) {
		return FieldIds.getUniversalFieldName(fid);
		
	}

	/**
	 * Initialize a QuoteMsg from a  QuoteServer message.
	 * @param quote Quote to be set.
  	 * @return false if quote was not changed.
	 */
	
	public boolean initializeQuote(Quote quote,Security security) {
		
		boolean quotechanged =false ;
		
		// Raw fields are copied before the event type is checked, so the quote receives them even
		// when this returns false.
		setAllFields(quote);
		if (!isQuoteUpdateEvent()&&!isTradeUpdateEvent()&&!isNoneTypeEvent()) {
			return false;
		}
		double close  = getPriorClose();
		
		// Prior close and open count as a change only when non-zero and different from the quote's
		// current value. Last, ask, bid, volume, high and low count whenever they are non-zero.
		if (close !=0.0) {	
			double quoteClose = quote.getPriorClose();
			if (quoteClose !=close) {
				quote.setPriorClose(close);
				quotechanged = true;
			}	
		}
		
		double open = getOpen();
		if (open !=0) {
			double quoteOpen = quote.getOpen();
			if (quoteOpen !=open) {
				quote.setOpen(open);
				quotechanged = true;
			}	
		}		
			
		double last = getTrade();
	 				
		if (last!=0.0) {
			int lasts = getTradeSize();
			String laste = getTradeExchange();
			quote.setLast(last);
			// For security type 1, sizes are scaled: a trade size of 3 with a multiplier of 100 is
			// stored as 300.
			if (security.getSecurityType()==1) {
				int sizeMult = getSizeMultiplier(quote,security);
				quote.setLastSize(lasts*sizeMult);
			}
			else {
				quote.setLastSize(lasts);
			}
			
			quote.setLastExchange(laste);
			quotechanged = true;
		}	
		
		double ask = getAsk();	
				
		if (ask!=0.0) {
			int asks = getAskSize();
			String aske = getAskExchange();
			
			quote.setAsk(ask);
			if (security.getSecurityType()==1) {
				int sizeMult = getSizeMultiplier(quote,security);
				quote.setAskSize(asks*sizeMult);
			}
			else {
				quote.setAskSize(asks);	
			}
			quote.setAskExchange(aske);
			quotechanged = true;
		}
		
		double bid = getBid();
		if (bid!=0.0) {
			int bids = getBidSize();
			String bide = getBidExchange();
		
			quote.setBid(bid);
			if (security.getSecurityType()==1) {
				int sizeMult = getSizeMultiplier(quote,security);
				quote.setBidSize(bids*sizeMult);
			}
			else {
				quote.setBidSize(bids);
			}
			
			quote.setBidExchange(bide);
			quotechanged=true;
		}
		
		long volume = getVolume();
		double high = getDayHigh();
		double low = getDayLow();

		if (volume != 0) {
			quote.setVolume(volume);
			quotechanged = true;
		}
		if (high !=0.0) {
			quote.setDayHigh(high);
			quotechanged = true;
		}	
		if (low !=0.0) {
			quote.setDayLow(low);
			quotechanged = true;	
		}	
		
		
		return quotechanged;	
	}
	
	private void setAllFields(Quote quote) {
		
		Integer[] idkeys= getAllFieldsIDKey();
		int fid;
		for(int i=0;i<idkeys.length; i++) {
			fid =idkeys[i].intValue();
			// Each field is stored under its id written as decimal text, for example field 52
			// under "52".
			quote.setValue(Integer.toString(fid),getField(fid) );
		}
		// Raw condition codes are replaced by their decoded characters.
		quote.setValue (String.valueOf(2), getBidCondition());
		quote.setValue (String.valueOf(7), getAskCondition());
		
		double cumValue = getCumulativeValue();
		if(cumValue != 0) {
			// Non-zero cumulative values replace the raw text with the double's formatting: "1500"
			// becomes "1500.0".
			quote.setValue(String.valueOf(51), ""+cumValue);
			
		}
		double cumVol = getCumulativeVolume();
		if(cumVol != 0) {
			quote.setValue(String.valueOf(52), ""+cumVol);
		}
	}

	private int getSizeMultiplier(Quote quote, Security security) {
		
		String exch = getExchange(security);
		// For exchange "TO" or "TV", the multiplier depends on the prior close: below 0.1 it is
		// 1000, from 0.1 up to below 1.0 it is 500, otherwise 100. Example: a prior close of 0.05
		// with size 3 gives 3000. A null exchange falls to 100.
		if ("TO".equalsIgnoreCase(exch)||"TV".equalsIgnoreCase(exch)) {
			double price = quote.getPriorClose();
			if (price>= 0.0 && price<0.1) {
				return 1000;
			}	 
			else if (price>=0.10 && price <1.0){
				return 500;
			}
			else {
				return 100;
			}		
		}
		else {	
			return 100;
		}
	}
	
	
	private static String getExchange(Security security) {
		String exch = null;
		try {
		  // Takes the suffix after the last '.' of the "activ" ticker: "ABC.TO" gives "TO".
		  // Without a dot, or if an exception is logged, the result is null.
		  int index = security.getTickerSymbol("activ").lastIndexOf(".");
		  if (index !=-1) { 
		   exch = security.getTickerSymbol("activ").substring(index+1);
		  }
		}
		catch (Exception ex) {
		  Log.error("ActivQuoteMessage", "getExchange",ex);
		}
		return exch;
	}
}
