/*
 * Parses a bid size taken as already counted in shares and stores it unscaled, after an optional
 * lowercase participant prefix is removed. The five-argument overload also sets the bid exchange.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

/**
 * bid size*1 (so set whatever the value is)
 *
 */
public class GenericBidSizeFieldHandler2 extends AbstractFieldHandler{

	public GenericBidSizeFieldHandler2(){
		super(null,null);
	}
	
	public GenericBidSizeFieldHandler2(String name, String bateCode){
		super(name, bateCode);
		
	}
	
	
	public void updateQuote(Quote q, byte[] input, short precision, String participantBate){
		// "d7" stores 7; the lot-based handler would store 700 for the same input.
		if(Character.isLowerCase((char)input[0])){
			participantBate = (""+(char)input[0]);
			q.setBidSize(Integer.parseInt(new String(input).substring(1)));
		}else{
			q.setBidSize(Integer.parseInt(new String(input)));
		}
		
	}
	
	public void updateQuote(Quote q, byte[] input, short precision, String participantBate, HashMap partBate2Title){
		if(Character.isLowerCase((char)input[0])){
			participantBate = (""+(char)input[0]);
			q.setBidSize(Integer.parseInt(new String(input).substring(1)));
		}else{
			q.setBidSize(Integer.parseInt(new String(input)));
		}
		// Looks up the prefix letter or the passed bate; a missing key leaves the bid exchange
		// unchanged.
		if(partBate2Title.containsKey(participantBate)){
			q.setBidExchange((String)partBate2Title.get(participantBate));
		}
		
	}
}
