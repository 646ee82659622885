/*
 * Writes a field's string value into the quote under its own fieldID, and again under each extra
 * key that eight lookup tables give for that fieldID. The constructor reads the tables once from
 * the FIDConverter instance and keeps them, so each call only does map lookups. When a fieldID has
 * no entry in a table, that table adds nothing.
 */
package com.brirador.sahara.quotefeed.bloomberg.java.interpreter;

import com.bloomberglp.blpapi.Element;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.bloomberg.java.FIDConverter;

import java.util.Map;

public class DefaultFieldInterpreter implements BBFieldInterpreter{
	/**
	 * These raw maps hold String values that become extra quote keys; the constructor fills all
	 * eight before any processField call.
	 */
	private Map fieldNameToHexMapLittle;
	private Map fieldNameToHexMapBig;
	private java.util.Map fieldNameToHexMapLittleX;
	private java.util.Map fieldNameToHexMapBigX;
	private Map fieldNameToHexMapShortLittle;
	private Map fieldNameToHexMapShortBig;
	private java.util.Map fieldNameToHexMapShortLittleX;
	private java.util.Map fieldNameToHexMapShortBigX;
	
	public DefaultFieldInterpreter() 
	{
		FIDConverter converter = FIDConverter.getInstance();
		fieldNameToHexMapLittle = converter.getFieldNameToHexMapLittle();
		fieldNameToHexMapBig = converter.getFieldNameToHexMapBig();
		fieldNameToHexMapLittleX = converter.getFieldNameToHexMapLittleX();
		fieldNameToHexMapBigX = converter.getFieldNameToHexMapBigX();
		fieldNameToHexMapShortLittle = converter.getFieldNameToHexMapShortLittle();
		fieldNameToHexMapShortBig = converter.getFieldNameToHexMapShortBig();
		fieldNameToHexMapShortLittleX = converter.getFieldNameToHexMapShortLittleX();
		fieldNameToHexMapShortBigX = converter.getFieldNameToHexMapShortBigX();	 
	}

	public void processField(Element field, String fieldID, Quote quote, int sizeMultiplier) {

		// A null field stores an empty string, and that same string goes to every key below, so
		// the fieldID and all its extra keys hold identical values.
		String value = field.isNull() ? "" : field.getValueAsString();
		
		// regular name/value
		quote.setValue(fieldID, value);

		// hex equivalents - little, big and their X variants
		String key = (String)fieldNameToHexMapLittle.get(fieldID);
		// Each lookup reuses key, and the null check skips any table with no entry for this
		// fieldID.
		if( key != null)
			quote.setValue(key, value);		

		key = (String)fieldNameToHexMapBig.get(fieldID);
		if( key != null)
			quote.setValue(key, value);
		
		key = (String)fieldNameToHexMapLittleX.get(fieldID);
		if( key != null)
			quote.setValue(key, value);

		key = (String)fieldNameToHexMapBigX.get(fieldID);
		if( key != null)
			quote.setValue(key, value);

		// short hex equivalents - little, big and their X variants

		key = (String)fieldNameToHexMapShortLittle.get(fieldID);
		if( key != null)
			quote.setValue(key, value);
		key = (String)fieldNameToHexMapShortBig.get(fieldID);
		if( key != null)
			quote.setValue(key, value);

		key = (String)fieldNameToHexMapShortLittleX.get(fieldID);
		if( key != null)
			quote.setValue(key, value);

		key = (String)fieldNameToHexMapShortBigX.get(fieldID);
		if( key != null)
			quote.setValue(key, value);
	}	
}
