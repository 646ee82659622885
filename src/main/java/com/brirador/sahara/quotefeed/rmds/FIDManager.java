/*
 * Chooses the DefaultFIDs set for a security by its exchange code, with separate Triarch and RV
 * lookups that fall back to a default set when the exchange has no entry. One instance is created
 * lazily and fills both maps in init.
 */
package com.brirador.sahara.quotefeed.rmds;

import com.brirador.base.Security;

import java.util.HashMap;

/**
 * Manages FIDs
 */
public class FIDManager {
	private static FIDManager this_;
	private static HashMap triarchFIDsByMkt_;
	private static HashMap rvFIDsByMkt_;
	private DefaultFIDs defaultTriarchFIDs_;
	private DefaultFIDs defaultRVFIDs_;
	
	private FIDManager(){
		init();
	}
	
	public static FIDManager getInstance(){
		if(this_ == null) {
			this_ = new FIDManager();
		}
		
		return this_;
	}
	
	private void init() {
		defaultTriarchFIDs_ = new DefaultFIDs();
		defaultRVFIDs_ = new RVFids();
		triarchFIDsByMkt_ = new HashMap();
		rvFIDsByMkt_ = new HashMap();
		
		// Only the Triarch map gets market entries; the RV map stays empty, so getRVFIDs returns
		// defaultRVFIDs_.
		triarchFIDsByMkt_.put("HK", new HKFids());
		triarchFIDsByMkt_.put("KS", new KSFids());
	}
	
	public DefaultFIDs getTriarchFIDs(Security security) {
		return getFIDs(triarchFIDsByMkt_, security, defaultTriarchFIDs_);
	}
	
	public DefaultFIDs getRVFIDs(Security security) {
		return getFIDs(rvFIDsByMkt_, security, defaultRVFIDs_);
	}
	
	private DefaultFIDs getFIDs(HashMap FIDsByMkt, Security security, DefaultFIDs defaultFid) {
		
		String exch = getExchange(security);
		if(FIDsByMkt.containsKey(exch)) {
			return (DefaultFIDs)FIDsByMkt.get(exch);
		}
		else {
			return defaultFid;
		}
	}
	
	private String getExchange(Security security) {
		String s = security.getExchange();
		if((s == null) || ("".equals(s)))  {
			// Without an exchange the text after the last dot is used, e.g. "0005.HK" gives "HK";
			// with no dot, lastIndexOf is -1 and the whole symbol is returned.
			int index = security.getTickerSymbol().lastIndexOf('.');
			s = security.getTickerSymbol().substring(index + 1);
		}
		return s;
	}
	
}
