/*
 * Adds previous and next order id strings to the inherited level 2 fields; both default to empty
 * and are stored without validation.
 */
package com.brirador.sahara.quotefeed.comstock.level2;

import com.brirador.sahara.quotefeed.level2.Level2Data;

public class NYSELevel2Data extends Level2Data {

  private String prevOrderId = "";
  private String nextOrderId = "";

  public void setPrevOrderId(String value) {
    this.prevOrderId = value;
  }

  public void setNextOrderId(String value) {
    this.nextOrderId = value;
  }

  public String getPrevOrderId() {
    return this.prevOrderId;
  }

  public String getNextOrderId() {
    return this.nextOrderId;
  }

}
