/*
 * Turns real-time record callbacks into level-2 depth updates on an OrderedQuoteBook. On each sync
 * or update-complete callback the record's RECORDTYPE field selects a parser: fixed-column text
 * lines, numbered bid/ask field IDs for five or ten levels, or a single market-maker quote. Every
 * parsed size is multiplied by a per-exchange lot size. That lot size is worked out once in the
 * constructor from a static map, which is filled at class load from connector settings or from
 * rmds.properties. Depth arrays must pass validate before they reach the book, and every book
 * update is made while holding the book's monitor.
 */
package com.brirador.sahara.quotefeed.rmds;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.level2.AbstractLevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.Level2Data;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;
import com.brirador.utils.properties.PropertyFile;
import com.reuters.sfc.realtime.chains.general.ChainElementRecordClient;
import com.reuters.sfc.realtime.chains.general.RecordChainElement;
import com.reuters.sfc.realtime.general.RTAlphanumericField;
import com.reuters.sfc.realtime.general.RTDateTimeField;
import com.reuters.sfc.realtime.general.RTEnumeratedField;
import com.reuters.sfc.realtime.general.RTField;
import com.reuters.sfc.realtime.general.RTIntegerField;
import com.reuters.sfc.realtime.general.RTNumericField;
import com.reuters.sfc.realtime.general.RTPriceField;
import com.reuters.sfc.realtime.general.RTRecord;
import com.reuters.sfc.realtime.general.RTRecordService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ChainTickerRecordClient extends ChainElementRecordClient {

	/**
	 * Shared book that receives every parsed quote; each update locks on it.
	 */
	private OrderedQuoteBook book;

	private Security security;

	/**
	 * Multiplier applied to every parsed bid and ask size; the constructor replaces the default of
	 * 1 with the value for the security's exchange.
	 */
	private int lotsize = 1;

	private static String L2_SIZES_BY_MARKETS = "L2SizeByMarkets";

	/**
	 * Static map shared by all clients, keyed by exchange code, with multiplier strings as values;
	 * the static block fills it before any constructor runs.
	 */
	private static Map sizesByMarkets;

	private Connector connector = Connector.getInstance();

	private AbstractFIDInterpreter fidInterpreter;

	/**
	 * fidInterpreter must be set before getSizeMultiplier runs, because that method hands its
	 * parsing to the interpreter. lotsize is also fixed before the superclass starts the record
	 * subscription.
	 */
	public ChainTickerRecordClient(Security sec, OrderedQuoteBook book, RecordChainElement elem, String[] fieldNames,
			RTRecordService service) {

		super(service);

		this.fidInterpreter = Connector.getInstance().getFIDInterpreter();
		this.security = sec;
		this.book = book;

		lotsize = getSizeMultiplier(security);

		try {
			// Initialisation is serialised on the shared service object. A failure is only logged,
			// which leaves this client constructed but not subscribed.
			synchronized (service) {
				super.initRTRecordClient(elem, fieldNames);
			}
		} catch (Exception e) {
			Log.error(getClass().getName(), "Error initializing chain ticker record client.", e);
		}
	}

	/**
	 * Synchronized static, so concurrent reloads do not interleave; clients already built keep the
	 * lotsize they computed at construction.
	 */
	public synchronized static void loadSizesByMarkets() {

		sizesByMarkets = (HashMap) Connector.getInstance().getL2MultiplierSettings();

		// A non-empty map from the connector wins. A null or empty one falls through to the
		// properties file and is replaced by a new map.
		if (sizesByMarkets != null && sizesByMarkets.size() > 0) {
			return;
		}

		Log.notice("ChainTickerRecordClient", "loadSizesByMarkets()",
				"L2 Multiplier settings not found in ConfigDB." + "Loading from rmds.properties");

		sizesByMarkets = new HashMap();

		BufferedInputStream bis = null;

		try {

			String rootDir = PropertyFile.getInstance().getRootDir("C:/PTS");

			String filename = rootDir + java.io.File.separator + "rmds.properties";

			File file = new File(filename);

			if (!file.exists()) {
				throw new Exception(filename + "does not exist, please contact admin.");
			}

			Properties p = new Properties();

			bis = new BufferedInputStream(new FileInputStream(file));
			p.load(bis);

			// The value is a comma-separated list of exchange:size pairs, e.g. "L:100,PA:10" gives
			// L→"100" and PA→"10".
			String line = (String) p.get(L2_SIZES_BY_MARKETS);

			if (line != null) {
				String[] tokens = line.split(",");

				for (int i = 0; i < tokens.length; i++) {
					String token = tokens[i];
					// A token with no colon gives index -1, so substring throws. The outer catch
					// logs it, and the pairs read before that token stay in the map.
					int index = token.indexOf(":");

					String exch = token.substring(0, index);
					String size = token.substring(index + 1);
					sizesByMarkets.put(exch, size);
				}

				Log.debug("ChainTickerRecordClient", "init", "L2SizeByMarkets is set");
			} else {
				Log.debug("ChainTickerRecordClient", "init", "L2SizeByMarkets is not set");
			}

		} catch (Exception ex) {
			Log.error("ChainTickerRecordClient", "init", ex);
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
			} catch (IOException ioex) {
				Log.warning("ChainTickerRecordClient", "loadSizesByMarkets", ioex);
			}
		}
	}

	public void processChainElementRemoved(RecordChainElement elem) {

		super.processChainElementRemoved(elem);
	}

	/**
	 * Updates for which isSameRecord(elem) holds are dropped before the superclass handles them.
	 */
	public void processChainElementUpdate(RecordChainElement elem) {

		if (isSameRecord(elem)) {
			return;
		}

		super.processChainElementUpdate(elem);
	}

	public void processRecordInactive(RTRecord record) {

		super.processRecordInactive(record);
	}

	/**
	 * The book is updated before the superclass handling, and the connector's update counter is
	 * bumped after it. processRecord catches its own exceptions, so a bad record does not skip
	 * either step.
	 */
	public void processRecordSync(RTRecord record) {

		processRecord(record);
		super.processRecordSync(record);
		connector.incrementUpdateCounter();
	}

	public void processUpdateComplete(RTRecord record) {

		processRecord(record);
		super.processUpdateComplete(record);
		connector.incrementUpdateCounter();
	}

	StringBuffer buffer = new StringBuffer();

	/**
	 * Wraps processBook so that a parse failure in one record is logged and never escapes into the
	 * callback thread.
	 */
	private void processRecord(RTRecord record) {

		try {

			processBook(record);
		} catch (Exception ex) {
			Log.error(this.getClass().getName(), "processRecord", ex);
		}
	}

	private void processBook(RTRecord record) {

		// When RECORDTYPE is missing, getInteger catches the resulting exception and returns 0, so
		// the record takes the default branch into processOpenBook.
		RTField field = record.fieldByName("RECORDTYPE");
		int recordType = getInteger(field);

		switch (recordType) {

			case 121:
				processPage(record);
				break;
			case 119:
				processRecordType119(record);
				break;
			case 96:
			case 97:
			case 113:
				// Record types 96, 97 and 113 are read as ten-level depth if the book is an order
				// book, and as a single market-maker quote otherwise; type 238 is ignored.
				if (book.isOrderBook()) {
					processOpenBook(record);
				} else {
					processQuoteBook(record);
				}

				break;
			case 238:
				break;
			default:
				processOpenBook(record);
				break;
		}
	}

	/**
	 * Reads up to ten text lines named by _fields from index 1 onward. Line i becomes level i-1,
	 * with market maker and source both set to "i".
	 */
	private void processPage(RTRecord record) {

		int pageFormatMaxBookDepth = 10;
		Level2Data[] l2Data = new Level2Data[pageFormatMaxBookDepth];

		for (int i = 1; i < _fields.length; i++) {
			if (i <= pageFormatMaxBookDepth) {
				l2Data[i - 1] = new Level2Data();
				l2Data[i - 1].setMarketMaker("" + i);
				l2Data[i - 1].setSource("" + i);
				l2Data[i - 1].setSymbol(book.getSymbol());
			} else {
				break;
			}

			RTField field = record.fieldByName(_fields[i]);
			if (field == null) {
				Log.warning(this.getClass().getName(), "processPage",
						"Field " + _fields[i] + " seems to be null for " + record.symbol());
			} else {
				String line = field.string();

				// each page line holds bid size, bid, ask and ask size at fixed columns
				try {
					// Columns are read by index range: bid size 13–21, bid 23–31, ask 50–59, ask
					// size 62–70. An empty column skips the remaining columns of that line,
					// leaving them at Level2Data defaults.
					String BidSize_str = line.substring(13, 22).trim();
					if (BidSize_str != null && !"".equals(BidSize_str)) {
						l2Data[i - 1].setBidSize(Integer.parseInt(BidSize_str));
					} else {
						continue;
					}
					String bid_str = line.substring(23, 32).trim();
					if (bid_str != null && !"".equals(bid_str)) {
						l2Data[i - 1].setBid(Double.parseDouble(bid_str));
					} else {
						continue;
					}
					String ask_str = line.substring(50, 60).trim();
					if (ask_str != null && !"".equals(ask_str)) {
						l2Data[i - 1].setAsk(Double.parseDouble(ask_str));
					} else {
						continue;
					}
					String askSize_str = line.substring(62, 71).trim();
					if (askSize_str != null && !"".equals(askSize_str)) {
						l2Data[i - 1].setAskSize(Integer.parseInt(askSize_str));
					} else {
						continue;
					}
				} catch (NumberFormatException e) {
					Log.error(this.getClass().getName(), "processPage", " Line is " + line);
					Log.error(this.getClass().getName(), "", e);
				} catch (Throwable e) {
					Log.error(this.getClass().getName(), "processPage", " Line is " + line);
					Log.error(this.getClass().getName(), "", e);
				}

			}
		}

		if (!validate(l2Data)) {
			return;
		}

		// Both sides go to the book in one locked block, so another client locking the book cannot
		// slip in between the bid and ask updates.
		synchronized (this.book) {
			this.book.updateBidQuote(book.getSymbol(), l2Data);
			this.book.updateAskQuote(book.getSymbol(), l2Data);

		}
	}

	/**
	 * Fills five levels from FIDs 436–445 (prices) and 730–739 (sizes). Market-maker numbers are
	 * offset by the page digit at the start of the record symbol.
	 */
	private void processRecordType119(RTRecord record) {

		Level2Data[] l2Data = new Level2Data[10];

		for (int i = 0; i < l2Data.length; i++) {
			l2Data[i] = new Level2Data();
			l2Data[i].setSymbol(book.getSymbol());
		}

		int pageNum = 0;
		String symbol = record.symbol();
		// A leading digit selects the page, e.g. symbol "3..." gives pageNum 3, so FID 436 yields
		// market maker "11" and FID 440 yields "15". Without a digit, pageNum stays 0 and the
		// numbers run from "-4" to "0".
		if (Character.isDigit(symbol.charAt(0))) {
			pageNum = Integer.parseInt("" + symbol.charAt(0));
		}

		for (int i = 0; i < _fields.length; i++) {
			RTField field = record.fieldByName(_fields[i]);
			if (field == null) {
				continue;
			}

			int fid = field.fid();

			switch (fid) {
				case 436: {
					l2Data[0].setBid(getPrice(field));
					String mm = "" + ((pageNum - 1) * 5 + 1);
					l2Data[0].setMarketMaker(mm);
					l2Data[0].setSource(mm);
					break;
				}

				case 437: {
					l2Data[1].setBid(getPrice(field));
					String mm = "" + ((pageNum - 1) * 5 + 2);
					l2Data[1].setMarketMaker(mm);
					l2Data[1].setSource(mm);
					break;
				}

				case 438: {
					l2Data[2].setBid(getPrice(field));
					String mm = "" + ((pageNum - 1) * 5 + 3);
					l2Data[2].setMarketMaker(mm);
					l2Data[2].setSource(mm);
					break;
				}

				case 439: {
					l2Data[3].setBid(getPrice(field));
					String mm = "" + ((pageNum - 1) * 5 + 4);
					l2Data[3].setMarketMaker(mm);
					l2Data[3].setSource(mm);
					break;
				}

				case 440: {
					l2Data[4].setBid(getPrice(field));
					String mm = "" + ((pageNum - 1) * 5 + 5);
					l2Data[4].setMarketMaker(mm);
					l2Data[4].setSource(mm);
					break;
				}

				case 441: {
					l2Data[0].setAsk(getPrice(field));
					String mm = "" + ((pageNum - 1) * 5 + 1);
					l2Data[0].setMarketMaker(mm);
					l2Data[0].setSource(mm);
					break;
				}

				case 442: {
					l2Data[1].setAsk(getPrice(field));
					String mm = "" + ((pageNum - 1) * 5 + 2);
					l2Data[1].setMarketMaker(mm);
					l2Data[1].setSource(mm);
					break;
				}

				case 443: {
					l2Data[2].setAsk(getPrice(field));
					String mm = "" + ((pageNum - 1) * 5 + 3);
					l2Data[2].setMarketMaker(mm);
					l2Data[2].setSource(mm);
					break;
				}

				case 444: {
					l2Data[3].setAsk(getPrice(field));
					String mm = "" + ((pageNum - 1) * 5 + 4);
					l2Data[3].setMarketMaker(mm);
					l2Data[3].setSource(mm);
					break;
				}

				case 445: {
					l2Data[4].setAsk(getPrice(field));
					String mm = "" + ((pageNum - 1) * 5 + 5);
					l2Data[4].setMarketMaker(mm);
					l2Data[4].setSource(mm);
					break;
				}

				case 730: {
					// Raw size times lotsize, e.g. 25 × 100 gives 2500.
					l2Data[0].setBidSize(getInteger(field) * this.lotsize);
					break;

				}

				case 731:

					l2Data[1].setBidSize(getInteger(field) * this.lotsize);
					break;

				case 732:

					l2Data[2].setBidSize(getInteger(field) * this.lotsize);
					break;

				case 733:

					l2Data[3].setBidSize(getInteger(field) * this.lotsize);
					break;

				case 734:

					l2Data[4].setBidSize(getInteger(field) * this.lotsize);
					break;
				case 735: {
					l2Data[0].setAskSize(getInteger(field) * this.lotsize);
					break;

				}

				case 736:

					l2Data[1].setAskSize(getInteger(field) * this.lotsize);
					break;

				case 737:

					l2Data[2].setAskSize(getInteger(field) * this.lotsize);
					break;

				case 738:

					l2Data[3].setAskSize(getInteger(field) * this.lotsize);
					break;

				case 739:

					l2Data[4].setAskSize(getInteger(field) * this.lotsize);
					break;
			}
		}

		if (!validate(l2Data)) {
			return;
		}

		// All ten entries are pushed one by one, including levels 5–9 that this method never
		// fills. The lock is taken per level, so other updates may interleave between levels.
		for (int i = 0; i < 10; i++) {
			synchronized (this.book) {
				this.book.updateBidQuote(l2Data[i].getSource(), l2Data[i].getMarketMaker(), l2Data[i].getSymbol(),
						l2Data[i].getBid(), l2Data[i].getBidSize());
				this.book.updateAskQuote(l2Data[i].getSource(), l2Data[i].getMarketMaker(), l2Data[i].getSymbol(),
						l2Data[i].getAsk(), l2Data[i].getAskSize());

			}
		}
	}

	/**
	 * Same field layout as processRecordType119 for levels 1–5, plus FIDs 2407–2426 for levels
	 * 6–10. Market makers are fixed as "1" to "10", and the whole array goes to the book at once.
	 */
	private void processOpenBook(RTRecord record) {

		Level2Data[] l2Data = new Level2Data[10];

		for (int i = 0; i < l2Data.length; i++) {
			l2Data[i] = new Level2Data();
			l2Data[i].setSymbol(book.getSymbol());
		}

		String symbol = record.symbol();
		if (Character.isDefined(symbol.charAt(0))) {
		}

		for (int i = 0; i < _fields.length; i++) {
			RTField field = record.fieldByName(_fields[i]);
			if (field == null) {
				continue;
			}

			int fid = field.fid();

			switch (fid) {

				// A bid FID and its matching ask FID (here 436 and 441) set the same market maker
				// and source, so the order of fields in the record does not matter.
				case 436: {
					l2Data[0].setBid(getPrice(field));
					l2Data[0].setMarketMaker("" + 1);
					l2Data[0].setSource("" + 1);
					break;
				}

				case 437: {
					l2Data[1].setBid(getPrice(field));
					l2Data[1].setMarketMaker("" + 2);
					l2Data[1].setSource("" + 2);
					break;
				}

				case 438: {
					l2Data[2].setBid(getPrice(field));
					l2Data[2].setMarketMaker("" + 3);
					l2Data[2].setSource("" + 3);
					break;
				}

				case 439: {
					l2Data[3].setBid(getPrice(field));
					l2Data[3].setMarketMaker("" + 4);
					l2Data[3].setSource("" + 4);
					break;
				}

				case 440: {
					l2Data[4].setBid(getPrice(field));
					l2Data[4].setMarketMaker("" + 5);
					l2Data[4].setSource("" + 5);
					break;
				}

				case 441: {
					l2Data[0].setAsk(getPrice(field));
					l2Data[0].setMarketMaker("" + 1);
					l2Data[0].setSource("" + 1);
					break;

				}

				case 442: {
					l2Data[1].setAsk(getPrice(field));
					l2Data[1].setMarketMaker("" + 2);
					l2Data[1].setSource("" + 2);
					break;
				}

				case 443: {
					l2Data[2].setAsk(getPrice(field));
					l2Data[2].setMarketMaker("" + 3);
					l2Data[2].setSource("" + 3);
					break;
				}

				case 444: {
					l2Data[3].setAsk(getPrice(field));
					l2Data[3].setMarketMaker("" + 4);
					l2Data[3].setSource("" + 4);
					break;
				}

				case 445: {
					l2Data[4].setAsk(getPrice(field));
					l2Data[4].setMarketMaker("" + 5);
					l2Data[4].setSource("" + 5);
					break;
				}

				case 730: {
					l2Data[0].setBidSize(getInteger(field) * this.lotsize);
					break;

				}

				case 731:

					l2Data[1].setBidSize(getInteger(field) * this.lotsize);
					break;

				case 732:

					l2Data[2].setBidSize(getInteger(field) * this.lotsize);
					break;

				case 733:

					l2Data[3].setBidSize(getInteger(field) * this.lotsize);
					break;

				case 734:

					l2Data[4].setBidSize(getInteger(field) * this.lotsize);
					break;
				case 735: {
					l2Data[0].setAskSize(getInteger(field) * this.lotsize);
					break;

				}

				case 736:

					l2Data[1].setAskSize(getInteger(field) * this.lotsize);
					break;

				case 737:

					l2Data[2].setAskSize(getInteger(field) * this.lotsize);
					break;

				case 738:

					l2Data[3].setAskSize(getInteger(field) * this.lotsize);
					break;

				case 739:

					l2Data[4].setAskSize(getInteger(field) * this.lotsize);
					break;

				// next 5 MM

				case 2407: {
					l2Data[5].setBid(getPrice(field));
					l2Data[5].setMarketMaker("" + 6);
					l2Data[5].setSource("" + 6);

					break;
				}

				case 2408: {
					l2Data[6].setBid(getPrice(field));
					l2Data[6].setMarketMaker("" + 7);
					l2Data[6].setSource("" + 7);
					break;
				}

				case 2409: {
					l2Data[7].setBid(getPrice(field));
					l2Data[7].setMarketMaker("" + 8);
					l2Data[7].setSource("" + 8);
					break;
				}

				case 2410: {
					l2Data[8].setBid(getPrice(field));
					l2Data[8].setMarketMaker("" + 9);
					l2Data[8].setSource("" + 9);
					break;
				}

				case 2411: {
					l2Data[9].setBid(getPrice(field));
					l2Data[9].setMarketMaker("" + 10);
					l2Data[9].setSource("" + 10);
					break;
				}

				case 2412: {
					l2Data[5].setAsk(getPrice(field));
					l2Data[5].setMarketMaker("" + 6);
					l2Data[5].setSource("" + 6);
					break;

				}

				case 2413: {
					l2Data[6].setAsk(getPrice(field));
					l2Data[6].setMarketMaker("" + 7);
					l2Data[6].setSource("" + 7);
					break;
				}

				case 2414: {
					l2Data[7].setAsk(getPrice(field));
					l2Data[7].setMarketMaker("" + 8);
					l2Data[7].setSource("" + 8);
					break;
				}

				case 2415: {
					l2Data[8].setAsk(getPrice(field));
					l2Data[8].setMarketMaker("" + 9);
					l2Data[8].setSource("" + 9);
					break;
				}

				case 2416: {
					l2Data[9].setAsk(getPrice(field));
					l2Data[9].setMarketMaker("" + 10);
					l2Data[9].setSource("" + 10);
					break;
				}

				case 2417: {
					l2Data[5].setBidSize(getInteger(field) * this.lotsize);
					break;

				}

				case 2418:

					l2Data[6].setBidSize(getInteger(field) * this.lotsize);
					break;

				case 2419:

					l2Data[7].setBidSize(getInteger(field) * this.lotsize);
					break;

				case 2420:

					l2Data[8].setBidSize(getInteger(field) * this.lotsize);
					break;

				case 2421:

					l2Data[9].setBidSize(getInteger(field) * this.lotsize);
					break;
				case 2422: {
					l2Data[5].setAskSize(getInteger(field) * this.lotsize);
					break;

				}

				case 2423:

					l2Data[6].setAskSize(getInteger(field) * this.lotsize);
					break;

				case 2424:

					l2Data[7].setAskSize(getInteger(field) * this.lotsize);
					break;

				case 2425:

					l2Data[8].setAskSize(getInteger(field) * this.lotsize);
					break;

				case 2426:

					l2Data[9].setAskSize(getInteger(field) * this.lotsize);
					break;

			}
		}

		if (!validate(l2Data)) {
			return;
		}

		synchronized (this.book) {
			this.book.updateBidQuote(book.getSymbol(), l2Data);
			this.book.updateAskQuote(book.getSymbol(), l2Data);

		}
	}

	/**
	 * Builds one quote from FIDs 22/25 (bid/ask), 30/31 (sizes), 212 (market maker) and 213
	 * (source). Market maker and source are rendered as text by getValue.
	 */
	private void processQuoteBook(RTRecord record) {

		Level2Data l2Data = new Level2Data();
		l2Data.setSymbol(book.getSymbol());

		for (int i = 0; i < _fields.length; i++) {

			RTField field = record.fieldByName(_fields[i]);

			if (field == null) {
				continue;
			}

			int fid = field.fid();

			switch (fid) {
				case 22: {
					l2Data.setBid(getPrice(field));
					break;
				}

				case 25: {
					l2Data.setAsk(getPrice(field));
					break;
				}

				case 30: {
					l2Data.setBidSize(getInteger(field) * this.lotsize);
					break;
				}

				case 31: {
					l2Data.setAskSize(getInteger(field) * this.lotsize);
					break;
				}

				case 212: {
					l2Data.setMarketMaker(getValue(record, field));
					break;
				}

				case 213: {
					l2Data.setSource(getValue(record, field));
					break;
				}
			}
		}

		synchronized (this.book) {
			// The quote is sent only when FID 212 produced a non-empty market maker; otherwise the
			// record changes nothing in the book.
			if (l2Data.getMarketMaker().length() > 0) {
				this.book.updateBidQuote(l2Data.getSource(), l2Data.getMarketMaker(), l2Data.getSymbol(),
						l2Data.getBid(), l2Data.getBidSize());

			}

			if (l2Data.getMarketMaker().length() > 0) {
				this.book.updateAskQuote(l2Data.getSource(), l2Data.getMarketMaker(), l2Data.getSymbol(),
						l2Data.getAsk(), l2Data.getAskSize());

			}
		}
	}

	/**
	 * Returns true as soon as one level qualifies. If every level lacks a bid or an ask, e.g. asks
	 * all 0 because getPrice met an unhandled type, the caller drops the whole record and the book
	 * keeps its previous state.
	 */
	private boolean validate(Level2Data[] data) {

		boolean valid = false;

		for (int i = 0; i < data.length; i++) {

			// at least one level must have both a bid and an ask
			if ((data[i].getAsk() != 0) && (data[i].getBid() != 0)) {
				valid = true;
				break;
			}
		}

		return valid;
	}

	/**
	 * Writes the symbol and every non-null field as name=value lines to Trace, reusing one buffer
	 * cleared before each field.
	 */
	public void dumpRec(RTRecord record) {

		StringBuffer buffer = new StringBuffer();

		Trace.trace("dumpRec-");
		Trace.trace("Symbol : " + record.symbol());

		for (Enumeration en = record.elements(); en.hasMoreElements();) {
			buffer.setLength(0);
			RTField field = (RTField) en.nextElement();
			if (field == null) {
				continue;
			}
			buffer.append(field.name());
			buffer.append("=");
			buffer.append(field.string());
			Trace.trace(buffer.toString());
		}
	}

	/**
	 * Scratch buffer for getValue's date and time formatting. It is shared by every getValue call
	 * on this client and cleared before each use.
	 */
	private StringBuffer sb = new StringBuffer();

	static {
		if (sizesByMarkets == null || sizesByMarkets.size() == 0) {
			ChainTickerRecordClient.loadSizesByMarkets();
		}
	}

	/**
	 * Renders a field as text according to its type code; a code not listed returns "". Any
	 * casting or conversion failure is traced and also yields "".
	 */
	private String getValue(RTRecord record, RTField field) {

		String rv = "";

		int type = field.type();

		try {

			// switch on the field's type code
			switch (type) {

				// Type 0 is cast to a date-time field and formatted as hour:minute:second without
				// padding, e.g. "9:5:7". A failure part-way keeps whatever was appended so far.
				case 0:
					RTDateTimeField tsf = (RTDateTimeField) field;
					sb.setLength(0);
					try {
						sb.append(tsf.hourOfDay());
						sb.append(":");
						sb.append(tsf.minute());
						sb.append(":");
						sb.append(tsf.second());
					} catch (Exception e) {
					}
					;
					rv = sb.toString();
					break;

				case 1:
					RTIntegerField inf = (RTIntegerField) field;
					rv = "" + inf.toInteger();
					break;

				case 2:
					RTNumericField nf = (RTNumericField) field;
					rv = new String(nf.storedValue(), 0, nf.count());
					break;

				// Type 3 pads only the month, e.g. March 5 gives "03/5/" followed by the year.
				case 3:
					RTDateTimeField df = (RTDateTimeField) field;
					sb.setLength(0);

					try {
						int month = df.month();
						sb.append((month <= 9) ? "0" + month : "" + month);
						sb.append("/");
						sb.append(df.dayOfMonth());
						sb.append("/");
						sb.append(df.year());
					} catch (Exception e) {
					}
					;

					rv = sb.toString();
					break;

				case 4:
					RTPriceField pf = (RTPriceField) field;
					rv = "" + pf.toDouble();
					break;

				case 5:
					RTAlphanumericField fld = (RTAlphanumericField) field;
					rv = new String(fld.storedValue(), 0, fld.count());
					break;


				// Yields the enumerated value and its expanded text joined by a dot.
				case 6:
					RTEnumeratedField ef = (RTEnumeratedField) field;
					rv = ef.enumeratedValue() + "." + ef.expandedValue();
					break;

				case 7:
					RTDateTimeField tf = (RTDateTimeField) field;
					sb.setLength(0);
					try {
						sb.append(tf.hourOfDay());
						sb.append(":");
						sb.append(tf.minute());
					} catch (Exception e) {
					}
					;

					rv = sb.toString();
					break;
			}
		} catch (Exception e) {
			Trace.trStack(e.getMessage());
		}

		return rv;
	}

	/**
	 * Returns 0 for null fields, failed casts and type codes other than 1, 2 and 4. Zero sizes
	 * therefore stand for both missing and unreadable data.
	 */
	private int getInteger(RTField field) {

		int rv = 0;

		try {

			switch (field.type()) {

				case 1:

					rv = ((RTIntegerField) field).toInteger();
					break;

				case 2:

					rv = ((RTNumericField) field).toInteger();
					break;

				case 4:

					// Price-typed fields are truncated toward zero, e.g. 12.9 gives 12.
					rv = (int) ((RTPriceField) field).toDouble();
					break;
			}
		} catch (Exception e) {
			Trace.trStack(e.getMessage());
		}

		return rv;
	}

	/**
	 * Only type codes 2 and 4 give a price; anything else returns 0, which validate counts as a
	 * missing side.
	 */
	private double getPrice(RTField field) {

		double rv = 0;

		try {

			switch (field.type()) {

				case 2:
					rv = ((RTNumericField) field).toDouble();
					break;

				case 4:
					rv = ((RTPriceField) field).toDouble();
					break;
			}
		} catch (Exception e) {
			Log.error(this.getClass().getName(), "getPrice", e);
		}
		return rv;
	}

	/**
	 * Looks up the size multiplier configured for the security's exchange,
	 * defaulting to 1 when none is set.
	 */
	private int getSizeMultiplier(Security security) {

		// Exchange lookup falls back to the ticker suffix. A missing or blank map entry is
		// replaced before the interpreter parses the value against the security.
		String exch = getExchange(security);

		String size_str = (String) sizesByMarkets.get(exch);

		if (StringUtils.isNullOrWhitespace(size_str)) {

			size_str = "1";
		}

		return fidInterpreter.parseMultiplierValue(size_str, security);
	}

	/**
	 * Prefers the security's own exchange. If that is blank, it takes the text after the last dot
	 * of the level-2 ticker, e.g. "ABC.L" gives "L", and a ticker without a dot is returned whole.
	 */
	private String getExchange(Security security) {
		String exch = security.getExchange();
		if (StringUtils.isNullOrWhitespace(exch)) {
			String ticker = AbstractLevel2QuoteAdapter.getLevel2Ticker(security);
			int index = ticker.lastIndexOf(".");
			exch = ticker.substring(index + 1);
		}
		return exch;
	}
}
