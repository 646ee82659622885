package com.brirador.sahara.quotefeed.bloomberg.java;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * This class provides FieldType 
 * from bbfields.txt
 */
public final class FieldTypeObject {
	
	/**
	 * Static and shared. It is filled only by FIDConverter.init, so containsField is false for
	 * every name until FIDConverter.getInstance has run.
	 */
	private static Set<String> fieldMap = Collections.synchronizedSet(new HashSet<String>());
	
	private static FieldTypeObject singleton = new FieldTypeObject();
	
	private FieldTypeObject(){
	}
	
	public static FieldTypeObject getInstance(){
		return singleton;
	}

	/**
	 * @param fieldID
	 * @return true if the String fieldID is contained in the set of fields
	 */
	public boolean containsField(String fieldID){

		return fieldMap.contains(fieldID);

	}
	/**
	 * @param fieldID
	 */
	public static void setValue(String fieldID){

		fieldMap.add(fieldID);

	}

}
