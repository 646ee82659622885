/*
 * Subscribes order-book quote data per security and keeps one OrderedQuoteBook, one subscription
 * client and one reference counter for each symbol. The constructor reads the NYSE_OPEN_BOOK flag,
 * builds the exchange-to-field table and loads the L2FromL1 market list from rmds.properties.
 * register picks a client type and record name from the security's level-two ticker. unregister
 * tears the client down once the symbol's count drops to zero. Both methods and getQuoteBook are
 * synchronized on the listener, so the three per-symbol maps change together.
 */
package com.brirador.sahara.quotefeed.rmds;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.level2.AbstractLevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.level2.utils.SymbolRefCounter;
import com.brirador.utils.Log;
import com.brirador.utils.SymbolPreferences;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.io.IOUtils;


public class LevelTwoListener {
	public final static String VERSION = "20161123152624000";
	 
	
	/**
	 * Holds the book most recently created by register; each new symbol overwrites it, and lookups
	 * go through quoteBookMap.
	 */
	private OrderedQuoteBook quoteBook;
	/**
	 * Symbol to OrderedQuoteBook; a key here means the symbol is subscribed.
	 */
	private Map quoteBookMap = new HashMap();
	/**
	 * Symbol to SymbolRefCounter; register adds the entry in the same call that creates the book,
	 * and unregister removes both entries together.
	 */
	private HashMap refCounterMap=new HashMap();
	private boolean isOpenBook;
	/**
	 * Symbol to its subscription client, which is either a ChainTickerClient (including
	 * subclasses) or a LevelTwoRecordUpdateClient; unregister dispatches on that type.
	 */
	private Map chainMap = new HashMap();
        private LevelTwoAdapter l2Adapter;
        private Set<String> l2FromL1Mkts=new HashSet<String>();//Markets read from the L2FromL1 entry of rmds.properties.
	/**
	 * Exchange suffix to field array, filled by setExchangeFields; a null value is a real entry
	 * that makes getFields return null rather than the default.
	 */
	private HashMap exchangeList = new HashMap();
	
	/**
	 * Called from the constructor; the field arrays are already set by then, because instance
	 * field initializers run before the constructor body even though they are declared below.
	 */
	private void setExchangeFields(){
		exchangeList.put("A",null);
		exchangeList.put("AD",ORDERBOOK_FIELDS);
		exchangeList.put("AS",ORDERBOOK_FIELDS_PA);
		exchangeList.put("AT",ORDERBOOK_FIELDS);
		exchangeList.put("AX",ORDERBOOK_FIELDS);
		exchangeList.put("BC",null);
		exchangeList.put("BH",ORDERBOOK_FIELDS);
		exchangeList.put("BN",null);
		exchangeList.put("BO",ORDERBOOK_FIELDS);
		exchangeList.put("BR",ORDERBOOK_FIELDS_PA);
		exchangeList.put("BV",ORDERBOOK_FIELDS);
		exchangeList.put("BX",ORDERBOOK_FIELDS);
		exchangeList.put("CA",ORDERBOOK_FIELDS);
		exchangeList.put("CD",ORDERBOOK_FIELDS);
		exchangeList.put("CO",ORDERBOOK_FIELDS);
		exchangeList.put("CS",ORDERBOOK_FIELDS);
		exchangeList.put("CY",ORDERBOOK_FIELDS);
		exchangeList.put("DE",ORDERBOOK_FIELDS);
		exchangeList.put("DI",ORDERBOOK_FIELDS);
		exchangeList.put("DU",ORDERBOOK_FIELDS);
		exchangeList.put("F",null);
		exchangeList.put("HE",ORDERBOOK_FIELDS);
		exchangeList.put("I",ORDERBOOK_FIELDS);
		exchangeList.put("J",ORDERBOOK_FIELDS);
		exchangeList.put("KQ",ORDERBOOK_FIELDS);
		exchangeList.put("L",ORDERBOOK_FIELDS);
		exchangeList.put("LO",PAGE_FIELDS);
		exchangeList.put("LA",DEFAULT_FIELDS);
		exchangeList.put("LS",ORDERBOOK_FIELDS_PA);
		exchangeList.put("LU",null);
		exchangeList.put("MA",null);
		exchangeList.put("MI",ORDERBOOK_FIELDS);
		exchangeList.put("MM",ORDERBOOK_FIELDS);
		exchangeList.put("N",ORDERBOOK_FIELDS);
		exchangeList.put("OL",ORDERBOOK_FIELDS);
		exchangeList.put("O",DEFAULT_FIELDS);
		exchangeList.put("OS",ORDERBOOK_FIELDS);
		exchangeList.put("PA",ORDERBOOK_FIELDS_PA);
		exchangeList.put("Q",ORDERBOOK_FIELDS);
		exchangeList.put("S",ORDERBOOK_FIELDS);
		exchangeList.put("ST",ORDERBOOK_FIELDS);
		exchangeList.put("SS",ORDERBOOK_FIELDS);
		exchangeList.put("T",ORDERBOOK_FIELDS);
		exchangeList.put("TO",ORDERBOOK_FIELDS);
		exchangeList.put("TW",ORDERBOOK_FIELDS);
		exchangeList.put("VX",ORDERBOOK_FIELDS);
		exchangeList.put("VI",ORDERBOOK_FIELDS);
		exchangeList.put("WA",ORDERBOOK_FIELDS);
	}
	
