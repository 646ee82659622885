package com.brirador.sahara.quotefeed.tal.jni;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Class to handle adding/removing/refreshing watchlists. Functionality includes
 * allowing you to specify an arbitrary default set of fids to include in every
 * watchlist refresh, while still allowing other fids to be added on certain
 * watchlists. MAX_SYMBOLS_PER_LIST allows you to set the max number of tickers
 * to include in any given watchlist.
 */
public class WatchListManager {
	/**
	 * maxSymbolsPerList must be at least 1. At 0 or below no symbol fits, and the loops that
	 * create lists until every symbol is placed never end.
	 */
	private final int MAX_SYMBOLS_PER_LIST;
	private final String ID_PREFIX;
	private Set defaultFids;
	private Map watchListIDToWatchListMap = new HashMap();
	private Map symbolToWatchListMap = new HashMap();
	private Set watchListsWithDefaultFids = new HashSet();
	private WatchListListener watchListListener;
	private int watchListIndex;

	public WatchListManager(int maxSymbolsPerList, String idPrefix,
			Set defaultFids, WatchListListener watchListListener) {
		MAX_SYMBOLS_PER_LIST = maxSymbolsPerList;
		ID_PREFIX = idPrefix;
		this.defaultFids = defaultFids;
		this.watchListListener = watchListListener;
	}

	/**
	 * Add the given symbol to an open watchlist with default settings. If none
	 * are available, a new one is created.
	 */
	public synchronized void add(String symbol) {
		// A symbol that is already tracked stays in its current list, even if that list has
		// non-default fids.
		if (symbolToWatchListMap.get(symbol) != null) {
			return;
		}

		Iterator i = watchListsWithDefaultFids.iterator();

		while (i.hasNext()) {
			WatchList watchList = (WatchList) i.next();
			if (watchList.getSymbols().size() < MAX_SYMBOLS_PER_LIST) {
				addToWatchList(watchList, symbol);
				return;
			}
		}

		WatchList watchList = createWatchList();
		addToWatchList(watchList, symbol);
	}

	/**
	 * Add the given symbols to open watchlists with default settings. As many
	 * new watchlists as necessary will be created in order to include all the
	 * symbols.
	 */
	public synchronized void add(Set symbols) {
		// The set is copied because addToWatchList removes the symbols it places. The caller's set
		// is left unchanged.
		Set tempSymbols = new HashSet(symbols);

		Iterator i = tempSymbols.iterator();
		String symbol;

		while (i.hasNext()) {
			symbol = (String) i.next();
			if (symbolToWatchListMap.get(symbol) != null) {
				i.remove();
			}
		}

		if (tempSymbols.size() == 0) {
			return;
		}

		i = watchListsWithDefaultFids.iterator();

		// Each call fills a list up to the limit. For example, with a limit of 100 and 95 held, 12
		// symbols give 5 placed here and 7 left over.
		while (i.hasNext() && tempSymbols.size() > 0) {
			WatchList watchList = (WatchList) i.next();
			if (watchList.getSymbols().size() < MAX_SYMBOLS_PER_LIST) {
				addToWatchList(watchList, tempSymbols);
			}
		}

		while (tempSymbols.size() > 0) {
			WatchList watchList = createWatchList();
			addToWatchList(watchList, tempSymbols);
		}
	}

	/**
	 * Adds the given symbol to a watchlist that contains the given fids.
	 */
	public synchronized void add(String symbol, Set fids) {
		// This strips non-numeric fids from the caller's own set.
		removeInvalidFids(fids);
		Set bookFids = new HashSet(defaultFids);
		bookFids.addAll(fids);

		WatchList watchList = (WatchList) symbolToWatchListMap.get(symbol);

		// If the symbol is already in a watchlist check to ensure it has the
		// same fids.
		// If they're not the same then delete from one watchlist and fall
		// through to the add cases. Otherwise return.
		if (watchList != null) {
			// Only an exact match of fids keeps the symbol where it is. A superset counts as
			// different.
			if (compareSets(watchList.getFids(), bookFids)) {
				return;
			}

			watchList.getSymbols().remove(symbol);
			symbolToWatchListMap.remove(symbol);
			// The symbol keeps the fids it already had. A list with {1,2,5}, defaults {1,2} and a
			// request for {7} give {1,2,5,7}.
			bookFids.addAll(watchList.getFids());
			Set tempSet = new HashSet();
			tempSet.add(symbol);
			watchListListener.deleteFromWatchList(watchList.getId(), tempSet);
		}

		watchList = findWatchListWithRoom(bookFids);

		if (watchList != null) {
			addToWatchList(watchList, symbol);
			return;
		}

		// Lists created with explicit fids are never put in watchListsWithDefaultFids, so
		// add(String) does not reuse them, even when their fids equal the defaults.
		watchList = createWatchList(bookFids);
		addToWatchList(watchList, symbol);
	}

