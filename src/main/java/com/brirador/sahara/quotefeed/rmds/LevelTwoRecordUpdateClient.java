/*
 * Subscribes to one real-time record for a symbol and turns each full image or completed update
 * into a ten-level bid/ask ladder that is pushed into an OrderedQuoteBook. The constructor gets
 * the service from Connector and calls init, which opens the subscription and publishes at once if
 * the record already has data. processRecordSync and processUpdateComplete both rebuild the whole
 * ladder from the record's current fields through publishL2Quotes, while single-field updates are
 * ignored. drop and processRecordInactive end the subscription by detaching this client and
 * nulling record1. Book updates run while holding the book's own monitor.
 */
package com.brirador.sahara.quotefeed.rmds;

import com.brirador.sahara.quotefeed.level2.Level2Data;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.utils.Log;
import com.reuters.sfc.realtime.general.RTField;
import com.reuters.sfc.realtime.general.RTIntegerField;
import com.reuters.sfc.realtime.general.RTNumericField;
import com.reuters.sfc.realtime.general.RTPriceField;
import com.reuters.sfc.realtime.general.RTRecord;
import com.reuters.sfc.realtime.general.RTRecordClient;
import com.reuters.sfc.realtime.general.RTRecordService;

public class LevelTwoRecordUpdateClient implements RTRecordClient {
	// ----------------------------------------------------------------------------------
	// INSTANCE MEMBERS
	// ----------------------------------------------------------------------------------
	private String ric;
	/**
	 * Used twice: as the field list requested when subscribing, and as the names read back in
	 * publishL2Quotes, where a name the record lacks is skipped.
	 */
	private String[] fieldNames;
	private RTRecordService service;
	private OrderedQuoteBook book;
	/**
	 * record1 holds the live subscription and is null after drop, after an inactive notice, or if
	 * init failed; record2 is never assigned here.
	 */
	RTRecord record1, record2;

	// ----------------------------------------------------------------------------------
	// PUBLIC FACILITIES
	// ----------------------------------------------------------------------------------
	public LevelTwoRecordUpdateClient(OrderedQuoteBook book, String ric, String[] fieldnames){
		this.book = book;
		this.ric = ric;
		this.fieldNames = fieldnames;
		service = Connector.getInstance().getRealTimeService();
		// init runs inside the constructor and may publish straight away, so book, ric and
		// fieldNames must be assigned before this call.
		init();
	}

	/**
	 * Repeated calls do nothing, because record1 is nulled after the first detach.
	 */
	public void drop(){
		if(record1 != null){
			record1.dropClient(this);
			record1 = null;
		}
	}

	public void processRecordInfo(RTRecord rtRecord){
		Log.debug(getClass().getName(), "processRecordInfo", rtRecord.symbol() + " - Info : " + rtRecord.text());
	}

	public void processRecordSync(RTRecord rtRecord){
		publishL2Quotes(rtRecord);
	}

	public void processRecordStale(RTRecord rtRecord){
	}

	public void processRecordNotStale(RTRecord rtRecord){
	}

	public void processRecordInactive(RTRecord rtRecord){
		Log.notice(getClass().getName(), "processRecordInactive", rtRecord.symbol() + " - Inactive : " + rtRecord.text());
		// Drops only when the inactive record is the one this client holds; the null check keeps a
		// late notice after drop from throwing.
		if(record1 != null && rtRecord.symbol().equals(record1.symbol())){
			record1.dropClient(this);
			record1 = null;
		}
	}

	/**
	 * Individual field changes are not published; the ladder is rebuilt once in
	 * processUpdateComplete, so the book sees a whole batch rather than half-applied levels.
	 */
	public void processUpdate(RTRecord rtRecord, int fieldIndex){
	}

	public void processUpdateComplete(RTRecord record){
		publishL2Quotes(record);

	}

	public void processRecordResync(RTRecord rtRecord){
	}

	public void processResyncComplete(RTRecord rtRecord){
	}

	// ----------------------------------------------------------------------------------
	// INTERNAL FACILITIES
	// ----------------------------------------------------------------------------------
	private void init(){
		try{
			// Registers this object as the record's client; any exception here, including a null
			// service, is logged below and leaves record1 as it was.
			record1 = service.rtRecord(ric, fieldNames, this);
			if(record1.active()){
				Log.debug(getClass().getName(), "init", " *ticker is " + (ric));
				Log.debug(getClass().getName(), "init", record1.symbol() + " - active : " + record1.text());
				// With data already cached the first image is published now; otherwise only the
				// status is logged and publishing waits for the sync callback.
				if(record1.hasData()){
					processRecordSync(record1);
				}else{
					processRecordInfo(record1);
				}
			}else{
				Log.notice(getClass().getName(), "init", record1.symbol() + " - Inactive : " + record1.text());
				// An inactive record at subscribe time is released at once, so no later callbacks
				// reach this client.
				record1.dropClient(this);
				record1 = null;
			}
		}catch(Exception e){
			Log.error(getClass().getName(), "init", "Failed to initialize " + ric, e);
		}
	}

