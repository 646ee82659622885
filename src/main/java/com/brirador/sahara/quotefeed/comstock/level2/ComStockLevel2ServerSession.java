/*
 * Manages a Level 2 subscription session over the inherited connector. Register resolves each
 * symbol through the security master to its comstock ticker and creates or reference-counts a
 * shared quote book. It then turns the security's exchange into a list of exchange ids and sends
 * depth, request and watch-list commands for each id. Unregister reverses this once the count
 * reaches zero and the quote manager no longer has the symbol registered. The static book map and
 * exchange-id ticker lists are shared by every instance; refCounterMap belongs to one session.
 * Each command is framed by ASCII STX (2) and ETX (3), with fields separated by "{".
 */
package com.brirador.sahara.quotefeed.comstock.level2;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.Ticker;
import com.brirador.sahara.quotefeed.comstock.ComStockSession;
import com.brirador.sahara.quotefeed.comstock.ExchangeHolder;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.ILevel2ServerSession;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.level2.SymbolParameters;
import com.brirador.sahara.quotefeed.level2.utils.SymbolRefCounter;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.SymbolPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A Level2 session with ComStock
 */
public class ComStockLevel2ServerSession extends ComStockSession implements ILevel2ServerSession
{
	String className = "ComStockLevel2Session";

	/**
	 * Shared by all sessions and keyed by comstock ticker; the Euronext decoder reads books from
	 * here when a message arrives.
	 */
	protected static Map QUOTEBOOKMAP = new HashMap();
	/**
	 * Holds one counter per registered comstock ticker; removeTicker treats the presence of an
	 * entry as "still in use".
	 */
	private HashMap refCounterMap = new HashMap();
	private SecurityMaster sM = SecurityMaster.getInstance();
	/**
	 * Passed to every OrderedQuoteBook that register creates.
	 */
	static ILevel2QuoteAdapter level2=null; 
	/**
	 * Keys are an exchange id concatenated with the ticker, for example "0D" plus "IBM" gives
	 * "0DIBM"; each value is the list of tickers registered under that key.
	 */
	private static Map exchangeId2TickerListMap = Collections.synchronizedMap(new HashMap());
	
	protected String getExchange(String symbol, String exchangeName)
	{
		// A null or empty exchange falls back to NYSE for listed symbols and NASDAQ otherwise, so
		// "NYSE" becomes "LEVEL2 NYSE", the form passed to connector.getExchangeIds.
		if (exchangeName == null || exchangeName.length() == 0)
		{
			exchangeName = SymbolPreferences.isListed(symbol) ? "NYSE" : "NASDAQ";
			Log.debug(className, "getExchange(symbol, exchangeName)", "Exchange info was empty, setting it to " + exchangeName);
		}
		return "LEVEL2 " + exchangeName;
	}
	
	/**
	 * Returns null when nothing was ever added under the id, or when its last ticker was removed.
	 */
	public static ArrayList getTickerList(String id)
	{
		return (ArrayList) exchangeId2TickerListMap.get(id);
	}

	
	/**
	 * Associate a ticker with an id
	 */
	private void addTicker(String id, String ticker)
	{
		// Duplicates are not filtered, so registering the same ticker twice puts two entries in
		// its list.
		if (exchangeId2TickerListMap.containsKey(id))
		{
			// Yes, ticker does exist, so add the new item
			ArrayList list = (ArrayList) exchangeId2TickerListMap.get(id);
			list.add(ticker);
		}
		else
		{
			// No, ticker doesn't exist, so create the new item
			ArrayList list = new ArrayList();
			list.add(ticker);
			exchangeId2TickerListMap.put(id, list);
		}
	}

	private void removeTicker(String id, String ticker)
	{
		
		// While the ticker still has a ref counter, its list entry is kept; unregister removes the
		// counter before it calls this.
		if (refCounterMap.containsKey(ticker))
		{
			return;
		}
			
		if (exchangeId2TickerListMap.containsKey(id)) {
			ArrayList tickerList = (ArrayList) exchangeId2TickerListMap.get(id);
			tickerList.remove(ticker);
			
			// Dropping the emptied list makes getTickerList return null for this id.
			if (tickerList.size() == 0) {
				exchangeId2TickerListMap.remove(id);
			}			
		}		
	}
	
	public void connect(Properties props) throws Exception
	{    	
		connector.connect(props);
    }


	/** 
	 * Disconnects the session
	 */
	public void disconnect()
	{
		connector.disconnect();
	}
	
