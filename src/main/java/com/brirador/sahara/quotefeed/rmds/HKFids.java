/*
 * Field ids for the HK market, with bid and ask sizes in 730 and 735.
 */
package com.brirador.sahara.quotefeed.rmds;

public class HKFids extends DefaultFIDs {

	public HKFids () {
	    BIDSIZE = 730;
	    ASKSIZE = 735;
		fids = new int[] {3,6,32,22,25,730,735,12,13,21,19,47,178};
		fids2 = new int[] {22,25,730,735};
	}

}
