package com.brirador.sahara.quotefeed.bloomberg.java;

import com.brirador.sahara.quotefeed.level2.Level2Data;
import com.brirador.sahara.quotefeed.level2.Level2Quote;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One side of a book with a fixed number of preallocated levels. update rewrites the level objects
 * in place. getRow, getQuote, getValueAt and getSize read only the list of positive-price levels
 * that the last toArray call built.
 */
public class BloombergOrderedQuoteList implements OrderedQuoteList
{
	private List<Level2Quote> nonzeroLevel2Quotes;
	private Level2Quote[] quoteLevels;
	private int levels;
	private int maxColorIndex;
	private  int quoteListSize;
	private  String prefix;
	/**
	 * @param askList
	 */
	public BloombergOrderedQuoteList(boolean askList)
	{
		// Defaults to five levels.
		this(askList, 5);
	}
	
	public BloombergOrderedQuoteList(boolean askList, int nLevels)
	{
		levels = nLevels;
		prefix = askList ? "BestAsk" : "BestBid";
		nonzeroLevel2Quotes = new ArrayList<Level2Quote>(levels);
		quoteLevels = new Level2Quote[levels];
		// Reports the full depth until the first toArray call replaces it with the count of
		// positive-price levels.
		quoteListSize = levels;
		for (int i = 0; i < levels; i++)
		{
			// Levels are numbered from 1, so names run prefix+"1" to prefix+levels.
			quoteLevels[i] = createEmptyLevel2Quote(i+1);
		}
		maxColorIndex = 0;
	}
	
	private Level2Quote createEmptyLevel2Quote(int level)
	{
		
			Level2Quote l2Quote = new Level2Quote("BB", prefix+level, "");
			l2Quote.setPrice(0.0);
			l2Quote.setSize(0.0);
			l2Quote.setTierIndex(0);
			return l2Quote;
	}
	
	/**
	 * @param index
	 * @param price
	 */
	synchronized void setPrice(int index, double price)
	{
		// index is zero-based and must be below levels, or the array access throws.
		quoteLevels[index].setPrice(price);
		
	}

	/**
	 * @param index
	 * @param size
	 */
	synchronized void setSize(int index, int size)
	{
		quoteLevels[index].setSize(size);
		
	}

	/**
	 * @param prices
	 * @param sizes
	 */
	synchronized void update(double[] prices, int[] sizes)
	{
		// prices and sizes need at least levels entries. An entry with a negative price or size is
		// skipped, and later entries move up and are renamed for their new slot. For example,
		// prices {10.5, -1, 10.4} with three levels fill slots 1 and 2, and slot 3 is blanked
		// below.
		int pIndex = 0;
		for (int i = 0; i < levels; i++)
		{
			Level2Quote l2Quote = quoteLevels[pIndex];
			if (prices[i] >= 0 && sizes[i] >= 0)
			{
				l2Quote.setPrice(prices[i]);
				l2Quote.setSize(sizes[i]);
				l2Quote.setMarketMaker(prefix+Integer.toString(pIndex+1));
				pIndex++;
			}
		}
		// Blanks the slots left over, so quotes from an earlier update do not survive.
		for (; pIndex < levels; pIndex++)
		{
			Level2Quote l2Quote = quoteLevels[pIndex];
			l2Quote.setPrice(0.0);
			l2Quote.setSize(0.0);
			l2Quote.setMarketMaker("");
		}
		// The tier rises each time a level's price differs from the level above it. Prices 10.5,
		// 10.5, 10.4, 0, 0 give tiers 0, 0, 1, 2, 2 and maxColorIndex 2; blank levels form a tier
		// of their own. Level 0's tier is not touched here.
		maxColorIndex = 0;
		double lastPrice = quoteLevels[0].getPrice();
		for (int i = 1; i < levels; i++)
		{
			if (quoteLevels[i].getPrice() != lastPrice)
			{
				lastPrice = quoteLevels[i].getPrice();
				maxColorIndex++;
			}
			quoteLevels[i].setTierIndex(maxColorIndex);
		}
	}

