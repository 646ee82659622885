package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

/**
* Same as GenericCumVolumeFieldHandler except that we don't have lotSize (default at 100)
*  format: Cumulative Volume(number of shares)  So no more need to induce lotSize
*
*/
public class GenericCumVolumeFieldHandler2 extends AbstractFieldHandler{

	public GenericCumVolumeFieldHandler2(){
		super(null,null);
	}
	
	public GenericCumVolumeFieldHandler2(String name, String bateCode){
		super(name, bateCode);
		
	}
	
	
	public void updateQuote(Quote q, byte[] input, short precision, String participantBate){
		long volume = 0;
		//the higher bit byte ('+', blank or '-') decides below: drop a '+', '-' or blank in the lower bit byte
		volume =  Long.parseLong(new String(input).replaceFirst("^([-+ ])[-+ ]", "$1").trim());
		
		int lastSize = 0;
		if(volume<0){
			volume = Math.abs(volume);
		}
		//if  the higher bit byte is '+', not a blank, since blank is 20 
		else if(input[0] == 43)
		{
			volume *= 10000;
		}
		
		q.setVolume(volume);
		
	}
	
	public void updateQuote(Quote q, byte[] input, short precision, String participantBate, HashMap partBate2Title){
		updateQuote(q,input,precision,participantBate);
	}
}
