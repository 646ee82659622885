/*
 * Holds one time-and-sales trade as public fields: the security, trade time, exchange code, size
 * and price; toString renders them on one line for logging.
 */
package com.brirador.sahara.quotefeed.rmds;

import com.brirador.base.Security;

import java.util.Date;

/**
 * A convenience class, 
 * Encapsulates a Time and sales quote update.
 *
 */
public class TimeAndSalesQuote {
	
	public Security security_;
    public Date time_;
    public String exchange_;
    public int size_;
    public double price_;
    
    public TimeAndSalesQuote(Security security,Date time, String exchange, int size ,double price) {
		 this.security_ = security;
		 this.time_ = time;
		 this.exchange_ = exchange;
		 this.size_ = size;
		 this.price_ = price;
		
	    }
 
    public String toString(){
    	
    	// Reads tickerSymbol straight from the security, so a null security throws here.
    	return " security="+ security_.tickerSymbol + " time="+time_+ " exch " + exchange_ + " size=" + size_ + " price=" + price_;
	}

}
