package com.brirador.sahara.quotefeed.comstock.level2;

import com.brirador.sahara.quotefeed.level2.Level2Data;
import com.brirador.sahara.quotefeed.level2.Level2Quote;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Order book side for one symbol: quotes are kept in buckets per price level, and the table rows
 * are rebuilt from those buckets in price order.
 */
public class ComStockOrderedQuoteListImpl implements OrderedQuoteList
{
	/**
	 * Sorts Double keys in descending order. Any other key type throws ClassCastException.
	 */
	private class ReverseComparator implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			Double d1 = (Double) o1;
			Double d2 = (Double) o2;

			return -d1.compareTo(d2);
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	// Attributes
	/////////////////////////////////////////////////////////////////////////////////////////////////////

	private Map priceLevelToMarketMakerMap = null;
	/**
	 * Each market maker sits at exactly one price level. updateQuote uses this to find its current
	 * bucket. Guarded by the priceLevelToMarketMakerMap lock.
	 */
	private Map marketMakerToPriceLevelMap = new HashMap();		//MM -> price
	private List level2QuoteList = Collections.synchronizedList(new ArrayList());
	private Set marketMakerSet = new HashSet();
	private Map exchangeMap = Collections.synchronizedMap( new HashMap()) ;
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////
	// Constructors
	/////////////////////////////////////////////////////////////////////////////////////////////////////
	static int instanceCount = 0;
	/**
	 * Decides which side of Level2Data (bid or ask) this list reads in updateQuote(String,
	 * Level2Data[]).
	 */
	int type;
	/**
	 * Creates a new ordered quote list
	 *
	 * @param type the type of orders directly reflected by this list; use static constants BID or ASK from Level2Quote
	 */
	public ComStockOrderedQuoteListImpl(int type)
	{
        this.type = type;
        if(type == Level2Quote.BID)
        {
        	// Bids sort highest price first and asks sort lowest first, so the best price is
        	// always row 0.
        	priceLevelToMarketMakerMap = Collections.synchronizedMap(new TreeMap(new ReverseComparator()));
        }
        else
        {
        	priceLevelToMarketMakerMap = Collections.synchronizedMap(new TreeMap());
        }

	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	// Methods
	/////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Does nothing for this list
	 */
	public void clear()
	{
		
	}

	/**
	 * Cloning is not supported; always returns null
	 */
	public Object clone()
    {
        return null;
    }

	/**
	 * Lookup by market source and market maker is not supported; always returns null
	 * 
	 * @param marketSource the source (ie; "NYS", "NAS", etc.)
	 * @param marketMaker the market maker (ie; "DRSL')
	 */
	public Level2Quote getQuote( String marketSource, String marketMaker)
    {
        return null;
    }

	/**
	 * Lookup by market source is not supported; always returns null
	 * 
	 * @param marketSource the source
	 */
	public Level2Quote getQuote( String marketSource)
    {
        return null;
    }

    /**
     * Stays -1 until a non-empty list is tiered. Because of Math.max it never goes down across
     * calls.
     */
    private int maxColorIndex = -1;

    // determine the colorIndex using the ComStock approach
    public void determineColorIndexes()
    {
        synchronized(level2QuoteList)
        {
            double previousPrice = -1;
            int colorIndex = -1;
            // Rows are in price order, so equal prices sit next to each other and each price
            // change opens a new tier. For example, prices 10.5, 10.5, 10.4 give tiers 0, 0, 1.
            for(int i=0; i < level2QuoteList.size(); i++)
            {
                Level2Quote quote = (Level2Quote) level2QuoteList.get(i);
                if(quote.getPrice() != previousPrice)
                {
                    colorIndex++;   // new price tier
                    previousPrice = quote.getPrice();
                }
                quote.setTierIndex(colorIndex);     // update the quote
                maxColorIndex = Math.max(maxColorIndex, colorIndex);   // update the max color index
            }
        }
    }

    public int getMaxColorIndex()
    {
        return maxColorIndex;
    }

    /** @return the size of this table */
    public int getSize()
    {
        return level2QuoteList.size();
    }

    /** gets the level2 object for the row specified */
    public Level2Quote getRow( int row)
    {
        return (Level2Quote) level2QuoteList.get( row);
    }

    /** gets the value at the given cell */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        Level2Quote quote = getRow( rowIndex);
        // getRow throws for an out-of-range row, so this check only covers null elements. Any
        // column other than 0 to 2 yields null.
        if(quote != null)
        {
            switch(columnIndex)
            {
            case 0:
                return quote.getMarketMaker();
            case 1:
                return new Double( quote.getPrice());
            case 2:
                return new Integer( quote.getSize());
            }
        }
        return null;
    }

