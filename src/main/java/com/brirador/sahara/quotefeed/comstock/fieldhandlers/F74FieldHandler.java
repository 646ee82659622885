/*
 * Maps imbalance side codes 1 to 4 to text and stores the label on the quote under the handler's
 * name. Both constructors fill the table.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

public class F74FieldHandler extends AbstractFieldHandler {
		
	public F74FieldHandler(){
		super(null,null);
		init();
	}
	
	public F74FieldHandler(String name, String bateCode){
		super(name, bateCode);
		init();
	}
	
	public void updateQuote(Quote q, byte[] input, short precision, String participantBate){
		String value = new String(input);
		// Exact text match; any other code leaves the quote untouched.
		if(imbalanceSideTable.containsKey(value)){
			q.setValue(getName(), (String)imbalanceSideTable.get(value));
		}
	}
	
	public void updateQuote(Quote q, byte[] input, short precision, String participantBate, HashMap partBate2Title){
		updateQuote(q,input,precision,participantBate);
	}
	
	
	private HashMap imbalanceSideTable = new HashMap();
	private void init(){
		imbalanceSideTable.put("1", "Buy");
		imbalanceSideTable.put("2", "Sell");
		imbalanceSideTable.put("3", "No Imbalance");
		imbalanceSideTable.put("4", "No Marketable");
	}
}
