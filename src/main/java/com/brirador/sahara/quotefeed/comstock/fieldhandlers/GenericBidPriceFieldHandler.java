/*
 * Parses a bid price, stripping an optional lowercase participant prefix and scaling by 0.1 to the
 * power of precision. The five-argument overload also sets the bid exchange through the
 * bate-to-title map.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

public class GenericBidPriceFieldHandler extends AbstractFieldHandler{
	
	
	public GenericBidPriceFieldHandler(){
		super(null,null);
	}
	
	public GenericBidPriceFieldHandler(String name, String bateCode){
		super(name, bateCode);
		
	}
	
	
	
	public void updateQuote(Quote q, byte[] input, short precision, String participantBate){
		// For "c9950" with precision 2, the bid is 9950 × 0.01, about 99.5, because the scaling
		// uses doubles.
		if(Character.isLowerCase((char)input[0])){
			participantBate = (""+(char)input[0]);
			q.setBid(Double.parseDouble(new String(input).substring(1))*Math.pow(0.1,precision));
		}else{
			q.setBid(Double.parseDouble(new String(input))*Math.pow(0.1,precision));
		}
		
	}
	
	public void updateQuote(Quote q, byte[] input, short precision, String participantBate, HashMap partBate2Title){
		if(Character.isLowerCase((char)input[0])){
			participantBate = (""+(char)input[0]);
			q.setBid(Double.parseDouble(new String(input).substring(1))*Math.pow(0.1,precision));
		}else{
			q.setBid(Double.parseDouble(new String(input))*Math.pow(0.1,precision));
		}
		// Uses the prefix letter when present, else the given bate; an unknown bate sets no
		// exchange.
		if(partBate2Title.containsKey(participantBate)){
			q.setBidExchange((String)partBate2Title.get(participantBate));
		}
		
	}
	
}