	/**
	 * Uses the text after the last dot as the exchange key; for "XYZ.LO" this gives "LO", which
	 * maps to PAGE_FIELDS. With no dot, lastIndexOf gives -1 and the whole ticker becomes the key,
	 * so "XYZ" is usually absent and falls back to ORDERBOOK_FIELDS.
	 */
	private String[] getFields(String ticker){
		String exchange = ticker.substring(ticker.lastIndexOf('.') + 1);

		// A trailing dot, as in "XYZ.", leaves an empty suffix, which gets the default order-book
		// fields.
		if (exchange == null || exchange.length() == 0) {
			return ORDERBOOK_FIELDS;
		}

		if (exchangeList.containsKey(exchange)){
			String[] fields = (String[])exchangeList.get(exchange);
			if (fields != null){
				Log.debug(this.getClass().getName(), "getFields",exchange + " "+Arrays.asList((String[])exchangeList.get(exchange)));
			}
			else{
					Log.debug(this.getClass().getName(), "getFields",exchange + " null ");
			}
			
			// Returns the shared array instance itself; orderBook compares by reference, so a copy
			// here would stop books being marked as order books.
			return fields;
		}
		else{
			return ORDERBOOK_FIELDS;
		}
	}
	//Default set of levelTwo fields.
	final String[] ORDERBOOK_FIELDS = {"RECORDTYPE","BID","ASK","BEST_BID1","BEST_BID2","BEST_BID3","BEST_BID4","BEST_BID5","BEST_BID6","BEST_BID7","BEST_BID8","BEST_BID9","BEST_BID10","BEST_BSIZ1","BEST_BSIZ2","BEST_BSIZ3","BEST_BSIZ4","BEST_BSIZ5","BEST_BSIZ6","BEST_BSIZ7","BEST_BSIZ8","BEST_BSIZ9","BEST_BSZ10","BEST_ASK1","BEST_ASK2","BEST_ASK3","BEST_ASK4","BEST_ASK5","BEST_ASK6","BEST_ASK7","BEST_ASK8","BEST_ASK9","BEST_ASK10","BEST_ASIZ1","BEST_ASIZ2","BEST_ASIZ3","BEST_ASIZ4","BEST_ASIZ5","BEST_ASIZ6","BEST_ASIZ7","BEST_ASIZ8","BEST_ASIZ9","BEST_ASZ10" };
	//Five-level LevelTwo fields.
	final String[] ORDERBOOK_FIELDS_PA = {"RECORDTYPE", "BEST_BID1", "BEST_BID2", "BEST_BID3", "BEST_BID4","BEST_BID5","BEST_BSIZ1","BEST_BSIZ2","BEST_BSIZ3","BEST_BSIZ4","BEST_BSIZ5","BEST_ASK1","BEST_ASK2","BEST_ASK3","BEST_ASK4","BEST_ASK5","BEST_ASIZ1","BEST_ASIZ2","BEST_ASIZ3","BEST_ASIZ4","BEST_ASIZ5"};
        //Default LevelOne fields.
	final String[] DEFAULT_FIELDS = {"RECORDTYPE", "BID", "BIDSIZE", "ASKSIZE", "ASK", "MKT_MKR_ID","MKT_SOURCE","MKT_MKR_NM"};
	//Page row fields.
	final String[] PAGE_FIELDS = {"RECORDTYPE","ROW80_3","ROW80_4",  "ROW80_5",  "ROW80_6" ,"ROW80_7", "ROW80_8", "ROW80_9", "ROW80_10", "ROW80_11"  ,"ROW80_12" };
	
	
	public LevelTwoListener() {
		// When false, .N and .AX tickers skip the open-book branch and are handled by the later
		// rules in register.
		isOpenBook = PropertyFile.getInstance().getBoolean("NYSE_OPEN_BOOK", false);
		setExchangeFields();
                loadConfig();

		}
                