	/**
	 * Same as above, except this goes through the provided set of symbols and
	 * ensures they are in an appropriate watchlist for the given fids. It will
	 * first look through the list for symbols that need to be removed from
	 * different watchlists so that each watchlist is only holding symbols with
	 * the same fids. This is to ensure that each watchlist will be able to be
	 * re-requested properly.
	 */
	public synchronized void add(Set symbols, Set fids) {
		removeInvalidFids(fids);
		Set bookFids = new HashSet(defaultFids);
		bookFids.addAll(fids);

		Set tempSymbols = new HashSet(symbols);
		Set newSymbols = new HashSet();
		Map watchListToSymbolSetMap = new HashMap();

		Iterator i = tempSymbols.iterator();
		String symbol;
		WatchList watchList;

		// Build up a map of watchlists and tickers that need to be removed from
		// them if needed
		while (i.hasNext()) {
			symbol = (String) i.next();

			watchList = (WatchList) symbolToWatchListMap.get(symbol);
			if (watchList == null) {
				newSymbols.add(symbol);
				continue;
			} else if (compareSets(watchList.getFids(), bookFids)) {
				// Symbols already in a list with exactly these fids are left alone.
				i.remove();
				continue;
			}

			Set tempSet = (Set) watchListToSymbolSetMap.get(watchList);
			if (tempSet == null) {
				tempSet = new HashSet();
				watchListToSymbolSetMap.put(watchList, tempSet);
			}
			tempSet.add(symbol);
		}

		// If all symbols were added, there were no symbols in watchlists that
		// needed to be re-added.
		if (watchListToSymbolSetMap.size() == 0 && newSymbols.size() == 0) {
			return;
		} else {

			Map.Entry me;
			Set symbolSet;
			Set tempWatchLists = new HashSet();

			i = watchListToSymbolSetMap.entrySet().iterator();

			// Remove each set of symbols from the appropriate watchlist
			l2: while (i.hasNext()) {
				me = (Map.Entry) i.next();
				watchList = (WatchList) me.getKey();
				symbolSet = (Set) me.getValue();
				removeFromWatchList(watchList, symbolSet);

				Iterator j = tempWatchLists.iterator();
				WatchList tempWatchList;
				while (j.hasNext()) {
					tempWatchList = (WatchList) j.next();
					if (compareSets(tempWatchList.getFids(), watchList
							.getFids())) {
						tempWatchList.getSymbols().addAll(symbolSet);
						continue l2;
					}
				}

				// Temporary WatchLists have no id and are never registered. They only carry a fid
				// set and a symbol set.
				tempWatchList = new WatchList();
				tempWatchList.getFids().addAll(watchList.getFids());
				tempWatchList.getSymbols().addAll(symbolSet);
				tempWatchLists.add(tempWatchList);
			}

			// Add the given fids to the temp watchlists
			Iterator j = tempWatchLists.iterator();
			WatchList tempWatchList;
			while (j.hasNext()) {
				tempWatchList = (WatchList) j.next();
				// Each moved group's fids become its old fids plus the requested ones.
				tempWatchList.getFids().addAll(bookFids);
			}

			// Now add all the tickers that were not in a watchlist to temp
			// watchlists
			if (newSymbols.size() > 0) {
				j = tempWatchLists.iterator();

				while (j.hasNext()) {
					tempWatchList = (WatchList) j.next();
					// New symbols join a group whose fids equal bookFids exactly. Otherwise they
					// get a group of their own.
					if (compareSets(tempWatchList.getFids(), bookFids)) {
						tempWatchList.getSymbols().addAll(newSymbols);
						newSymbols = null;
						break;
					}
				}

				if (newSymbols != null) {
					WatchList tempBook = new WatchList();
					tempBook.getFids().addAll(bookFids);
					tempBook.getSymbols().addAll(newSymbols);
					tempWatchLists.add(tempBook);
				}
			}

			// Now go through real watchlists and see if there is room to add.
			// Add what needs to be added to prevent duplicate symbols
			// overlapping in watchlists
			j = tempWatchLists.iterator();
			while (j.hasNext()) {
				tempWatchList = (WatchList) j.next();

				Iterator k = watchListIDToWatchListMap.entrySet().iterator();
				// Existing lists with equal fids and free room are filled first. addToWatchList
				// drains the group's symbol set as it goes.
				while (k.hasNext() && tempWatchList.getSymbols().size() > 0) {
					me = (Map.Entry) k.next();
					watchList = (WatchList) me.getValue();

					if (watchList.getSymbols().size() < MAX_SYMBOLS_PER_LIST
							&& compareSets(tempWatchList.getFids(), watchList
									.getFids())) {
						addToWatchList(watchList, tempWatchList.getSymbols());
					}
				}

				while (tempWatchList.getSymbols().size() > 0) {
					watchList = createWatchList(tempWatchList.getFids());
					addToWatchList(watchList, tempWatchList.getSymbols());
				}
			}
		}
	}

