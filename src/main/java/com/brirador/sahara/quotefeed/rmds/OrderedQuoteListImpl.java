package com.brirador.sahara.quotefeed.rmds;

import com.brirador.sahara.quotefeed.level2.Level2Data;
import com.brirador.sahara.quotefeed.level2.Level2Quote;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteList;
import com.brirador.sahara.quotefeed.level2.PriceComparator;
import com.brirador.sahara.quotefeed.level2.utils.PriceListComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class OrderedQuoteListImpl implements OrderedQuoteList {
	
	private final transient HashMap priceLevelToQuoteListMap = new HashMap();
	private final transient HashMap marketMakerIDToPriceLevelMap = new HashMap();
	
	private final transient Object flattenedLock = new Object();
	
	//Keep array of ordered Quotes
	private Level2Quote[] flattenedQuotes = new Level2Quote[256];
	//Keep array of ordered price levels
	private Double[] priceLevels = new Double[256];
	
	//Used for flatting the hashmap to an ordered array
	private ArrayList flattenQuotesArrayList = new ArrayList();
	
	//Current size of flattenedQuotes
	private int flattenedQuotesLength;
	
	//Ticker symbol that's associated with this quote book.
	private String symbol;
	private PriceListComparator priceComparator;
	
	//Holds whether this quote book is Bid or Ask.
	//Level2Quote.BID or Level2Quote.ASK
	private int type;
	
	public OrderedQuoteListImpl(Comparator comparator, int type) {
		
		//Force the pricing comparator sorting
		if(comparator instanceof PriceComparator) {
			//Just get the order, we don't care about the setting the bidMarketMaker, used for sorting 
			//MarketMakers if pricing is the same
			priceComparator = new PriceListComparator(((PriceComparator)comparator).isAscendingOrder()); 
		} else {
			//Always assume that the type of Comparator is the correct type.
		    priceComparator = (PriceListComparator)comparator;
		}
	
		
		this.type = type;
		
	}
	
	//Update/insert/delete  a quote in the book
	public void updateQuote(String marketSource, String marketMakerID, String symbol, double priceLevel, double size) {
		
		synchronized(flattenedLock) {
	
			if(!symbol.equals(this.symbol)) {
				//Symbol is brand new so we have to reset the book since old book
				//may already exist.
				priceLevelToQuoteListMap.clear();
				marketMakerIDToPriceLevelMap.clear();	
				this.symbol = symbol;
			}
			
			//Find out if this quote exists by checking if the marketMakerID has a pricelevel
			//associated with it.
		
			//If this market maker exists for this symbol than clear it out from 
			//priceLevelToQuoteList map
			Double oldPriceLevel = (Double)marketMakerIDToPriceLevelMap.get(marketMakerID);
			
			Level2Quote newQuote = null;
			if(oldPriceLevel != null) {
				
				//Find the Priceleve associated with the old Quote for this market maker and remove it
				LinkedList list = (LinkedList)priceLevelToQuoteListMap.get(oldPriceLevel);
				for(Iterator it = list.iterator(); it.hasNext();) {
					
					Level2Quote quote = (Level2Quote)it.next();
					if(quote.getMarketMaker().equals(marketMakerID)) {	
						newQuote = quote;
						
						//Remove quote for this price level because it has been updated or 
						//deleted anyway.
						it.remove();
						break;
					}	
				}
			}
			
			if((priceLevel > 0) && (size > 0)) {
				
				Double newPriceLevel = new Double(priceLevel);
				
				//Update the marketMakerIDToPriceLevelMap
				marketMakerIDToPriceLevelMap.put(marketMakerID, newPriceLevel);
				
				if(newQuote == null) {
					newQuote = newQuote(marketSource, marketMakerID, symbol);
				} else {
					newQuote.setMarketMaker(marketMakerID);
				}
				
				newQuote.setPrice(priceLevel);
				newQuote.setSize(size);
				
				//Nobdy can access the flattenedQuotes here
				LinkedList list = (LinkedList)priceLevelToQuoteListMap.get(newPriceLevel);
				if(list == null) {
					list = new LinkedList();
					priceLevelToQuoteListMap.put(newPriceLevel, list);
				}
				
				//Append quote to end of list
				list.addLast(newQuote);
				
			} else {
				//Quote was deleted, so forget its price level
				marketMakerIDToPriceLevelMap.remove(marketMakerID);
			}

		}
	}
	
	public void updateQuote(String marketSource, String marketMakerID, String symbol, double priceLevel, double size, Map otherData) {
		updateQuote(marketSource, marketMakerID, symbol, priceLevel, size);
	}
	
	public void updateQuote(String symbol, Level2Data[] data) {
		
		synchronized(flattenedLock) {
			
			//Rebuild the whole book from the given snapshot.
		
			if(data == null || data.length == 0) {
				return;
			}
			
			this.symbol = symbol;
			
			priceLevelToQuoteListMap.clear();
			marketMakerIDToPriceLevelMap.clear();
			
			//Create new quote object to add to the linkedlist
			if(type == Level2Quote.BID) {
				updateBidBook(data);
			} else {
				updateAskBook(data);
			}		
	
		}
	}
	
	private void updateBidBook(Level2Data[] data) {
		Level2Quote newQuote = null;
		for(int i=0; i<data.length;i++) {
			
			Level2Data l2Data = data[i];
			
			if(l2Data.getBid() > 0.0d && l2Data.getBidSize() > 0) {
			
				Double newPriceLevel = new Double(l2Data.getBid());
				newQuote = newQuote(l2Data.getSource(), l2Data.getMarketMaker(), this.symbol);
				
				newQuote.setPrice(l2Data.getBid());
				newQuote.setSize(l2Data.getBidSize());
				marketMakerIDToPriceLevelMap.put(l2Data.getMarketMaker(), newPriceLevel);
				
				//Symbols dont change, so put in new Level2Quote
				LinkedList list = null;
				
				//Don't interrupt the flattening
				if(priceLevelToQuoteListMap.containsKey(newPriceLevel)) {
					list = (LinkedList)priceLevelToQuoteListMap.get(newPriceLevel);
				} else {
					list = new LinkedList();
					priceLevelToQuoteListMap.put(newPriceLevel, list);
				}
				
				//Append quote to end of list, can't be on list now, cause this is new
				list.addLast(newQuote);
			}
		}

	}
	
	private void updateAskBook(Level2Data[] data) {
		Level2Quote newQuote = null;
		for(int i=0; i<data.length;i++) {	
			Level2Data l2Data = data[i];
			
			if(l2Data.getAsk() > 0.0d && l2Data.getAskSize() > 0) {
				Double newPriceLevel = new Double(l2Data.getAsk());
				newQuote = newQuote(l2Data.getSource(), l2Data.getMarketMaker(), this.symbol);
				
				newQuote.setPrice(l2Data.getAsk());
				newQuote.setSize(l2Data.getAskSize());
				marketMakerIDToPriceLevelMap.put(l2Data.getMarketMaker(), newPriceLevel);
				
				LinkedList list = null;
				
				//Don't interrupt the flattening
				if(priceLevelToQuoteListMap.containsKey(newPriceLevel)) {
					list = (LinkedList)priceLevelToQuoteListMap.get(newPriceLevel);
				} else {
					list = new LinkedList();
					priceLevelToQuoteListMap.put(newPriceLevel, list);
				}
				
				//Append quote to end of list, can't be on list now, cause this is new
				list.addLast(newQuote);	
			}

		}

	}
	
	public Level2Quote getQuote(String marketMaker) {
		return null;
	}
	
	public Level2Quote getQuote(String marketSource, String marketMaker) {
		return null;
	}
	
	public void removeQuote(String marketMaker) {

	}
	
	public void removeQuote(String marketSource, String marketMaker) {

	}
	
	public Level2Quote newQuote(String marketSource, String marketMaker, String symbol) {
		return new Level2Quote(marketSource, marketMaker, symbol);	
	}
	
	private int maxColorIndex = -1;
	 public int getMaxColorIndex(){
		return maxColorIndex  ;
	}

    public void determineColorIndexes() {
       
        double previousPrice = -1d;
        Level2Quote quote;
        int colorIndex = -1;
        for (int i = 0; i < flattenedQuotesLength; i++) {
        	
			quote = flattenedQuotes[i];
        	
            if (quote.getPrice() !=  previousPrice){
                colorIndex++;
                previousPrice = quote.getPrice();
            }
            
            quote.setTierIndex(colorIndex);
            maxColorIndex = Math.max(maxColorIndex, colorIndex);
        }
    }

    /**
	 * Return the number of quotes in the flattened book
	 */
	public int getSize() {
		return flattenedQuotesLength;
	}
	
	//Refresh the arrays in this quotebook. This is important when dealing with
	//arrays instead of dynamic containers. Assume locks on quotebook are front end
	//gui locks external of this refresh method.
	public void refreshData() {	
	    
		synchronized(flattenedLock) {
		
			flattenQuotesArrayList.clear();
			flattenedQuotesLength = 0;
		
			int size = priceLevelToQuoteListMap.size();
		
			if(size == 0) {
				return;
			}
		
			//TODO: Optimization, keep the order of the priceLevels array using a binary
			//search the keys and add. Then without using the comparator return and entire
			//collection.
			priceLevels = (Double[])priceLevelToQuoteListMap.keySet().toArray(priceLevels);
			Arrays.sort(priceLevels, 0, size, priceComparator);
			
			//Optimization - Don't put in any zeros.  This isn't safe but the
			//gui shouldn't display bid/ask zeros.
			int i = (priceLevels[0].doubleValue() == 0) ? 1 : 0;
		
			for(; i<size; i++) {
		
				LinkedList list =(LinkedList)priceLevelToQuoteListMap.get(priceLevels[i]);
				flattenedQuotesLength += list.size();
			
				flattenQuotesArrayList.addAll(list);
			}
			
			flattenedQuotes = (Level2Quote[])flattenQuotesArrayList.toArray(flattenedQuotes);
	    
		}
		
	}
	
	public Level2Quote getRow(int row){
		return flattenedQuotes[row];
	}
	
	public Level2Quote[] toArray() {
		//Copy values so we don't lock during display of data.
		Level2Quote[] quoteCopy;
		synchronized(flattenedLock) {
			quoteCopy = new Level2Quote[flattenedQuotesLength];
			System.arraycopy(flattenedQuotes, 0, quoteCopy, 0, flattenedQuotesLength);
		}
		
		return quoteCopy;
	}
	
	public Object getValueAt(int row, int col){
		Level2Quote quote = getRow(row);
		
		if(quote != null){
			switch(col){
				case 0:
					return quote.getMarketMaker();
				case 1:
					return new Double(quote.getPrice());
				case 2:
					return new Integer(quote.getSize());
				default:
					break;
			}
		}

		return null;
	}
	
	public Object clone() {
		OrderedQuoteListImpl list = null;
		try {
			list = new OrderedQuoteListImpl((Comparator)priceComparator, type);
			//The clone gets quotes and lists of its own, in the same order
			for(Iterator lists = priceLevelToQuoteListMap.values().iterator(); lists.hasNext();) {
				for(Iterator quotes = ((LinkedList)lists.next()).iterator(); quotes.hasNext();) {
					Level2Quote quote = (Level2Quote)quotes.next();
					list.updateQuote(quote.getMarketSource(), quote.getMarketMaker(), symbol, quote.getPrice(), quote.getSize());
				}
			}
			System.arraycopy(priceLevels, 0, list.priceLevels, 0, priceLevels.length);
			list.symbol = symbol;
			return list;
		} catch(Throwable t) {
			return null;
		}
	}
	
	public void reOrderBook(String marketMakerID, Double priceLevel, boolean bid) {
	}
	
	public void clear() {
		synchronized(flattenedLock) {
			priceLevelToQuoteListMap.clear();
			marketMakerIDToPriceLevelMap.clear();
			this.flattenQuotesArrayList.clear();
			this.flattenedQuotesLength = 0;
			flattenedQuotes = new Level2Quote[256];
		}
	}
	
}