	/**
	 * Updates the list based on the latest published level2 quote
	 *
	 */
	public void refreshData()
	{
		// Collects the market makers seen in the order maps during this pass. It is used below to
		// decide which buckets are dropped after copying.
		marketMakerSet.clear();;
			
		// Lock order is this map, then exchangeMap, then each order map, then level2QuoteList. Any
		// other code taking several of these must follow the same order.
		synchronized (priceLevelToMarketMakerMap)
		{
			synchronized(exchangeMap )
			{
				Iterator ei = exchangeMap.entrySet().iterator();
				while ( ei.hasNext())
				{
					Map.Entry exchangeEntry = (Map.Entry) ei.next();
					Map orderMap = (Map) exchangeEntry.getValue();
					synchronized( orderMap)
					{
						Iterator it = orderMap.values().iterator();
						while (it.hasNext())
						{
							Order order = (Order) it.next();
							String marketMaker = order.getMarketMaker();
							Double priceLevel = order.getPrice();
							int size = order.getSize();
							
							marketMakerSet.add( marketMaker);
							
							Map marketMakerToLevel2QuoteMap = (Map) priceLevelToMarketMakerMap.get(priceLevel);							
							if (marketMakerToLevel2QuoteMap == null)
							{
								marketMakerToLevel2QuoteMap = new LinkedHashMap();
								priceLevelToMarketMakerMap.put(priceLevel, marketMakerToLevel2QuoteMap);
							}
							
							Level2Quote level2Quote = (Level2Quote)marketMakerToLevel2QuoteMap.get( marketMaker);
							if ( level2Quote == null)
							{
								level2Quote = new Level2Quote();
								level2Quote.setMarketMaker(marketMaker);
								level2Quote.setPrice(priceLevel.doubleValue());
								marketMakerToLevel2QuoteMap.put( marketMaker, level2Quote);
							}
							// Sizes add up, so one market maker at one price on two exchanges (100
							// and 200) shows as 300.
							level2Quote.setSize( level2Quote.getSize() + size );
						}
					}
				}
				// The row list is rebuilt from the sorted map, so rows follow price order, and
				// insertion order within a level.
				synchronized (level2QuoteList)
				{
					level2QuoteList.clear(); 	
					Iterator it = priceLevelToMarketMakerMap.entrySet().iterator();
					while (it.hasNext())
				    {
				    	Map.Entry entry = (Map.Entry) it.next();
				    	Map marketMakerToLevel2QuoteMap = (Map) entry.getValue();
				    	Iterator i = marketMakerToLevel2QuoteMap.entrySet().iterator();
				    	while (i.hasNext())
				    	{
				    		Map.Entry e = (Map.Entry) i.next();
						   
				    		// The quote is copied to the rows before its map entry is removed.
				    		// This pass still shows it, and the next pass rebuilds it from a zero
				    		// size.
				    		level2QuoteList.add(e.getValue());
						   
				    		if ( marketMakerSet.contains( e.getKey()))
				    			i.remove();
					
				    	}
				    	// No empty price levels are left in the map.
				    	if (marketMakerToLevel2QuoteMap.size() == 0)
				    	{
				    		it.remove();
				    	}
				    }
				}

			}
		}
		
	}

	/**
	 * Delegates to removeQuote(String), which does nothing for this list
	 * 
	 * @param marketSource the source (ie; "NYS", "NAS", etc.)
	 * @param marketMaker the market maker (ie; "DRSL')
	 */
	public void removeQuote( String marketSource, String marketMaker)
    {
        removeQuote( marketMaker);
    }

	/**
	 * Does nothing for this list
	 * @param marketMaker the market maker (ie; "DRSL')
	 */
	public void removeQuote( String marketMaker)
    {
    }

    public void reOrderBook(String markerMaker, Double price, boolean bid)
    {
    }

	/**
	 * Returns an array of level2 quote objects
	 * @return Level2Quote[] containing all non null quotes
	 */
	public Level2Quote[] toArray()
	{
		synchronized (level2QuoteList)
		{
			return (Level2Quote[])level2QuoteList.toArray( new Level2Quote[level2QuoteList.size()]);
		}
	}

