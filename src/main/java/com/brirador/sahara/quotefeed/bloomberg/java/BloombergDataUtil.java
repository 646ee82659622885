package com.brirador.sahara.quotefeed.bloomberg.java;

import com.bloomberglp.blpapi.Element;
import com.bloomberglp.blpapi.Schema;

import java.util.ArrayList;
import java.util.List;

public class BloombergDataUtil
{
	/**
	 * Converts an Element into an object of the proper type.
	 * For scalar types, the type is determined automatically from the Element.
	 * Sequences are flattened into a list of the string values of their sub-elements.
	 */
	public static Object getValue(Element f)
	{
		// Only scalar types and sequences get a typed value; every other datatype, such as strings
		// and enumerations, falls through to the string value at the end.
		final Schema.Datatype datatype = f.datatype();
		// switch on the numeric datatype codes of the Bloomberg schema
	     switch (datatype.intValue()) {
		     case Schema.Datatype.Constants.BOOL:    return f.getValueAsBool();
		     case Schema.Datatype.Constants.CHAR:    return f.getValueAsChar();
		     case Schema.Datatype.Constants.DATE:
		     case Schema.Datatype.Constants.TIME:
		     // All three date-like types come back through getValueAsDate, so callers cannot tell
		     // them apart by the returned type.
		     case Schema.Datatype.Constants.DATETIME:         return f.getValueAsDate();
		     case Schema.Datatype.Constants.FLOAT32: 
		     // Both float widths come back as a 64-bit value.
		     case Schema.Datatype.Constants.FLOAT64: return f.getValueAsFloat64();
		     case Schema.Datatype.Constants.INT32: 
		     // Both integer widths come back as a 64-bit value.
		     case Schema.Datatype.Constants.INT64: return f.getValueAsInt64();
		     case Schema.Datatype.Constants.BYTEARRAY: return f.getValueAsBytes();
		     case Schema.Datatype.Constants.SEQUENCE:
		         final int values = f.numValues();
		         List<String> elements = new ArrayList<String>();
		         for (int i = 0; i < values; ++i) {
		             Element subElement = f.getValueAsElement(i);
		             // Each sequence value's sub-elements are added in order and their names are
		             // dropped. An empty sequence gives an empty list, never null.
		             int numofBulkElements = subElement.numElements();
		             for(int beCtr = 0; beCtr < numofBulkElements; beCtr++){
		            	 Element elem = subElement.getElement(beCtr);
		            	 elements.add(elem.getValueAsString());
		             }
		         }
		         return elements;
	     }
		    // fallback: use the string value
		 return f.getValueAsString();
	}
	
}
