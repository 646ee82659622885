package com.brirador.sahara.quotefeed.bloomberg.java;

import com.brirador.utils.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads bbfields.txt once and builds lookups between hex field ids and field names, in four long
 * and four short spellings. Later duplicate lines overwrite earlier ones in every map.
 */
public class FIDConverter
{
	private static final String resourceName = "com/brirador/sahara/quotefeed/bloomberg/java/resources/bbfields.txt";
	/**
	 * Matches only ids that start with at least one zero followed by a non-zero character. For
	 * example, "00A5" gives "A5", while "A5" and "000" give no match.
	 */
	private static final Pattern pattern = Pattern.compile("^0+([^0].*)$");
	private static final ClassLoader CLASS_LOADER = FIDConverter.class.getClassLoader();
	private final Map<String, String> hexToFieldNameMap;
	private final Map<String, String> fieldNameToHexMapLittle;
	private final Map<String, String> fieldNameToHexMapBig;
	private final Map<String, String> fieldNameToHexMapLittleX;
	private final Map<String, String> fieldNameToHexMapBigX;
	private final Map<String, String> fieldNameToHexMapShortLittle;
	private final Map<String, String> fieldNameToHexMapShortBig;
	private final Map<String, String> fieldNameToHexMapShortLittleX;
	private final Map<String, String> fieldNameToHexMapShortBigX;
	private FieldTypeObject fieldTypeObject;
	private static FIDConverter singleton;
	private FIDConverter()
	{
		hexToFieldNameMap = Collections.synchronizedMap(new HashMap<String, String>());
		fieldNameToHexMapLittle = Collections.synchronizedMap(new HashMap<String, String>());
		fieldNameToHexMapBig = Collections.synchronizedMap(new HashMap<String, String>());
		fieldNameToHexMapLittleX = Collections.synchronizedMap(new HashMap<String, String>());
		fieldNameToHexMapBigX = Collections.synchronizedMap(new HashMap<String, String>());
		fieldNameToHexMapShortLittle = Collections.synchronizedMap(new HashMap<String, String>());
		fieldNameToHexMapShortBig = Collections.synchronizedMap(new HashMap<String, String>());
		fieldNameToHexMapShortLittleX = Collections.synchronizedMap(new HashMap<String, String>());
		fieldNameToHexMapShortBigX = Collections.synchronizedMap(new HashMap<String, String>());
		fieldTypeObject = FieldTypeObject.getInstance(); 
	}
	
	/**
	 * Synchronized so concurrent first callers wait and the file is parsed only once. If init
	 * fails, the instance stays, with whatever was loaded, and is never retried.
	 */
	public static synchronized FIDConverter getInstance()
	{
		if (singleton == null)
		{
			singleton = new FIDConverter();
			singleton.init();
		}
		return singleton;
	}
	
	private void init()
	{
		
		try {
			URL url = CLASS_LOADER.getResource(resourceName);
			
			if(url == null){
				    Log.debug(getClass().getName(), "Unable to locate the file ", "unable to load file --failed");
				    throw new Exception("Resource " + resourceName +
						"does not exist, please create");
		    }else{
			        Log.debug(getClass().getName(), "Successfully URL loded ", url.toString());
		    }
			
			InputStreamReader inputStreamReader = new InputStreamReader(url.openStream());
			BufferedReader bis = new BufferedReader(inputStreamReader);
			String line = bis.readLine();
			int count = 1;
			int count1 = 0;
			while (line != null)
			{
				// A line without "|" makes the substring call throw. The catch below then ends
				// loading, keeping the entries already added.
				String startStr = line.substring(0, line.indexOf("|"));
				if(startStr.equals("999")){
					line = bis.readLine();
					count1 ++;
					continue;
				}
				// The fid column follows the first "| |"; adding 3 skips those three characters.
				int firstSapce = line.indexOf("| |");
				int beforefid = line.indexOf("|", firstSapce + 3);
				String fid = line.substring(firstSapce + 3, line.indexOf("|", firstSapce + 3));
				// The name is the second column after the fid; the column in between is skipped.
				int fieldNameStart = line.indexOf("|", beforefid + 1);
				int fieldNameEnd = line.indexOf("|", fieldNameStart + 1);
				String fidName = line.substring(fieldNameStart + 1, fieldNameEnd);
				
				// Only the id is trimmed, so name keys keep any surrounding spaces.
				fid = fid.trim();

				hexToFieldNameMap.put(fid, fidName);
				fieldNameToHexMapLittle.put(fidName, fid.toLowerCase());
				fieldNameToHexMapBig.put(fidName, fid.toUpperCase());
				fieldNameToHexMapLittleX.put(fidName, "0x" + fid.toLowerCase());
				fieldNameToHexMapBigX.put(fidName, "0x" + fid.toUpperCase());

				// strip leading zeros for the short forms
				Matcher matcher = pattern.matcher(fid);
	            // Short forms are stored only when the id had leading zeros, so other ids are
	            // absent from the four short maps.
	            if (matcher.find()){
	                 fid = matcher.group(1);
					fieldNameToHexMapShortLittle.put(fidName, fid.toLowerCase());
					fieldNameToHexMapShortBig.put(fidName, fid.toUpperCase());
					fieldNameToHexMapShortLittleX.put(fidName, "0x" + fid.toLowerCase());
					fieldNameToHexMapShortBigX.put(fidName, "0x" + fid.toUpperCase());
	             }
				// The type runs from the first "|" to the first "|0|". A line lacking "|0|" throws
				// and ends loading.
				String strType = line.substring(line.indexOf("|") + 1, line.indexOf("|0|"));
				if(strType.equals("Real Time Quotes")){
					fieldTypeObject.setValue(fidName);
				}

				count ++;
				line = bis.readLine();
			}

			inputStreamReader.close();
			bis.close();

		}
		catch (Exception e)
		{
			Log.error(getClass().getName(), "init", e);
		}
	}
	
	/**
	 * These getters return the live shared maps, so changes by a caller are seen everywhere.
	 * Iterating them requires synchronizing on the map.
	 */
	public Map<String,String> getHexToFieldNameMap(){
		return hexToFieldNameMap;
	}
	
	public Map<String,String> getFieldNameToHexMapLittle(){
		return fieldNameToHexMapLittle;
	}
	
	public Map<String,String> getFieldNameToHexMapBig(){
		return fieldNameToHexMapBig;
	}
	
	public Map<String,String> getFieldNameToHexMapLittleX(){
		return fieldNameToHexMapLittleX;
	}
	
	public Map<String,String> getFieldNameToHexMapBigX(){
		return fieldNameToHexMapBigX;
	}

    public Map<String, String> getFieldNameToHexMapShortLittle() {
        return fieldNameToHexMapShortLittle;
    }

    public Map<String, String> getFieldNameToHexMapShortBig() {
        return fieldNameToHexMapShortBig;
    }

    public Map<String, String> getFieldNameToHexMapShortLittleX() {
        return fieldNameToHexMapShortLittleX;
    }

    public Map<String, String> getFieldNameToHexMapShortBigX() {
        return fieldNameToHexMapShortBigX;
    }
}
