/*
 * Parses an ask size taken as already counted in shares, so the value is stored unscaled after an
 * optional lowercase prefix is stripped. The five-argument overload also maps the bate to an ask
 * exchange.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

/**
 * ask size*1 (so set whatever the value is)
 *
 */
public class GenericAskSizeFieldHandler2 extends AbstractFieldHandler{
	
	
	public GenericAskSizeFieldHandler2(){
		super(null,null);
	}
	
	public GenericAskSizeFieldHandler2(String name, String bateCode){
		super(name, bateCode);
	}
	
	public void updateQuote(Quote q, byte[] input, short precision, String participantBate){
		// "b25" stores 25, unlike the lot-based handler, which would store 2500.
		if(Character.isLowerCase((char)input[0])){
			participantBate = (""+(char)input[0]);
			q.setAskSize(Integer.parseInt(new String(input).substring(1)));
		}else{
			q.setAskSize(Integer.parseInt(new String(input)));
		}
		
	}
	
	public void updateQuote(Quote q, byte[] input, short precision, String participantBate, HashMap partBate2Title){
		if(Character.isLowerCase((char)input[0])){
			participantBate = (""+(char)input[0]);
			q.setAskSize(Integer.parseInt(new String(input).substring(1)));
		}else{
			q.setAskSize(Integer.parseInt(new String(input)));
		}
		// The prefix letter takes the place of the caller's bate for this lookup; no match keeps
		// the previous ask exchange.
		if(partBate2Title.containsKey(participantBate)){
			q.setAskExchange((String)partBate2Title.get(participantBate));
		}
		
	}
}
