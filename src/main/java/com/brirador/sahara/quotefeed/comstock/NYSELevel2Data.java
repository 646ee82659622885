/*
 * Level2Data entry with a previous and a next order id, both starting as empty strings and changed
 * only through their setters.
 */
package com.brirador.sahara.quotefeed.comstock;

import com.brirador.sahara.quotefeed.level2.Level2Data;

public class NYSELevel2Data extends Level2Data {
	
	private String prevOrderId = "";
	private String nextOrderId = "";
	
	public void setPrevOrderId(String prevOrderId) {
		this.prevOrderId = prevOrderId;		
	}
	public void setNextOrderId(String nextOrderId) {
		this.nextOrderId = nextOrderId;		
	}
	public String getPrevOrderId() {
		return prevOrderId;
	}
	public String getNextOrderId() {
		return nextOrderId;		
	}

}
