package com.brirador.sahara.quotefeed.tal.jni;

import com.brirador.sahara.quotefeed.level2.Level2Data;
import com.brirador.sahara.quotefeed.level2.Level2Quote;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteList;
import com.brirador.sahara.quotefeed.level2.PriceComparator;
import com.brirador.sahara.quotefeed.level2.utils.PriceListComparator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Book side for one symbol. Quotes are grouped by price level in a map sorted by the comparator.
 * level2Quotes is a flat snapshot rebuilt only by refreshData, so getSize, getRow, getValueAt and
 * toArray show the last refresh rather than the latest update.
 */
public final class OrderedQuoteListImpl implements OrderedQuoteList {
	private Map priceLevelToQuoteListMap;
	private Map marketMakerIDToPriceLevelMap;
	private List level2Quotes;
	private Comparator priceComparator;
	private String symbol;
	private int type;
	private int maxColorIndex;
	
	public OrderedQuoteListImpl(Comparator priceComparator, int type) {
		// A PriceComparator is replaced by a PriceListComparator with the same ascending flag. Any
		// other comparator is used as given for the Double price keys.
		if(priceComparator instanceof PriceComparator) {
			this.priceComparator = new PriceListComparator(
				((PriceComparator)priceComparator).isAscendingOrder());
		} else {
			this.priceComparator = priceComparator;	
		}
		this.type = type;
		priceLevelToQuoteListMap = new TreeMap(this.priceComparator);
		marketMakerIDToPriceLevelMap = new HashMap();
		level2Quotes = new ArrayList();
	}

	public synchronized void updateQuote(String marketSource, String marketMakerID, String symbol, double priceLevel, double size) {
		// Quotes from source "SPL" are dropped before any state changes.
		if("SPL".equals(marketSource)) {
			return;
		}
		Level2Quote quote;
		// symbol must not be null. A new symbol clears both maps, so levels from the previous
		// symbol never mix in. level2Quotes keeps the old rows until the next refreshData.
		if(!symbol.equals(this.symbol)) {
			priceLevelToQuoteListMap.clear();
			marketMakerIDToPriceLevelMap.clear();
			this.symbol = symbol;
		}  
		
		//check to see if this market maker previously had a price level
		Double oldPriceLevel = (Double)marketMakerIDToPriceLevelMap.get(marketMakerID);
		
		//remove the old level from the price level map if necessary
		if(oldPriceLevel != null) {
			List quotes = (List)priceLevelToQuoteListMap.get(oldPriceLevel);
			if(quotes != null) {
				Iterator it = quotes.iterator();
				while(it.hasNext()) {
					quote = (Level2Quote)it.next();
					// Only the first quote with this market maker ID is removed from its old
					// level. The map holds one level per ID.
					if(quote.getMarketMaker().equals(marketMakerID)) {
						it.remove();
						break;
					}
				}
				//if there are no more quotes for this price level in the map,
				//remove it to avoid memory leaks
				if(quotes.size() == 0) {
					priceLevelToQuoteListMap.remove(oldPriceLevel);
				}
			}
		}
		
		//check to see if the new tick has a valid price and size
		if(priceLevel > 0 && size > 0) {
			//create a Double version of the price level so it can be used as a map key. 
			Double newPriceLevel = new Double(priceLevel);
			
			//add the new quote to the map so future quotes from the same MM will be found if necessary
			marketMakerIDToPriceLevelMap.put(marketMakerID, newPriceLevel);
			
			//add the new quotes into the price level map
			Level2Quote newQuote = newQuote(marketSource, marketMakerID, symbol, priceLevel, size);
			// Level lists are only ever created as LinkedList here, which makes the cast hold.
			LinkedList quoteList = (LinkedList)priceLevelToQuoteListMap.get(newPriceLevel); 
			
			//if there are no quotes for this price level, create a new quotes list to add them into.
			if(quoteList == null) {
				quoteList = new LinkedList();
				priceLevelToQuoteListMap.put(newPriceLevel, quoteList);
			}
			
			//sources other than these keep only one quote per price level, so drop the previous one
			if(!"NAS".equals(marketSource) && !"LSE".equals(marketSource) && !"TOR".equals(marketSource) && !"ADF".equals(marketSource) && !"VAN".equals(marketSource)) { 
				Iterator it = quoteList.iterator();
				while(it.hasNext()) {
					quote = (Level2Quote)it.next();
					//if another quote for this source was found, remove it
					if(quote.getMarketSource() != null && quote.getMarketSource().equals(marketSource)) {
						it.remove();
						break;
					}
				}
			}
			
			// Appending keeps the quotes within one level in arrival order.
			quoteList.addLast(newQuote);

		
		} else {
			//if we were sent a cancel, we need to remove this market maker from the map
			marketMakerIDToPriceLevelMap.remove(marketMakerID);
		}
		
		
	}
	
