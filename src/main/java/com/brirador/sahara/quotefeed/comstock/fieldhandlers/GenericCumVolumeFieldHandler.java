package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

/**
* provider: "Common"
*  format: Cumulative Volume(base unit)
*  Regexp: \G[\+ -][\+ -]\d{5,5}\+\'^\+%
*/
public class GenericCumVolumeFieldHandler extends AbstractFieldHandler{

	public GenericCumVolumeFieldHandler(){
		super(null,null);
	}
	
	public GenericCumVolumeFieldHandler(String name, String bateCode){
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
		else
		{
			volume *= 100;
		}
		
		q.setVolume(volume);
		
	}	
	public void updateQuote(Quote q, byte[] input, short precision, String participantBate, HashMap partBate2Title){
		updateQuote(q,input,precision,participantBate);
	}
}