	/* (non-Javadoc)
	 * @see com.brirador.sahara.quotefeed.level2.OrderedQuoteList#getMaxColorIndex()
	 */
	@Override
	public synchronized int getMaxColorIndex()
	{
		return maxColorIndex;
	}
	/* (non-Javadoc)
	 * @see com.brirador.sahara.quotefeed.level2.OrderedQuoteList#getQuote(java.lang.String, java.lang.String)
	 */
	@Override
	public synchronized Level2Quote getQuote(String marketSource, 
			String marketMaker)
	{
		// Searches only the list built by the last toArray call, so this returns null before the
		// first call.
		for (int i = 0; i  < nonzeroLevel2Quotes.size(); i++)
		{
			Level2Quote q = nonzeroLevel2Quotes.get(i);
			if (marketSource.equals(q.getMarketSource()) &&
					marketMaker.equals(q.getMarketMaker()))
			{
				return q;
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.brirador.sahara.quotefeed.level2.OrderedQuoteList#getQuote(java.lang.String)
	 */
	@Override
	public synchronized Level2Quote getQuote(String marketSource)
	{
		for (int i = 0; i  < nonzeroLevel2Quotes.size(); i++)
		{
			Level2Quote q = nonzeroLevel2Quotes.get(i);
			if (marketSource.equals(q.getMarketSource()))
			{
				return q;
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.brirador.sahara.quotefeed.level2.OrderedQuoteList#getRow(int)
	 */
	@Override
	public synchronized Level2Quote getRow(int row)
	{
		Level2Quote quote = null;
		// A row outside the current positive-price list gives null rather than an exception.
		if ((row >= 0) && (row < nonzeroLevel2Quotes.size())) {
			quote = nonzeroLevel2Quotes.get(row);
		}
		return quote;
	}

	/* (non-Javadoc)
	 * @see com.brirador.sahara.quotefeed.level2.OrderedQuoteList#getSize()
	 */
	@Override
	public synchronized int getSize()
	{
		return quoteListSize;
	}

	/* (non-Javadoc)
	 * @see com.brirador.sahara.quotefeed.level2.OrderedQuoteList#getValueAt(int, int)
	 */
	@Override
	public synchronized Object getValueAt(int rowIndex, int columnIndex)
	{
		Level2Quote q = getRow(rowIndex);
		if (q != null) {
			// Column 0 is the name, 1 the price and 2 the size; any other column gives null.
			switch (columnIndex) {
				case 0 :
					return q.getMarketMaker();

				case 1 :
					return new Double(q.getPrice());

				case 2 :
					return new Integer(q.getSize());
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.brirador.sahara.quotefeed.level2.OrderedQuoteList#toArray()
	 */
	@Override
	public synchronized Level2Quote[] toArray()
	{
		if ((quoteLevels == null) || (quoteLevels.length == 0)) {
			return new Level2Quote[0];
		}
		// Rebuilding here is a side effect that getRow, getQuote and getSize depend on. Only
		// strictly positive prices are kept, so blanked levels drop out.
		nonzeroLevel2Quotes.clear();
		for (Level2Quote l2q : quoteLevels)
		{
			if(l2q.getPrice() > 0.0)
				nonzeroLevel2Quotes.add(l2q);
		}
		quoteListSize = nonzeroLevel2Quotes.size();
		return nonzeroLevel2Quotes.toArray(new Level2Quote[quoteListSize]);
	}

	/**
	 * Creates and returns a copy of this object.
	 * The precise meaning of "copy" may depend on the class of the object. The general intent is
	 * that, for any object x, the expression: x.clone() != x will be true, and that the expression:
	 * x.clone().getClass() == x.getClass() will be true, but these are not absolute requirements

	 * @return    a clone of this instance, or null if cloning is not supported.
	 */
	@Override
	public synchronized Object clone()
	{
		Object newObj = null;
		try {
				// Object.clone is shallow, so a copy shares the level array and the list with this
				// instance. If cloning is refused, this returns null.
				newObj = super.clone();
			}
		catch (CloneNotSupportedException cloneNotSupportedException)
		{
				newObj = null;
			}
		return newObj;
	}
	/* (non-Javadoc)
	 * @see com.brirador.sahara.quotefeed.level2.OrderedQuoteList#clear()
	 */
	@Override
	public void clear()
	{
		
	}

	/* (non-Javadoc)
	 * @see com.brirador.sahara.quotefeed.level2.OrderedQuoteList#determineColorIndexes()
	 */
	@Override
	public void determineColorIndexes()
	{
		
	}

	/* (non-Javadoc)
	 * @see com.brirador.sahara.quotefeed.level2.OrderedQuoteList#refreshData()
	 */
	@Override
	public void refreshData()
	{
		
		
	}

	/* (non-Javadoc)
	 * @see com.brirador.sahara.quotefeed.level2.OrderedQuoteList#removeQuote(java.lang.String, java.lang.String)
	 */
	@Override
	public void removeQuote(String marketSource, String marketMaker)
	{
		
		
	}

	/* (non-Javadoc)
	 * @see com.brirador.sahara.quotefeed.level2.OrderedQuoteList#removeQuote(java.lang.String)
	 */
	@Override
	public void removeQuote(String marketMaker)
	{
		
		
	}

	/* (non-Javadoc)
	 * @see com.brirador.sahara.quotefeed.level2.OrderedQuoteList#reOrderBook(java.lang.String, java.lang.Double, boolean)
	 */
	@Override
	public void reOrderBook(String marketMaker, Double price, boolean bid)
	{
		
		
	}

	
	
	/* (non-Javadoc)
	 * @see com.brirador.sahara.quotefeed.level2.OrderedQuoteList#updateQuote(java.lang.String, com.brirador.sahara.quotefeed.level2.Level2Data[])
	 */
	@Override
	public void updateQuote(String symbol, Level2Data[] data)
	{
		
		
	}
	
	
	/* (non-Javadoc)
	 * @see com.brirador.sahara.quotefeed.level2.OrderedQuoteList#updateQuote(java.lang.String, java.lang.String, java.lang.String, double, double, java.util.Map)
	 */
	@Override
	public void updateQuote(String marketSource, String marketMakerID,
			String symbol, double priceLevel, double size, Map otherData)
	{
		
		
	}
	
	/* (non-Javadoc)
	 * @see com.brirador.sahara.quotefeed.level2.OrderedQuoteList#updateQuote(java.lang.String, java.lang.String, java.lang.String, double, double)
	 */
	@Override
	public void updateQuote(String marketSource, String marketMakerID, String symbol,
			double priceLevel, double size)
	{
		
		
	}
	
	
	
}