	private void publishL2Quotes(RTRecord record){
		RTField field = null;
		int fid = -1;
		// Ten new slots are built on every call, so a level whose fields are absent keeps whatever
		// a fresh Level2Data holds instead of stale values from an earlier update.
		Level2Data[] l2Data = new Level2Data[10];
		for(int i = 0; i < l2Data.length; i++){
			l2Data[i] = new Level2Data();
		}
		for(int i = 0; i < fieldNames.length; i++){
			field = record.fieldByName(fieldNames[i]);
			if(field != null){
				fid = field.fid();

				// Each field id maps to slot level minus one. Price cases also set market maker
				// and source to the level number as a string, while size cases set only the size.
				// For example, 2409 (BID8) fills l2Data[7] with bid, "8", "8", and 2419 (BidSize8)
				// fills the bid size of that same slot.
				switch(fid){
					case 436: {// BID1
						l2Data[0].setBid(getPrice(field));
						l2Data[0].setMarketMaker("1");
						l2Data[0].setSource("1");
						break;
					}
					case 441: {// ASK1
						l2Data[0].setAsk(getPrice(field));
						l2Data[0].setMarketMaker("1");
						l2Data[0].setSource("1");
						break;
					}
					case 437: {// BID2
						l2Data[1].setBid(getPrice(field));
						l2Data[1].setMarketMaker("2");
						l2Data[1].setSource("2");
						break;
					}
					case 442: {// ASK2
						l2Data[1].setAsk(getPrice(field));
						l2Data[1].setMarketMaker("2");
						l2Data[1].setSource("2");
						break;
					}
					case 438: {// BID3
						l2Data[2].setBid(getPrice(field));
						l2Data[2].setMarketMaker("3");
						l2Data[2].setSource("3");
						break;
					}
					case 443: {// ASK3
						l2Data[2].setAsk(getPrice(field));
						l2Data[2].setMarketMaker("3");
						l2Data[2].setSource("3");
						break;
					}
					case 439: {// BID4
						l2Data[3].setBid(getPrice(field));
						l2Data[3].setMarketMaker("4");
						l2Data[3].setSource("4");
						break;
					}
					case 444: {// ASK4
						l2Data[3].setAsk(getPrice(field));
						l2Data[3].setMarketMaker("4");
						l2Data[3].setSource("4");
						break;
					}
					case 440: {// BID5
						l2Data[4].setBid(getPrice(field));
						l2Data[4].setMarketMaker("5");
						l2Data[4].setSource("5");
						break;
					}
					case 445: {// ASK5
						l2Data[4].setAsk(getPrice(field));
						l2Data[4].setMarketMaker("5");
						l2Data[4].setSource("5");
						break;
					}
					case 2407: {// BID6
						l2Data[5].setBid(getPrice(field));
						l2Data[5].setMarketMaker("6");
						l2Data[5].setSource("6");
						break;
					}
					case 2412: {// ASK6
						l2Data[5].setAsk(getPrice(field));
						l2Data[5].setMarketMaker("6");
						l2Data[5].setSource("6");
						break;
					}
					case 2408: {// BID7
						l2Data[6].setBid(getPrice(field));
						l2Data[6].setMarketMaker("7");
						l2Data[6].setSource("7");
						break;
					}
					case 2413: {// ASK7
						l2Data[6].setAsk(getPrice(field));
						l2Data[6].setMarketMaker("7");
						l2Data[6].setSource("7");
						break;
					}
					case 2409: {// BID8
						l2Data[7].setBid(getPrice(field));
						l2Data[7].setMarketMaker("8");
						l2Data[7].setSource("8");
						break;
					}
					case 2414: {// ASK8
						l2Data[7].setAsk(getPrice(field));
						l2Data[7].setMarketMaker("8");
						l2Data[7].setSource("8");
						break;
					}
					case 2410: {// BID9
						l2Data[8].setBid(getPrice(field));
						l2Data[8].setMarketMaker("9");
						l2Data[8].setSource("9");
						break;
					}
					case 2415: {// ASK9
						l2Data[8].setAsk(getPrice(field));
						l2Data[8].setMarketMaker("9");
						l2Data[8].setSource("9");
						break;
					}
					case 2411: {// BID10
						l2Data[9].setBid(getPrice(field));
						l2Data[9].setMarketMaker("10");
						l2Data[9].setSource("10");
						break;
					}

					case 2416: {// ASK10
						l2Data[9].setAsk(getPrice(field));
						l2Data[9].setMarketMaker("10");
						l2Data[9].setSource("10");
						break;
					}
					case 730: {// BIDSIZE1
						l2Data[0].setBidSize(getInteger(field));
						break;
					}
					case 731: {// BIDSIZE2
						l2Data[1].setBidSize(getInteger(field));
						break;
					}
					case 732: {// BIDSIZE3
						l2Data[2].setBidSize(getInteger(field));
						break;
					}
					case 733: {// BIDSIZE4
						l2Data[3].setBidSize(getInteger(field));
						break;
					}
					case 734: {// BIDSIZE5
						l2Data[4].setBidSize(getInteger(field));
						break;
					}
					case 735: {// ASKSIZE1
						l2Data[0].setAskSize(getInteger(field));
						break;
					}
					case 736: {// ASKSIZE2
						l2Data[1].setAskSize(getInteger(field));
						break;
					}
					case 737: {// ASKSIZE3
						l2Data[2].setAskSize(getInteger(field));
						break;
					}
					case 738: {// ASKSIZE4
						l2Data[3].setAskSize(getInteger(field));
						break;
					}
					case 739: {// ASKSIZE5
						l2Data[4].setAskSize(getInteger(field));
						break;
					}
					case 2417: {// BidSize6
						l2Data[5].setBidSize(getInteger(field));
						break;

					}
					case 2418: {// BidSize7
						l2Data[6].setBidSize(getInteger(field));
						break;

					}
					case 2419: {// BidSize8
						l2Data[7].setBidSize(getInteger(field));
						break;

					}
					case 2420: {// BidSize9
						l2Data[8].setBidSize(getInteger(field));
						break;

					}
					case 2421: {// BidSize10
						l2Data[9].setBidSize(getInteger(field));
						break;

					}
					case 2422: {// AskSize6
						l2Data[5].setAskSize(getInteger(field));
						break;

					}
					case 2423: {// AskSize7
						l2Data[6].setAskSize(getInteger(field));
						break;

					}
					case 2424: {// AskSize8
						l2Data[7].setAskSize(getInteger(field));
						break;

					}
					case 2425: {// AskSize9
						l2Data[8].setAskSize(getInteger(field));
						break;

					}
					case 2426: {// AskSize10
						l2Data[9].setAskSize(getInteger(field));
						break;

					}

				}
			}
		}
		// When BEST_BID1 is missing, level 1 is refilled from BID and ASK, overwriting anything
		// set above. A missing BID or ASK field gives 0, because getPrice catches the failure on a
		// null field.
		field = record.fieldByName("BEST_BID1");
		if(field == null){
			Log.debug(this.getClass().getName(), "publishL2Quotes", "No BEST_BID1");
			field = record.fieldByName("BID");
			l2Data[0].setBid(getPrice(field));
			l2Data[0].setMarketMaker("1");
			l2Data[0].setSource("1");
			field = record.fieldByName("ASK");
			l2Data[0].setAsk(getPrice(field));
		}
		// Both the bid and ask updates are made under the book's lock, so other code that
		// synchronizes on the book never sees one side updated without the other.
		synchronized(book){
			book.updateBidQuote(book.getSymbol(), l2Data);
			book.updateAskQuote(book.getSymbol(), l2Data);
		}
	}

