package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

public class DomesticMultiplierExchangeCumVolumeFieldHandler extends AbstractFieldHandler{
	public DomesticMultiplierExchangeCumVolumeFieldHandler(){
		super(null,null);
	}
	
	public DomesticMultiplierExchangeCumVolumeFieldHandler(String name, String bateCode){
		super(name, bateCode);
		
	}
	
	public void updateQuote(Quote q, byte[] input, short precision, String participantBate){
		long volume = 0L;
		//the higher bit byte ('+', blank or '-') decides below: drop a '+', '-' or blank in the lower bit byte
		volume =  Long.parseLong(new String(input).replaceFirst("^([-+ ])[-+ ]", "$1").trim());
		int lastSize = 0;
		if(volume<0){
			volume = Math.abs(volume);
		}
		//if  the higher bit byte is '+'
		else if(input[0] == 43)
		{
			volume *= 10000;
		}
		else
		{
			volume *= 100;
		}
		
		//calculate lastSize based on the difference between this volume and last volume
		lastSize = (int)(volume-q.getVolume());
		if(lastSize > 0)
		{
				q.setLastSize(lastSize);
		}
		
		q.setVolume(volume);
		
	}
	public void updateQuote(Quote q, byte[] input, short precision, String participantBate, HashMap partBate2Title){
		updateQuote(q,input,precision,participantBate);
	}
}