	/**
	 * Updates the specified quote
	 * 
	 * @param marketSource the source (ie; "NYS", "NAS", etc.)
	 * @param marketMaker the market maker (ie; "DRSL')
	 * @param symbol the symbol being quoted
	 * @param price the price that the MM is quoting
	 * @param size the size that the MM is quoting
	 */
	public void updateQuote( String marketSource, String marketMaker, String symbol, double price, double size)
	{
		Double priceLevel = new Double(price);

		synchronized(priceLevelToMarketMakerMap)
	    {
			// Entries for a new market maker are stored only for a positive price. A zero or
			// negative price for an unknown market maker is ignored.
			Double oldPriceLevel = (Double)marketMakerToPriceLevelMap.get(marketMaker);
			
			if ( oldPriceLevel == null)
			{
				if ( price > 0)
				{
					marketMakerToPriceLevelMap.put( marketMaker, priceLevel);
					
					Level2Quote level2Quote = new Level2Quote();
					level2Quote.setMarketMaker(marketMaker);
					level2Quote.setPrice(price);
					level2Quote.setSize(size);
					
					Map marketMakerToLevel2QuoteMap = (Map) priceLevelToMarketMakerMap.get(priceLevel);
					if (marketMakerToLevel2QuoteMap == null)
					{
						marketMakerToLevel2QuoteMap = new LinkedHashMap();
						priceLevelToMarketMakerMap.put(priceLevel, marketMakerToLevel2QuoteMap);
					}
					marketMakerToLevel2QuoteMap.put( marketMaker, level2Quote);
				}
			}
			else if ( price != 0 && !oldPriceLevel.equals(priceLevel))
			{
				// The price moved: the same Level2Quote object is taken out of its old level,
				// which is dropped if now empty, and put in the new level.
				marketMakerToPriceLevelMap.put( marketMaker, priceLevel);
				
				Map marketMakerToLevel2QuoteMap = (Map) priceLevelToMarketMakerMap.get(oldPriceLevel);
				// This relies on both maps agreeing; a market maker missing from its recorded
				// level would give a null here.
				Level2Quote level2Quote = (Level2Quote) marketMakerToLevel2QuoteMap.remove( marketMaker);
				if ( marketMakerToLevel2QuoteMap.isEmpty())
				{
					priceLevelToMarketMakerMap.remove(oldPriceLevel);
				}
				
				level2Quote.setPrice( price);
			    level2Quote.setSize( size);
				
			    marketMakerToLevel2QuoteMap = (Map) priceLevelToMarketMakerMap.get(priceLevel);
				if (marketMakerToLevel2QuoteMap == null)
				{
					marketMakerToLevel2QuoteMap = new LinkedHashMap();
					priceLevelToMarketMakerMap.put(priceLevel, marketMakerToLevel2QuoteMap);
				}
				marketMakerToLevel2QuoteMap.put( marketMaker, level2Quote);
			}
			else /// same price, or no price given
			{
				// Same price, or price 0 for a known market maker: the old price is kept and only
				// the size changes.
				Map marketMakerToLevel2QuoteMap = (Map) priceLevelToMarketMakerMap.get(oldPriceLevel);
				Level2Quote level2Quote = (Level2Quote) marketMakerToLevel2QuoteMap.get( marketMaker);
				level2Quote.setSize( size);
			}
	    }
	}

	public void updateQuote( String marketSource, String marketMakerID, String symbol, double priceLevel, double size, Map otherData)
	{
		updateQuote( marketSource, marketMakerID, symbol, priceLevel, size);
	}

	public void updateQuote( String symbol, Level2Data[] data)
	{
		if (data == null)
			return;
		double priceLevel = 0;
		int size = 0;
		// Entries are applied in array order, so a later entry for the same market maker wins. A
		// null array changes nothing.
		for (int i = 0; i < data.length; i++)
		{
			if (type == Level2Quote.BID)
			{
				priceLevel = data[i].getBid();
				size = data[i].getBidSize();
			}
			else
			{
				priceLevel = data[i].getAsk();
				size = data[i].getAskSize();
			}
			updateQuote( data[i].getSource(), data[i].getMarketMaker(), symbol, priceLevel, size);
		}
	}

	/**
	 * This is the live synchronized map. Callers that iterate it must synchronize on it, as
	 * refreshData does.
	 */
	public Map getExchangeMap()
	{
		return exchangeMap;
	}	
}
