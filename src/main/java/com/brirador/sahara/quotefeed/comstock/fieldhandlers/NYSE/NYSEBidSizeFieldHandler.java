/*
 * Parses a bid-size field and stores the size, times 100, and the bid exchange title on the Quote.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.NYSE;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class NYSEBidSizeFieldHandler extends AbstractFieldHandler {

    public NYSEBidSizeFieldHandler() {
        super(null,null);
    }

    public NYSEBidSizeFieldHandler(String name, String bateCode){
        super(name, bateCode);
    }

    @Override
    public void updateQuote(Quote q, byte[] input, short precision, String participantBate) {
    }

	@Override
	public void updateQuote(Quote q, byte[] input, short precision, String participantBate, HashMap partBate2TitleMap)
	{
		// A lowercase first byte is the map key and is removed before parsing, so "b12" gives a
		// size of 1200; a non-numeric remainder throws NumberFormatException.
		if (Character.isLowerCase((char) input[0])){
			q.setBidExchange((String) partBate2TitleMap.get(""+(char)input[0]));
			q.setBidSize(Integer.parseInt(new String(input).substring(1)) * 100);
		}
		else{
			// Falls back to the "n" entry when the participant key is not mapped.
			if(partBate2TitleMap.containsKey(participantBate))
				q.setBidExchange((String)partBate2TitleMap.get(participantBate));
			else
				q.setBidExchange((String)partBate2TitleMap.get("n"));
			q.setBidSize(Integer.parseInt(new String(input)) * 100);
		}

	}
}