	/**
	 * Converts integer, numeric and price fields to int; a price is truncated toward zero, so 12.9
	 * becomes 12. Any other type code, or any failure, returns 0.
	 */
	private int getInteger(RTField field){
		int rv = 0;
		try{
			// field type codes: 1 integer, 2 numeric, 4 price
			switch(field.type()){
				case 1: {
					rv = ((RTIntegerField)field).toInteger();
					break;
				}
				case 2: {
					rv = ((RTNumericField)field).toInteger();
					break;
				}
				case 4: {
					rv = (int)((RTPriceField)field).toDouble();
					break;
				}
			}
		}catch(Exception e){
			Log.error(getClass().getName(), "getPrice", e);
		}
		return rv;
	}

	/**
	 * Only numeric and price fields are converted; any other type code, a null field or a
	 * conversion failure returns 0.
	 */
	private double getPrice(RTField field){
		double rv = 0;
		try{
			// field type codes: 2 numeric, 4 price
			switch(field.type()){
				case 2: {
					rv = ((RTNumericField)field).toDouble();
					break;
				}
				case 4: {
					rv = ((RTPriceField)field).toDouble();
					break;
				}
			}
		}catch(Exception e){
			Log.error(getClass().getName(), "getPrice", e);
		}
		return rv;
	}
}
