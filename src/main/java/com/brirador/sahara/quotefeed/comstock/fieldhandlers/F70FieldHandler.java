/*
 * Maps a numeric code for the price change from the previous day to a text band and stores it on
 * the quote under the handler's name. Both constructors fill the lookup table, so it is ready
 * before any update.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

/**
 * The price fluctuation from the previous day.   Value is predefined by the exchange.
 */
public class F70FieldHandler extends AbstractFieldHandler  {
	
	public F70FieldHandler(){
		super(null,null);
		init();
	}
	
	public F70FieldHandler(String name, String bateCode){
		super(name, bateCode);
		init();
	}
	
	
	
	
	public void updateQuote(Quote q, byte[] input, short precision, String participantBate){
		String value = new String(input);
		// The match is on exact text, so "05" does not match "5". Unknown codes leave the quote
		// unchanged.
		if(priceVariationTable.containsKey(value)){
			q.setValue(getName(), (String)priceVariationTable.get(value));
		}
	}
	
	public void updateQuote(Quote q, byte[] input, short precision, String participantBate, HashMap partBate2Title){
		updateQuote(q,input,precision,participantBate);
	}
	
	
	
	/**
	 * The field initializer runs before either constructor body, so the map exists when init fills
	 * it.
	 */
	private HashMap priceVariationTable = new HashMap();
	private void init(){
		priceVariationTable.put("0", "Less than 1 %");
		priceVariationTable.put("1", "1 %");
		priceVariationTable.put("2", "2 %");
		priceVariationTable.put("3", "3 %");
		priceVariationTable.put("4", "4 %");
		priceVariationTable.put("5", "5 %");
		priceVariationTable.put("6", "6 %");
		priceVariationTable.put("7", "7 %");
		priceVariationTable.put("8", "8 %");
		priceVariationTable.put("9", "9 %");
		priceVariationTable.put("10", "10% - 19%");
		priceVariationTable.put("11", "20% - 29%");
		priceVariationTable.put("12", "30% or More");
		priceVariationTable.put("13", "Cannot be determined");
	}
	
	
}
