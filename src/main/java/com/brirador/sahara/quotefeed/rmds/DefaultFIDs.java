/*
 * Holds the Reuters field ids used for quote requests: single ids as public fields, the full
 * request list in fids, sorted by the constructor, and the shorter bid/ask list fids2. Subclasses
 * replace these values for particular markets, and addFids extends fids with ids read from the
 * property file, then logs the result.
 */
package com.brirador.sahara.quotefeed.rmds;

import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.util.ArrayList;
import java.util.Arrays;

public class DefaultFIDs {
	public int DSPLY_NAME = 3;
	public int TRDPRC_1 = 6;
	public int HIGH_1 = 12;
	public int LOW_1 = 13;
	public int CURRENCY = 15;
	public int OPEN_PRC = 19;
	public int HST_CLOSE = 21;
	public int BID = 22;
	public int ASK = 25;
	public int BIDSIZE = 30;
	public int ASKSIZE = 31;
	public int ACVOL_1 = 32;
	public int OPEN_1 = 47;
	public int TRDVOL_1 = 178;
	public int PRC_QL_CD = 118;
	public int PRC_QL2 = 131; 
	
	public int[] fids = {3,6,32,22,25,30,31,12,13,21,19,47,178,131,118,1044};
	public int[] fids2 = {22,25,30,31};

	public DefaultFIDs(){
		// Sorting happens only here, so ids appended later by addFids stay unsorted at the end of
		// the array.
		Arrays.sort(fids);
	}
	
	protected void addFids(){
		String cfids = PropertyFile.getInstance().getFIDs();
		if (cfids != null && cfids.length() > 0){
			// Tokens are not trimmed, so a value such as " 500" fails to parse and is logged and
			// skipped.
			String[] tokens = cfids.split(",");
			int[] newFids = getValidFids(tokens);
			int[] tmp = new int[fids.length + newFids.length];
			System.arraycopy(fids, 0, tmp, 0, fids.length);
			System.arraycopy(newFids,0,tmp,fids.length,newFids.length);
			fids = tmp;
		}
		this.print();
	}
	
	void print(){
		StringBuffer sb = new StringBuffer();
		for (int i=0; i < fids.length; i++)
			sb.append(fids[i] + ",");
		Log.debug(getClass().getName(), "", "Current default Reuters Fids : " + sb.toString());
	}

	/**
	 * Returns the parsed ids not already in fids, in token order; e.g. with 3 in fids, tokens
	 * "3","500","x" give [500], and "x" is logged. Repeats among the tokens themselves are all
	 * kept.
	 */
	protected int[] getValidFids(String[] fieldIds){
		ArrayList list = new ArrayList();
		int k=fieldIds.length;
		for (int i=0; i<k; i++){
			boolean containsOne = false;
			try{
				int value = Integer.parseInt(fieldIds[i]);
				// skip FIDs already present in the fids array
				int length = fids.length;
				for( int j=0; j<length; j++)  {
					if ( fids[j] == value )  {
						containsOne = true;
						break;
					}
				}	
				if (!containsOne)
					list.add(new Integer(value));
			}
			catch(Exception ex){
				Log.error("DefaultFIDs", "getValidFids", "Invalid FID: " + fieldIds[i], ex);
			}
		}
		
		int[] ret = new int[list.size()];
		int s = ret.length;
		for (int i=0; i<s; i++)
			ret[i] = ((Integer)list.get(i)).intValue();
			
		return ret;
	}
}