   public void setLevelTwoAdapter(LevelTwoAdapter l2adap){
        this.l2Adapter=l2adap;
        }
                
    /**
     * Failures, including a missing file, are logged and not rethrown; l2FromL1Mkts then stays
     * empty, so no ticker takes the level-two-from-level-one path.
     */
    private void loadConfig(){
        File file=null;
        try{
                        String rootDir = PropertyFile.getInstance().getRootDir("C:/PTS");
                        String filename=rootDir+File.separator+"rmds.properties";
                        
                        file = new File(filename);
                        if(!file.exists()){
                        throw new Exception(filename + "does not exist, please contact admin.");
                        }
                        Properties p = new Properties();
			BufferedInputStream lBufferedInputStream = null;
			FileInputStream lFileInputStream = null;
			try{
				p.load(lBufferedInputStream = new BufferedInputStream(lFileInputStream = new FileInputStream(file)));
			} finally{
				IOUtils.closeQuietly(lFileInputStream);
				IOUtils.closeQuietly(lBufferedInputStream);
			}
                        // The value is split on commas with no trimming, so "AX, T" stores " T",
                        // and that entry only matches a suffix with a leading space.
                        String mkts=(String)p.get("L2FromL1");
                        if(mkts!=null){
                        l2FromL1Mkts.addAll(Arrays.asList(mkts.split(",")));
                        }
        }catch (Exception ex) {
            Log.error(this.getClass().getName(), "loadConfig",ex);
        }
    
    }

	/**
	 * Returns null for a symbol that is not registered or has been fully unregistered.
	 */
	public synchronized OrderedQuoteBook getQuoteBook(String symbol) {
		return (OrderedQuoteBook) quoteBookMap.get(symbol);
	}

	/**
	 * Each symbol is handled in its own try block, so an exception is logged and the loop
	 * continues with the next security.
	 */
	public synchronized void register(Security[] symbols) {
		Log.debug(this.getClass().getName(), "register", Arrays.asList(symbols)+"");
		for (int i = 0; i < symbols.length; i++) {
			try{
			String symbol = symbols[i].getSymbol();
			// The level-two ticker is given a market suffix by getMarket when it has none; the
			// suffix drives every branch below.
			String ticker = getMarket(AbstractLevel2QuoteAdapter.getLevel2Ticker(symbols[i]));
			if (!quoteBookMap.containsKey(symbol)) {
				quoteBook = new OrderedQuoteBook(symbol,l2Adapter);
				quoteBookMap.put(symbol, quoteBook);
				
				// Open-book branch: "XYZ.N" subscribes to chain "0#XYZ.NYO" and "XYZ.AX" to
				// "0#XYZ.AX", both with the full ten-level fields.
				if(isOpenBook && (ticker.endsWith(".N")|| ticker.endsWith(".AX"))){
					quoteBook.setOrderBook(true);
					ChainTickerClient client = null;
					
					if(ticker.endsWith(".N")){
						client = new ChainTickerClient(symbols[i], quoteBook,"0#" + ticker+"YO", ORDERBOOK_FIELDS);
					}
					else{
						client = new ChainTickerClient(symbols[i], quoteBook,"0#" + ticker, ORDERBOOK_FIELDS);
					}
					chainMap.put(symbol, client);
					}else if(extractl2FromL1(ticker,symbols[i])){ //Level2 from Level1 exchanges.
					Log.debug(this.getClass().getName(), "register", "Ticker is "+ticker+".So subscribing without 0# ");
					LevelTwoRecordUpdateClient client = new LevelTwoRecordUpdateClient(quoteBook, ticker, ORDERBOOK_FIELDS);
					chainMap.put(symbol, client);
				}else if(ticker.endsWith(".A")){
                                        // ".A" tickers subscribe to the ticker with "RC" appended,
                                        // e.g. "XYZ.A" becomes "XYZ.ARC".
                                        LevelTwoRecordUpdateClient client = new LevelTwoRecordUpdateClient(quoteBook, ticker+"RC", ORDERBOOK_FIELDS);
					chainMap.put(symbol, client);
                                }

				else{
					
					String[] fields = getFields(ticker);
					// Only the two order-book arrays mark the book as an order book; PAGE_FIELDS,
					// DEFAULT_FIELDS and null leave it unmarked.
					if(orderBook(fields)){
						quoteBook.setOrderBook(true);
					}
					ChainTickerClient client = null;
					if(SingaporeFuturesLevel2Client.isSingaporeFutures(symbols[i])){
						Log.debug(this.getClass().getName(), "register", "Ticker "+ticker+" is a Singapore Future.So subscribing as 0#D"+ticker);
						client = new SingaporeFuturesLevel2Client(symbols[i], quoteBook, "0#D"+ticker, getFields(ticker));
					}else{
						Log.debug(this.getClass().getName(), "register", "Ticker is "+ticker+".So subscribing the regular way ");
						client = new ChainTickerClient(symbols[i], quoteBook,"0#" + ticker, getFields(ticker));
					}
					chainMap.put(symbol, client);
				}
					// Created only for a new symbol; repeat registrations reach the else branch
					// and increment this counter.
					refCounterMap.put(symbol, new SymbolRefCounter());
				} else {
					((SymbolRefCounter)refCounterMap.get(symbol)).incCounter();
                    Log.debug(this.getClass().getName(), "register","Already in Book=" + symbol);
				}
		}catch (Exception e){ Log.error(this.getClass().getName(), "register",e); }
		}
	}