	public OrderedQuoteBook getQuoteBook(String symbol)
	{
		// Unknown symbols are looked up in the book map exactly as given, rather than through
		// their comstock ticker.
		Security security = sM.getSecurity(symbol);
		if(security !=null)
			return (OrderedQuoteBook) QUOTEBOOKMAP.get(security.getTickerSymbol("comstock"));
		else
			return (OrderedQuoteBook) QUOTEBOOKMAP.get(symbol);
	}
	
	public void register(String[] symbols) {
		String[] tokens = null;
		String exchange = null;
		
		// Only symbols that the security master resolves are processed; the others are skipped
		// without a message.
		Security[] s = (Security[])sM.getSecurity(symbols).values().toArray(new Security[0]);
		for(int i=0;i<s.length;i++){
			String symbol = s[i].getTickerSymbol("comstock");
			
			//Get refcounter for the ordered list.
			OrderedQuoteBook book=null;
			// The first registration creates the book and its counter, and later ones only
			// increment it; subscription commands are sent again either way.
			if(!QUOTEBOOKMAP.containsKey(symbol)) {
				book = new OrderedQuoteBook(s[i].getSymbol(),level2);
				QUOTEBOOKMAP.put(symbol, book);
				refCounterMap.put(symbol,new SymbolRefCounter());
			}
			else {
				((SymbolRefCounter)refCounterMap.get(symbol)).incCounter();
			}
		
			exchange = s[i].getExchange();
			// ExchangeHolder may rewrite both the symbol and the exchange, and the id keys and
			// commands below use the rewritten symbol.
			ExchangeHolder xh = new ExchangeHolder(symbol, exchange);
			exchange 	= xh.exchange;
			symbol 		= xh.symbol;
			
			//Return "LEVEL2 EXCHANGE" (eg. "LEVEL2 NYSE")
			exchange = getExchange(symbol, exchange);
			
			// A null result means no ids were found, so nothing is subscribed for this symbol.
			String[] exchangeIds = connector.getExchangeIds( exchange);
			if(exchangeIds!=null){
				for(int e=0;e<exchangeIds.length;e++){
					// Order per id: map the ticker, ask for the full book, request the symbol
					// (only for 0D, 0F and 0E), then add it to the watch list.
					addTicker(exchangeIds[e] + symbol, symbol);
					getDepth(symbol,exchangeIds[e]);
            	    requestSymbol(symbol, exchangeIds[e]);
					watchSymbol(symbol,exchangeIds[e]);
				}
			}
		}
	}
	
	public void unregister(String[] symbols) {
		try{
			String[] tokens = null;
			String exchange = null;
			Security[] s = (Security[])sM.getSecurity(symbols).values().toArray(new Security[0]);
			for(int i=0;i<s.length;i++){
				String symbol = s[i].getTickerSymbol("comstock");
				if(refCounterMap.containsKey(symbol)){
					// Symbols that were never registered here have no counter and are ignored.
					int numRef = ((SymbolRefCounter)refCounterMap.get(symbol)).decCounter();
					if(numRef<=0){
						QUOTEBOOKMAP.remove(symbol);
						refCounterMap.remove(symbol);
					}
					
					// Exchange subscriptions are dropped only when the last reference is gone and
					// the quote manager no longer has the symbol.
					if(numRef<=0 && !QuoteManager.getInstance().isRegistered(s[i].getSymbol())){
						exchange = s[i].getExchange();
						ExchangeHolder xh = new ExchangeHolder(symbol, exchange);
						exchange 	= xh.exchange;
						symbol 		= xh.symbol;
						
						//Return "LEVEL2 EXCHANGE" (eg. "LEVEL2 NYSE")
						exchange = getExchange(symbol, exchange);	
						
						String[] exchangeIds = connector.getExchangeIds( exchange);
						if(exchangeIds!=null){
							for(int e=0;e<exchangeIds.length;e++){
								if(!"0D".equals(exchangeIds[e]) && !"0F".equals(exchangeIds[e]) && !"0E".equals(exchangeIds[e])) {
									removeTicker(exchangeIds[e] + symbol, symbol);
									unWatchSymbol(symbol,exchangeIds[e]);
								}
								else {
									// For ids 0D, 0F and 0E there is one more condition: the
									// ticker must have no listeners left before it is unwatched.
									Ticker ticker = QuoteManager.getInstance().getTicker(s[i].symbol);
									if(ticker==null || ticker.getListnerCount()==0) {
										removeTicker(exchangeIds[e] + symbol, symbol);
										unWatchSymbol(symbol,exchangeIds[e]);
									}
								}
							}
						}
					}
				}
			}
		}
		catch(Exception e){
			// Any exception stops processing of the remaining symbols; it is logged and not
			// rethrown.
			Log.error(className,"unregister",e);
		}
	}
	
