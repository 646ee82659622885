/*
 * Keeps a static map from SIC code to sector text, which is filled once when the class is first
 * initialized. The static block first reads pipe-delimited pairs from a file in the configuration
 * directory. It then lays any properties stored under the APPID key of the "GLOBAL" application
 * properties over those pairs, so a property replaces a file entry with the same code. Callers can
 * merge more entries with the map overload of loadSICCodeMapping, and they look up sectors with
 * getSector.
 */
package com.brirador.sahara.quotefeed.activJava;

import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;
import com.portware.plugin.applicationproperties.ApplicationProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

public class ActivSectorCodeMapper
{
    /**
     * This is one plain HashMap shared by every static method, and nothing here synchronizes
     * access to it.
     */
    private static HashMap<String,String>   sicCodeMap = new HashMap<String,String>();
    private static String   SICCODE_MAPPING_FILE    = "SICCodes.csv";

    static
    {
        // Static initializers run in textual order, so sicCodeMap and the file name already exist
        // here; APPID is a compile-time constant, so it can be used even though it is declared
        // further down.
        loadSICCodeMapping();
    }

    /**
	 * This is a utility class with no public constructor so that
	 * it cannot be directly instantiable.
	 */
	private ActivSectorCodeMapper()
	{
	}

    private static void loadSICCodeMapping()
    {
        BufferedReader in = null;
        Log.notice("ActivSectorCodeMapper", "loadSICCodeMapping", "Loading Activ SIC Code mapping - 1.2");
        try {
            String rootDir = PropertyFile.getInstance().getConfDir();
            String filename = rootDir + File.separator + SICCODE_MAPPING_FILE;

            File file = new File(filename);
            // Returning here also skips the application-properties overlay below, because that
            // block sits after this try in the same method.
            if( !file.exists() )
            {
                Log.notice("ActivSectorCodeMapper", "loadSICCodeMapping()", "Activ sector mapping file " +
                        SICCODE_MAPPING_FILE + " not found");
                return;
            }

            in = new BufferedReader(new FileReader(file));
            String  line = "";
            int count = 0;
            while( ( line = in.readLine() ) != null )
            {
                // Lines starting with "#" are comment lines and add no entries.
                if( line.startsWith("#") )
                    continue;
                
                // StringTokenizer skips empty tokens, so "a||b" yields the two tokens "a" and "b".
                StringTokenizer st = new StringTokenizer(line, "|");
                while( st.hasMoreTokens() )
                {
                    // Tokens are read in pairs, so the line "1234|Tech" maps "1234" to "Tech". An
                    // odd token count makes the second nextToken throw, and the catch below then
                    // ends reading; pairs already stored stay in the map.
                    sicCodeMap.put(st.nextToken(), st.nextToken() );
                }
            }
        }
        catch (Exception e) {
            Log.notice("ActivSectorCodeMapper", "loadSICCodeMapping()", "Error in loading SIC code mapping file " + e);
        }
        finally {
            try
            {
                if( in != null )
                {
                    in.close();
                }
            }
            catch(Exception e)
            {
                Log.notice("ActivSectorCodeMapper", "loadSICCodeMapping", "Error in closing SIC code mapping file " +
                        e);
            }
        }

        // This runs after the file has loaded, so property values win over file values for the
        // same code.
        try
        {
            //  Load APPID specific settings
            Map settingsRefMap = ApplicationProperties.getInstance().getEffectiveData("GLOBAL");
            if (settingsRefMap != null) {
                Properties  appidSettings = (Properties)settingsRefMap.get(APPID);

                if (appidSettings != null) {
                    Enumeration e = appidSettings.propertyNames();
                    while (e.hasMoreElements()) {
                        String key = (String)e.nextElement();
                        // The "" default covers a name that propertyNames reports but that has no
                        // value.
                        sicCodeMap.put(key, appidSettings.getProperty(key, ""));
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The body is empty, but calling any static method forces class initialization, and that runs
     * the load in the static block.
     */
    public static void init()
    {

    }

    /**
     * A null or empty map is ignored; otherwise entries with codes already present are replaced.
     */
    public static void loadSICCodeMapping( HashMap<String,String> sicCodes )
    {
        if( sicCodes != null && sicCodes.size() > 0 )
        {
            sicCodeMap.putAll(sicCodes);
        }
    }

    /**
     * An unknown code, or a null one that was never stored, returns "" rather than null.
     */
    public static String getSector(String sicCode)
    {
        if( sicCodeMap.containsKey(sicCode) )
        {
            return sicCodeMap.get(sicCode);
        }
        return "";
    }

    public static final String   APPID = "ActivSectorCode";

}
