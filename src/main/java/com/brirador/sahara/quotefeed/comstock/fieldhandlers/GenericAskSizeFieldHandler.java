/*
 * Parses an ask size in lots of 100, after stripping an optional lowercase participant prefix. The
 * five-argument overload also sets the ask exchange from the map.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

public class GenericAskSizeFieldHandler extends AbstractFieldHandler {
	
	
	public GenericAskSizeFieldHandler(){
		super(null,null);
	}
	
	public GenericAskSizeFieldHandler(String name, String bateCode){
		super(name, bateCode);
		
	}
	
	
	public void updateQuote(Quote q, byte[] input, short precision, String participantBate){
		// Multiplying by 100 turns lots into shares: "b25" gives 2500. The int can overflow for
		// very large inputs.
		if(Character.isLowerCase((char)input[0])){
			participantBate = (""+(char)input[0]);
			q.setAskSize(Integer.parseInt(new String(input).substring(1)) * 100);
		}else{
			q.setAskSize(Integer.parseInt(new String(input))*100);
		}
	}
	
	public void updateQuote(Quote q, byte[] input, short precision, String participantBate, HashMap partBate2Title){
		if(Character.isLowerCase((char)input[0])){
			participantBate = (""+(char)input[0]);
			q.setAskSize(Integer.parseInt(new String(input).substring(1))*100);
		}else{
			q.setAskSize(Integer.parseInt(new String(input))*100);
		}
		// The key is the prefix letter if there was one, otherwise the passed-in bate.
		if(partBate2Title.containsKey(participantBate)){
			q.setAskExchange((String)partBate2Title.get(participantBate));
		}
		
	}
	
}