	/**
	 * Refreshes the watchlist that the given symbol is in
	 */
	public synchronized void refresh(String symbol) {
		Set symbols = new HashSet();
		symbols.add(symbol);
		refresh(symbols);
	}

	/**
	 * Refresh the set of symbols given. Multiple refreshes may occur if
	 * necessary to accommodate the maximum number of symbols per watchlist
	 * limit.
	 */
	public synchronized void refresh(Set symbols) {
		// Symbols that are in no list are ignored. The rest are grouped by fid set, so each
		// request covers one set.
		Set tempWatchLists = new HashSet();

		Iterator i = symbols.iterator();
		String symbol;
		WatchList watchList;

		l1: while (i.hasNext()) {
			symbol = (String) i.next();

			watchList = (WatchList) symbolToWatchListMap.get(symbol);

			if (watchList != null) {
				Iterator j = tempWatchLists.iterator();
				WatchList tempWatchList;
				while (j.hasNext()) {
					tempWatchList = (WatchList) j.next();
					if (compareSets(tempWatchList.getFids(), watchList
							.getFids())) {
						tempWatchList.getSymbols().add(symbol);
						continue l1;
					}
				}

				tempWatchList = new WatchList();
				tempWatchList.getFids().addAll(watchList.getFids());
				tempWatchList.getSymbols().add(symbol);
				tempWatchLists.add(tempWatchList);
			}
		}

		Iterator j = tempWatchLists.iterator();
		WatchList tempWatchList;
		while (j.hasNext()) {
			tempWatchList = (WatchList) j.next();
			refreshSymbols(tempWatchList.getFids(), tempWatchList.getSymbols());
		}
	}

	/**
	 * Refresh all symbols in all watchlists.
	 */
	public synchronized void refresh() {
		Map.Entry me;
		WatchList watchList;

		Iterator i = watchListIDToWatchListMap.entrySet().iterator();
		while (i.hasNext()) {
			me = (Map.Entry) i.next();
			watchList = (WatchList) me.getValue();
			// The set is copied because refreshSymbols empties what it is given, and the list's
			// own symbols must stay.
			Set tempSymbols = new HashSet(watchList.getSymbols());
			refreshSymbols(watchList.getFids(), tempSymbols);
		}
	}

	/**
	 * Remove the given symbol from its current watchlist.
	 */
	public synchronized void remove(String symbol) {
		WatchList watchList = (WatchList) symbolToWatchListMap.get(symbol);
		if (watchList == null) {
			return;
		}

		Set tempSymbols = new HashSet();
		tempSymbols.add(symbol);
		removeFromWatchList(watchList, tempSymbols);
	}

	/**
	 * Remove the given symbols from their current watchlists.
	 */
	public synchronized void remove(Set symbols) {
		Map watchListToSymbolSetMap = new HashMap();

		Iterator i = symbols.iterator();
		String symbol;
		WatchList watchList;
		Set symbolSet;

		while (i.hasNext()) {
			symbol = (String) i.next();
			watchList = (WatchList) symbolToWatchListMap.get(symbol);
			if (watchList == null) {
				continue;
			}

			symbolSet = (Set) watchListToSymbolSetMap.get(watchList);
			if (symbolSet == null) {
				symbolSet = new HashSet();
				watchListToSymbolSetMap.put(watchList, symbolSet);
			}

			symbolSet.add(symbol);
		}

		i = watchListToSymbolSetMap.entrySet().iterator();
		Map.Entry me;

		while (i.hasNext()) {
			me = (Map.Entry) i.next();
			watchList = (WatchList) me.getKey();
			symbolSet = (Set) me.getValue();
			removeFromWatchList(watchList, symbolSet);
		}
	}

	/**
	 * Removes all symbols from watchlists but does not delete the watchlists.
	 */
	public synchronized void removeAll() {
		// The key set is copied first because remove deletes entries from symbolToWatchListMap.
		remove(new HashSet(symbolToWatchListMap.keySet()));
	}

	/**
	 * Completely deletes all watchlists.
	 */
	public synchronized void clear() {
		// Only local state is dropped, and the listener is not told. watchListIndex is kept, so
		// new ids do not repeat earlier ones.
		symbolToWatchListMap.clear();
		watchListIDToWatchListMap.clear();
		watchListsWithDefaultFids.clear();
	}