	/**
	 * changedData is not used.
	 */
	public synchronized void updateQuote(String marketSource, String marketMakerID, String symbol, double priceLevel, double size, Map changedData) {
		updateQuote(marketSource, marketMakerID, symbol, priceLevel, size);
	}
	
	/**
	 * Reads the bid or ask side depending on type. Each entry goes through the single-quote
	 * update, so a zero price or size cancels that market maker.
	 */
	public synchronized void updateQuote(String symbol, Level2Data[] level2Data) {
		if(level2Data == null) {
			return;
		}
		double priceLevel = 0;
		int size = 0;
		for(int i=0; i<level2Data.length; i++) {
			if(type == Level2Quote.BID) {
				priceLevel = level2Data[i].getBid();
				size = level2Data[i].getBidSize(); 
			} else {
				priceLevel = level2Data[i].getAsk();
				size = level2Data[i].getAskSize(); 
			}
			updateQuote(level2Data[i].getSource(), level2Data[i].getMarketMaker(), symbol, priceLevel, size);
		}	
	}
	
	private Level2Quote newQuote(String marketSource, String marketMaker, String symbol, double priceLevel, double size) {
		Level2Quote quote = new Level2Quote(marketSource, marketMaker, symbol);
		quote.setPrice(priceLevel);
		quote.setSize(size);
		return quote;
	}
	
	public void removeQuote(String marketMakerID) {
		
	}
	public Level2Quote getQuote(String marketMakerID) {
		return null;
	}
	
	public Level2Quote getQuote(String marketSource, String marketMakerID) {
		return null;
	}
	
	public void determineColorIndexes() {
	}
	
	public synchronized int getSize() {
		return level2Quotes.size();
	}

	/**
	 * Every quote in one price level gets the same tier index, counting from 0 in comparator
	 * order. For example, levels holding 2, 1 and 3 quotes give tiers 0,0,1,2,2,2 and
	 * maxColorIndex 3, the number of levels.
	 */
	public synchronized void refreshData() {
		Level2Quote quote;
		List quoteList;
		Iterator it;
		
		level2Quotes.clear();
		maxColorIndex = 0;
		
		it = priceLevelToQuoteListMap.values().iterator();
		
		while(it.hasNext()) {
			quoteList = (List)it.next();
			for(int i=0; i<quoteList.size(); i++) {
				quote = (Level2Quote)quoteList.get(i);
				quote.setTierIndex(maxColorIndex);
				level2Quotes.add(quote);
			}
			maxColorIndex++;
		}
	}
	
	public synchronized int getMaxColorIndex() {
		return maxColorIndex;
	}

	public void clear() {
		
	}

	/**
	 * Columns are 0 for market maker, 1 for price and 2 for size. Any other column returns null. A
	 * row index outside the snapshot throws from ArrayList.get.
	 */
	public synchronized Object getValueAt(int row, int column) {
		Level2Quote quote = getRow(row);
		if(quote != null) {
			switch(column) {
			case 0: return quote.getMarketMaker();
			case 1: return new Double(quote.getPrice());
			case 2: return new Integer(quote.getSize());
			}
		}
		return null;
	}

	public synchronized Level2Quote getRow(int index) {
		return (Level2Quote)level2Quotes.get(index);
	}
	
	public void reOrderBook(String marketMakerID, Double pricePoint,
			boolean forward) {
		
	}

	/**
	 * The array is new, but its elements are the same quote objects.
	 */
	public synchronized Level2Quote[] toArray() {
		Level2Quote[] quotes = new Level2Quote[level2Quotes.size()];
		level2Quotes.toArray(quotes);
		return quotes;
	}
	
	/**
	 * The clone gets its own maps, but the per-level lists and the quotes are shared. Adding to or
	 * removing from an existing level list is therefore seen by both instances.
	 */
	public synchronized Object clone() {
		OrderedQuoteListImpl clonedQuoteList = new OrderedQuoteListImpl(priceComparator, type);
		clonedQuoteList.priceLevelToQuoteListMap.putAll(priceLevelToQuoteListMap);
		clonedQuoteList.marketMakerIDToPriceLevelMap.putAll(marketMakerIDToPriceLevelMap);
		clonedQuoteList.level2Quotes.addAll(level2Quotes);
		clonedQuoteList.symbol = symbol;
		clonedQuoteList.maxColorIndex = maxColorIndex;
		return clonedQuoteList;
	}

	public void removeQuote(String marketSource, String marketMakerID) {
		
	}
}
