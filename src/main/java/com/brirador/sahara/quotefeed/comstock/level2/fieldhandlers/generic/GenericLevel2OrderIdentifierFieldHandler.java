package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.generic;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class GenericLevel2OrderIdentifierFieldHandler extends AbstractLevel2FieldHandler {
	
	@Override
	public void updateBook(Level2Data l2Data, byte[] input, int precision, String curBate, String participantBate, HashMap partBate2TitleMap) {
        // TODO: What does Order ID means for levelTwo Quotes? How should it be interpreted?
		l2Data.setMarketMaker(new String(input));
        // The same raw identifier fills both market maker and source. No prefix letter is stripped
        // and nothing is decoded.
        l2Data.setSource(new String(input));
	}

}
