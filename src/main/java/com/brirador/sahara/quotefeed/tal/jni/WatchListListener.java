package com.brirador.sahara.quotefeed.tal.jni;

import java.util.Set;

/**
 * Interface for other classes to implement that handle adding/removing/refreshing watchlists.
 */
public interface WatchListListener {
	/**
	 * WatchListManager calls these from its synchronized methods, so implementations run while the
	 * manager's lock is held.
	 */
	public void addToWatchList(String watchListID, Set tickerSymbols);
	public void deleteFromWatchList(String watchListID, Set tickerSymbols);
	public void request(Set fids, Set tickerSymbols);
	public void advise(String watchListID, Set fids);
}