	/**
	 * Symbols with no counter entry are ignored. Teardown happens only once the decremented count
	 * is zero or below.
	 */
	public synchronized void unregister(Security[] symbols) {
		for (int i = 0; i < symbols.length; i++) {
			try{
			String symbol = symbols[i].getSymbol();
			
                                Trace.trace("request to unregister " + symbol);
				if (refCounterMap.containsKey(symbol)) {
					int numRef = ((SymbolRefCounter)refCounterMap.get(symbol)).decCounter();
					if (numRef <= 0){
                                                Trace.trace("unregistering " + symbol + ", refCount is 0");
						
						quoteBookMap.remove(symbol);
						refCounterMap.remove(symbol);
						Object client_obj=chainMap.get(symbol);
					
						// SingaporeFuturesLevel2Client instances also take this branch, since they
						// are stored as ChainTickerClient; cleanUp runs only when a record chain
						// is present.
						if(client_obj instanceof ChainTickerClient){ 
							ChainTickerClient client=(ChainTickerClient)client_obj;
							if (client != null){
								Trace.trace("ticker client is not null for " + symbol);
								if (client.getRecordChain() != null) {
									Trace.trace("unseting the ticker client for " + symbol);
									client.cleanUp();
								}
							}
						}else if(client_obj instanceof LevelTwoRecordUpdateClient){
							LevelTwoRecordUpdateClient client=(LevelTwoRecordUpdateClient)client_obj;
							if (client != null) {
								client.drop();
								}
							
							}
						}
					}
			}catch(Exception e){Log.error(this.getClass().getName(),"unregister",e);}
			}
	}
	
	/**
	 * Leaves the symbol unchanged when SMF verification is on or it already has a dot; otherwise
	 * OTC symbols get ".O" and listed ones ".N", e.g. a listed "XYZ" becomes "XYZ.N".
	 */
	private String getMarket(String symbol) {

		if(PropertyFile.getInstance().smfVerifyIsOn()){
			return symbol;
		}
		
		if (symbol.indexOf('.') != -1) {

			return symbol;
		}

		if (SymbolPreferences.isOTC(symbol)) {

			return symbol +".O";
		}

		if (SymbolPreferences.isListed(symbol)) {

			return symbol +".N";
		}

		return symbol;
	}
	
    /**
     * Reference equality by design: getFields hands out these exact instances.
     */
    private boolean orderBook(String[] fields){
            return (fields == ORDERBOOK_FIELDS || fields==ORDERBOOK_FIELDS_PA);
    }
    /**
	 * If the ticker is of format SYMBOL.Exchange and the exchange is in the L2FromL1 list then its l2 comes from l1.
	 * If the ticker is of format SYMBOL only and the security type is 2, then the Security.getExchange() is checked against the L2FromL1 list.
	 */
    private boolean extractl2FromL1(String ticker,Security security){
            // The dot must have text on both sides; "XYZ." or ".AX" fall through to the
            // security-type check, which compares the Security's exchange against the list.
            int index=ticker.lastIndexOf(".");
            if(index > 0 && index < ticker.length()-1){
                    String suffix=ticker.substring(index+1);
                    return l2FromL1Mkts.contains(suffix);
            }else{
				if(security.getSecurityType()==2){
                    return l2FromL1Mkts.contains(security.getExchange());
				}
            }
            return false;
    }

 

}
