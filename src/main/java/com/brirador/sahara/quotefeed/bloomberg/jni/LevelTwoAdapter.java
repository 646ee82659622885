/*
 * Serves level-two order books for the Bloomberg feed. It keeps one OrderedQuoteBook per Bloomberg
 * ticker symbol in a synchronized map, creating each book on its first lookup. Register and
 * unregister requests are forwarded one security at a time to the level-one adapter given at
 * construction. String symbols are resolved through the SecurityMaster singleton before use.
 * connect only logs, and disconnect does nothing.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.Ticker;
import com.brirador.sahara.quotefeed.level2.AbstractLevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.Level2Quote;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteList;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * LevelTwoAdapter for Bloomberg
 */
public class LevelTwoAdapter extends AbstractLevel2QuoteAdapter
{
	
	private SecurityMaster securityMaster;
	
	/**
	 * Maps a Bloomberg ticker symbol to its book; books are created lazily and nothing in this
	 * class removes them.
	 */
	private Map orderedQuoteBookMap;
	private LevelOneAdapter levelOneAdapter;
	
	/**
	 * LevelTwoAdapter constructor
	 * @param adapter
	 */
	LevelTwoAdapter( LevelOneAdapter adapter)
	{
		securityMaster = SecurityMaster.getInstance();
		orderedQuoteBookMap = Collections.synchronizedMap( new HashMap());
		
		Log.notice( "LevelTwoAdapter", "<LevelTwoAdapter>",
			"Initializing Bloomberg Level 2.");
			
		levelOneAdapter = adapter;
	}
	
	/* (non-Javadoc)
	 * @see com.brirador.sahara.quotefeed.level2.AbstractLevel2QuoteAdapter#connect(java.util.Properties)
	 */
	public void connect( Properties props) throws Exception
	{
		Log.notice( "LevelTwoAdapter", "connect", "Intializing Bloomberg LevelTwoAdapter.");
	}

	/* (non-Javadoc)
	 * @see com.brirador.sahara.quotefeed.level2.AbstractLevel2QuoteAdapter#disconnect()
	 */
	public void disconnect() throws Exception
	{
	}

	/* (non-Javadoc)
	 * @see com.brirador.sahara.quotefeed.level2.AbstractLevel2QuoteAdapter#getQuoteBook(java.lang.String)
	 */
	public OrderedQuoteBook getQuoteBook( String symbol)
	{
		if( symbol == null)
			return null;
		
		// A known symbol is replaced by its Bloomberg ticker; an unknown one is used as the key
		// unchanged.
		Security security = SecurityMaster.getInstance().getSecurity( symbol);
		if( security != null)
		{
			symbol = security.getTickerSymbol( "Bloomberg");
		}
		
	    return findQuoteBook( symbol);
	}

	/* (non-Javadoc)
	 * @see com.brirador.sahara.quotefeed.level2.AbstractLevel2QuoteAdapter#getQuoteBook(com.brirador.sahara.quotefeed.Ticker)
	 */
	public OrderedQuoteBook getQuoteBook( Ticker ticker)
	{
		if( ticker == null)
			return null;
		
	    // The ticker's security must be non-null, since its Bloomberg ticker is read directly.
	    return findQuoteBook( ticker.getSecurity().getTickerSymbol( "Bloomberg"));
	}

	/**
	 * findQuoteBook
	 * Return order book for given symbol.
	 * 
	 * @param symbol - Bloomberg symbol to search order book for.
	 * @return OrderedQuoteBook
	 */
	private OrderedQuoteBook findQuoteBook( String symbol)
	{
		if( symbol == null)
			return null;
		
        // Each get and put on the wrapped map is synchronized on its own, not as one step.
        OrderedQuoteBook orderedQuoteBook = ( OrderedQuoteBook)orderedQuoteBookMap.get( symbol);

		if( orderedQuoteBook == null)
		{
			orderedQuoteBook = new OrderedQuoteBook( symbol, this);
			orderedQuoteBookMap.put( symbol, orderedQuoteBook);
		}

		return orderedQuoteBook;
	}
	
	/**
	 * findSecurities
	 * Returns array of securities from symbol string values.
	 * @param symbols - Array of symbol strings to get securities for.
	 */
	private Security[] findSecurities( String[] symbols)
	{
		// Symbols are resolved in one batch; the array follows the iteration order of the returned
		// map's values.
		Collection securitySet = securityMaster.getSecurity( symbols).values();
		
		Security[] securities = new Security[ securitySet.size()];
		
		securitySet.toArray( securities);
		
		return securities;
	}
	
	/* (non-Javadoc)
	 * @see com.brirador.sahara.quotefeed.level2.AbstractLevel2QuoteAdapter#register(java.lang.String[])
	 */
	public void register( String[] symbols) throws Exception
	{
		register( findSecurities( symbols));
	}

	/* (non-Javadoc)
	 * @see com.brirador.sahara.quotefeed.level2.AbstractLevel2QuoteAdapter#unregister(java.lang.String[])
	 */
	public void unregister( String[] symbols) throws Exception
	{
		unregister( findSecurities( symbols));
	}

	/* (non-Javadoc)
	 * @see com.brirador.sahara.quotefeed.level2.AbstractLevel2QuoteAdapter#register(com.brirador.base.Security[])
	 */
	public void register( Security[] symbols) throws Exception
	{
		// A null array throws here; each security is passed to the level-one adapter on its own.
		for( int i = 0; i < symbols.length; i++)
		{
			levelOneAdapter.registerLevelTwo( symbols[ i]);
		}
	}

	/* (non-Javadoc)
	 * @see com.brirador.sahara.quotefeed.level2.AbstractLevel2QuoteAdapter#unregister(com.brirador.base.Security[])
	 */	
	public void unregister( Security[] symbols) throws Exception
	{
		for( int i = 0; i < symbols.length; i++)
		{
			levelOneAdapter.unregisterLevelTwo( symbols[ i]);
		}
	}

	/* (non-Javadoc)
	 * @see com.brirador.sahara.quotefeed.level2.AbstractLevel2QuoteAdapter#createOrderQuoteList(java.util.Comparator, int)
	 */
	public OrderedQuoteList createOrderQuoteList( Comparator comparator, int type)
	{
		// The comparator is ignored; the Bloomberg list only receives whether this side is ASK.
		return new BloombergOrderedQuoteList( ( type == Level2Quote.ASK));
	}

}