	/**
	 * Add the given symbol to the given watchlist.
	 */
	private void addToWatchList(WatchList watchList, String symbol) {
		watchList.getSymbols().add(symbol);
		symbolToWatchListMap.put(symbol, watchList);
		Set tempSymbols = new HashSet();
		tempSymbols.add(symbol);
		// The listener gets the request with the list's fids before the add for the same symbol.
		watchListListener.request(watchList.getFids(), tempSymbols);
		watchListListener.addToWatchList(watchList.getId(), tempSymbols);
	}

	/**
	 * Add the given symbols to the given watchlist. If too many are provided
	 * only as many are added as will fit, and the rest should be looped through
	 * calling add with a new watchlist.
	 */
	private void addToWatchList(WatchList watchList, Set symbols) {
		int amountToAdd;
		Set tempSymbols = new HashSet();

		String symbol;
		Iterator i = symbols.iterator();

		// The number added is capped by the room left. With a limit of 50, 48 held and 10 given, 2
		// are added and 8 stay in the caller's set. A full list still sends both callbacks, with
		// an empty set.
		amountToAdd = Math.min(symbols.size(), MAX_SYMBOLS_PER_LIST
				- watchList.getSymbols().size());

		while (amountToAdd > 0) {
			amountToAdd--;
			symbol = (String) i.next();
			watchList.getSymbols().add(symbol);
			symbolToWatchListMap.put(symbol, watchList);
			tempSymbols.add(symbol);
			// Removing placed symbols from the caller's set is what lets callers loop until that
			// set is empty.
			i.remove(); // remove from original set passed in
		}

		watchListListener.request(watchList.getFids(), tempSymbols);
		watchListListener.addToWatchList(watchList.getId(), tempSymbols);
	}

	/**
	 * Re-requests the given symbols.
	 */
	private void refreshSymbols(Set fids, Set symbols) {
		Set tempSymbols;
		int amount;
		String symbol;

		// Requests go out in batches of at most the limit, and the given set ends up empty. With a
		// limit of 100, 250 symbols become 100, 100 and 50.
		while (symbols.size() > 0) {
			tempSymbols = new HashSet();
			amount = Math.min(symbols.size(), MAX_SYMBOLS_PER_LIST);

			Iterator i = symbols.iterator();
			while (amount > 0) {
				symbol = (String) i.next();
				tempSymbols.add(symbol);
				i.remove();
				amount--;
			}

			watchListListener.request(fids, tempSymbols);
		}
	}

	private WatchList createWatchList() {
		WatchList watchList = createWatchList(defaultFids);
		watchListsWithDefaultFids.add(watchList);
		return watchList;
	}

	private WatchList createWatchList(Set fids) {
		WatchList watchList = new WatchList();
		// Ids are the prefix followed by a counter, so prefix "WL" gives "WL0", "WL1" and so on.
		// advise is sent before any symbol joins the list.
		watchList.setId(ID_PREFIX + watchListIndex);
		watchList.getFids().addAll(fids);
		watchListIDToWatchListMap.put(watchList.getId(), watchList);
		watchListIndex++;
		watchListListener.advise(watchList.getId(), watchList.getFids());
		return watchList;
	}

	/**
	 * Finds an open watchlist that contains the given fids.
	 */
	private WatchList findWatchListWithRoom(Set fids) {
		Map.Entry me;
		WatchList watchList;

		Iterator i = watchListIDToWatchListMap.entrySet().iterator();
		while (i.hasNext()) {
			me = (Map.Entry) i.next();
			watchList = (WatchList) me.getValue();
			if (watchList.getSymbols().size() < MAX_SYMBOLS_PER_LIST
					&& compareSets(fids, watchList.getFids())) {
				return watchList;
			}
		}

		return null;
	}

	/**
	 * Tests to see if two given sets of fids contain the same fids.
	 */
	private boolean compareSets(Set a, Set b) {
		// For sets, equal size together with containsAll means equal contents.
		return a.size() == b.size() && a.containsAll(b);
	}

	/**
	 * Removes the given symbols from the given watchlist.
	 */
	private void removeFromWatchList(WatchList watchList, Set symbols) {
		watchList.getSymbols().removeAll(symbols);
		for (Iterator i = symbols.iterator(); i.hasNext();) {
			String symbol = (String) i.next();
			symbolToWatchListMap.remove(symbol);
		}
		watchListListener.deleteFromWatchList(watchList.getId(), symbols);
	}

	/**
	 * Removes fids that are not numeric.
	 */
	private void removeInvalidFids(Set fids) {
		// Fids must be Strings. Anything that fails Integer.parseInt is removed, including numbers
		// outside int range: "12" stays, while "abc" and "99999999999" go.
		for (Iterator i = fids.iterator(); i.hasNext();) {
			String fid = (String) i.next();
			try {
				Integer.parseInt(fid);
			} catch (NumberFormatException e) {
				i.remove();
			}
		}
	}
}
