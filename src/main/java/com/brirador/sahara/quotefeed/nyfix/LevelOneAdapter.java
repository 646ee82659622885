/*
 * Level one quote adapter that shares the ConnectionManager singleton and keeps one
 * LevelOneListener per ticker symbol. Registering a symbol that already has a listener only adds
 * fields to that listener, and unregistering drops the listener and forgets the symbol. Level two
 * support is switched on by the LEVEL2 property. The adapter class is named in
 * LEVEL2_QUOTE_ADAPTER, loaded by reflection on first use and connected with the same properties.
 */
package com.brirador.sahara.quotefeed.nyfix;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Level one quote adapter that keeps one listener per registered ticker symbol
 * and optionally delegates level two requests to a configured adapter.
 */
public class LevelOneAdapter extends AbstractQuoteAdapter {
    private static String clazz = "LevelOneAdapter";
    
    /**
     * Keys are ticker symbols and values are LevelOneListener objects. Each single call on the map
     * is synchronized, but a check followed by a put spans two calls.
     */
    private Map symbolMap = Collections.synchronizedMap(new HashMap());
    private Properties properties = null;
    /**
     * This is the process-wide singleton, so stopping any adapter destroys the transports every
     * other user depends on.
     */
    private ConnectionManager manager = ConnectionManager.getInstance();
    /**
     * Both this flag and level2AdapterClass come from PropertyFile in connect, not from the
     * properties argument.
     */
    private boolean hasLevelTwo = false;
    private String level2AdapterClass = null;
    private ILevel2QuoteAdapter levelTwoAdapter = null;
    
    public LevelOneAdapter() {
    }
    
    /** 
     * Connects the Adapter through the shared ConnectionManager.
     */
    public void connect(Properties properties) throws Exception {
    	this.properties = properties;    	
    	// LEVEL2 defaults to false, which keeps every level two method returning null.
    	hasLevelTwo = PropertyFile.getInstance().getBoolean("LEVEL2", false);
    	level2AdapterClass = PropertyFile.getInstance().getProperty("LEVEL2_QUOTE_ADAPTER");            	
    	// The manager merges nyfix.properties into this same object, and that merged object is
    	// later passed to the level two adapter's connect.
    	manager.connect(properties);
    }
    
    public boolean isAlive() {    	
    	return manager.isAlive();
    }
    
    public void reConnect() throws Exception {
    }    
        
    public void stop() throws Exception {
    	try {
	    	manager.stop();	    		    	
	    	// finalize is declared to throw Throwable, which is why the block catches Throwable
	    	// and wraps it in an Exception.
	    	this.finalize();
    	}    	
    	catch(Throwable t) {
    		throw new Exception(t);
    	}
    }    
        
    public void register(Security security) throws Exception {        
        // The single-security overloads wrap their argument in an array, and a null fieldIDs is
        // passed through unchanged.
        register(new Security[]{security}, null);
    }
    
    public void register(Security[] security) throws Exception {        
        register(security, null);
    }
    
    public void register(Security security, String[] fieldIDs) throws Exception {        
        register(new Security[]{security}, fieldIDs);
    }
    
    public void register(Security[] security, String[] fieldIDs) throws Exception {        
        int length = security.length;
        LevelOneListener listener = null;
        // For example, registering one symbol first with fields A and then with fields B creates
        // one listener and later calls addNewFields with B on that same listener.
        for(int i = 0; i < length; i++) {
        	if(symbolMap.containsKey(security[i].tickerSymbol)) {
				listener = (LevelOneListener) symbolMap.get(security[i].tickerSymbol);
				listener.addNewFields(fieldIDs);
			}
			else {					
				listener = new LevelOneListener(this, security[i], fieldIDs);
				symbolMap.put(security[i].tickerSymbol, listener);
			}
        }
    }

    public void unregister(Security security) throws Exception {        
        unregister(new Security[]{security});
    }
    
    public void unregister(Security[] security) throws Exception {        
        int length = security.length;
        LevelOneListener listener = null;
        for(int i = 0; i < length; i++) {
        	// A symbol that was never registered is skipped silently. A known one is dropped
        	// before it is removed from the map.
        	listener = (LevelOneListener) symbolMap.get(security[i].tickerSymbol);
        	if(listener != null) {
        		listener.drop();
        		symbolMap.remove(security[i].tickerSymbol);
        	}
        }
    }        
    
    public boolean hasHistoricalData() {
        return false;
    }
    
    public Map getLiveChart(Properties properties) throws Exception {
    	return null;
    }
    
    public OrderedQuoteBook getLevel2(String symbol) throws Exception {
        // Returns null when level two is disabled.
        if(hasLevel2Data()) {
            return getLevel2QuoteAdapter().getQuoteBook(symbol);
        }
        return null;
    }
    
    public boolean hasLevel2Data() {
        return hasLevelTwo;
    }
    
    /**
     * The adapter is created once with its no-arg constructor but connected again on every call.
     * With LEVEL2 set and no class name configured, Class.forName receives null and throws.
     */
    public ILevel2QuoteAdapter getLevel2QuoteAdapter() throws Exception {
        if(hasLevel2Data()) {
            if(levelTwoAdapter == null) {
                levelTwoAdapter = (ILevel2QuoteAdapter) Class.forName(level2AdapterClass).newInstance();
            }
            levelTwoAdapter.connect(properties);
        }
        return levelTwoAdapter;
    }
    
    /**
     * The symbol argument is ignored; every symbol shares the one level two adapter.
     */
    public ILevel2QuoteAdapter getLevel2QuoteAdapter(String symbol) throws Exception {
        return getLevel2QuoteAdapter();
    }
    
    /**
     * Manual test entry point: it loads PropertyFile and the log, connects with an empty
     * Properties, and registers one sample security only if some transport came up. Each step
     * prints its exception and carries on.
     */
    public static void main(String[] args) {
    	LevelOneAdapter adapter = new LevelOneAdapter();
    	PropertyFile pf = PropertyFile.getInstance();
    	try {
			pf.init("c:/pts/nyfix.properties");
		} catch (Exception e) {
			e.printStackTrace();
		}
    	Log.init("c:/pts/data/logs/client");
    	Properties p = new Properties();
    	try {
			adapter.connect(p);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if(adapter.isAlive()) {
				Security s = new Security("IBM");
				Log.notice(clazz, "main", "Registering symbol " + s.getTickerSymbol());
				adapter.register(s);
			} else {
				Log.notice(clazz, "main", "Adapter not connected");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

}