    /**
     * The parameters are ignored, and the same holds for the two overloads below.
     */
    public void register(String[] symbols, SymbolParameters registerParameters) throws Exception {
        register(symbols);
    }

    public void unregister(String[] symbols, SymbolParameters registerParameters) throws Exception {
        unregister(symbols);
    }

    public OrderedQuoteBook getQuoteBook(String symbol, SymbolParameters symbolParameters) {
        return getQuoteBook(symbol);
    }	
	
	/**
	 * Requests the full depth of the book for a symbol on an exchange
	 */
	private void getDepth(String symbol,String exchangeId)
	{
		// For exchange id 0D and symbol IBM, this builds STX "Get_Depth_Full{0D{IBM}" ETX.
		StringBuffer sb = new StringBuffer();
		sb.append((char) 2);
		sb.append("Get_Depth_Full{");
		sb.append(exchangeId);
		sb.append("{");
		sb.append(symbol);
		sb.append("}");
		sb.append((char) 3);
		connector.sendCommand(sb.toString());
	}
	
	/**
	 * Sends Get_SymD and then Get_Sym for each id that is 0D, 0F or 0E, and finally one Add_SymWL
	 * holding every pair; ids {"0D","X"} with IBM produce "Add_SymWL{0D{IBM{X{IBM}".
	 */
	protected void watchSymbol( String symbol, String[] exchangeIds)
	{
		StringBuffer sb = new StringBuffer();
		String generic = null;
		
		if(exchangeIds != null) {
			for(int i=0; i< exchangeIds.length; i++)
			{
				if("0D".equals(exchangeIds[i]) ||"0F".equals(exchangeIds[i]) ||"0E".equals(exchangeIds[i])) {
					sb.append((char) 2);
					sb.append("Get_SymD");
					sb.append("{");
					sb.append(exchangeIds[i]);
					sb.append("{");
					sb.append(symbol);
					sb.append("}");
					sb.append((char) 3);
					generic = sb.toString();
					connector.sendCommand(generic);
					// Reuses the framed SymD command and turns it into "Get_Sym" for the second
					// request.
					generic = generic.replaceAll("SymD", "Sym");
					connector.sendCommand(generic);
					sb.setLength(0);
				}			
			}
		}
		sb.append((char) 2);
		sb.append("Add_SymWL");
		
		if(exchangeIds != null) {
			for(int i=0; i< exchangeIds.length; i++)
			{
				sb.append("{");
				sb.append(exchangeIds[i]);
				sb.append("{");
				sb.append(symbol);
			}
		}
		sb.append("}");
		sb.append((char) 3);
		
		connector.sendCommand(sb.toString());
	}

	private void requestSymbol( String symbol, String exchangeId){
		StringBuffer sb = new StringBuffer();
		String generic = null;
		// Any other exchange id sends nothing.
		if("0D".equals(exchangeId) ||"0F".equals(exchangeId) ||"0E".equals(exchangeId)) {
			sb.append((char) 2);
			sb.append("Get_SymD{");
			sb.append(exchangeId);
			sb.append("{");
			sb.append(symbol);
			sb.append("}");
			sb.append((char) 3);
			generic = sb.toString();
			connector.sendCommand(generic);
			generic = generic.replaceAll("SymD", "Sym");
			connector.sendCommand(generic);
		}
	}	
	
	protected void watchSymbol(String symbol,String exchangeId)
	{
		StringBuffer sb = new StringBuffer();
		sb.append((char) 2);
		sb.append("Add_SymWL{");
		sb.append(exchangeId);
		sb.append("{");
		sb.append(symbol);
		sb.append("}");
		sb.append((char) 3);
		
		connector.sendCommand(sb.toString());
	}

	protected boolean unWatchSymbol(String symbol,String exchangeId)
	{
		StringBuffer sb = new StringBuffer();

		sb.append((char) 2);
		sb.append("Del_SymWL{");
		sb.append(exchangeId);
		sb.append("{");
		sb.append(symbol);
		sb.append("}");
		sb.append((char) 3);
		connector.sendCommand(sb.toString());
		
		// Returns true whenever sendCommand returns without throwing.
		return true;		
	}

	/**
	 * Indicates whether this session supports level 2 quotes
	 * @return true/false
	 */
	public boolean supportsLevel2()
	{
		return true;
	}

	public boolean supportsNYSEOpenBook()
	{
		return false;
	}

	public boolean supportsRegional()
	{
		return false;
	}
	
}
