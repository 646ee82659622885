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
		//if the higher bit byte is '-' and lower bit byte is '-'
		if(input[0] == 45 && input[1] == 45){
			volume =  Long.parseLong(new String(input).substring(1));
		}else
		{
			volume =  Long.parseLong(new String(input));
		}
		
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
