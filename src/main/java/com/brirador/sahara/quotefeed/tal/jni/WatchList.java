package com.brirador.sahara.quotefeed.tal.jni;

import java.util.HashSet;
import java.util.Set;

/**
 * Class describing a watchlist.  It is used by WatchListManager to hold information.
 */
public class WatchList {
	/**
	 * The getters return the live sets, and WatchListManager changes them in place. The setters
	 * replace them.
	 */
	private Set symbols = new HashSet();
	private Set fids = new HashSet();
	private String id;
	public Set getFids() {
		return fids;
	}
	public void setFids(Set fids) {
		this.fids = fids;
	}
	public Set getSymbols() {
		return symbols;
	}
	public void setSymbols(Set tickers) {
		this.symbols = tickers;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
