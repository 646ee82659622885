/*
 * Receives level one records as a stream of callbacks: beginRecord, then typed field callbacks,
 * then endRecord. The inherited state field gates the field callbacks: 0 means begun, 1 a known
 * ticker, 2 an unknown ticker and 3 closed. String field 1003 carries the symbol, resolves the
 * ticker and its quote, and moves the state to 1 or 2. Field values are written to the quote
 * through the current QuotePropertyFilter, which switches between PRIMARY and SECONDARY as the
 * PrimaryController announces the primary adapter. At record end the last price is chosen, an
 * update is fired, and live quotes with a zero open are gathered for a periodic watch-list refresh
 * on a background queue.
 */
package com.brirador.sahara.quotefeed.tal.jni;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.QuoteFeedStatus;
import com.brirador.sahara.quotefeed.QuoteFeedStatusController;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.Ticker;
import com.brirador.sahara.quotefeed.split.IPrimaryControllerListener;
import com.brirador.sahara.quotefeed.split.PrimaryController;
import com.brirador.sahara.quotefeed.split.QuotePropertyFilter;
import com.brirador.utils.Log;
import com.brirador.utils.RQueue;
import com.brirador.utils.StringUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * LevelOneListener receives level one records from the TAL conversation and
 * applies the received fields to the matching quotes.
 */

public final class LevelOneListener extends ConversationEventHandler {

  public static final int FID_LAST = 1006;    //Price of the last complete trade
  public static final int FID_HIGH = 1012;    //Highest trade price of the session
  public static final int FID_LOW = 1013;    //Lowest trade price of the session
  public static final int FID_OPEN = 1019;    //The price of a trade at or near the opening
  public static final int FID_CLOSE = 1021;    //The day’s normal official closing price.
  public static final int FID_BID = 1022;    //Current bid price
  public static final int FID_ASK = 1025;    //Current ask price
  public static final int FID_BID_SIZE = 1030;    //number of shares the bid will support
  public static final int FID_ASK_SIZE = 1031;    //number of shares the ask will support
  public static final int FID_VOLUME = 1032;    //Total number of shares traded for the day.
  public static final int FID_EXCHANGE = 1044;    //The exchange of the last trade price
  public static final int FID_BEST_BID_EXCHANGE = 1045;    //Exchange of the current best bid
  public static final int FID_BEST_ASK_EXCHANGE = 1046;    //Exchange of the current best ask
  public static final int FID_LAST_SIZE = 1178;    //number of shares traded in the last completed trade
  public static final int FID_COMPANY_NAME = 6009;    //Company Name/Description
  public static final int FID_SALE_CONDITION = 6040;    //Identifies the code associated with a successful trade
  public static final int FID_SALE_CONDITION_PRICE = 6041;    //Identifies the price associated with a successful trade

  // if a quote has a zero open value and a live ticket
  // then it will be added to the invalid quote set and
  // will be serviced at the end of this period.
  //
  public static final long INVALID_SYMBOL_CHECK_PERIOD = 30000;

  /**
   * Registers this listener with the PrimaryController, tags volume reports, and is compared with
   * the announced primary key to pick the filter.
   */
  public static final String ADAPTER_KEY = "TAL";

  private final transient QuoteManager QUOTE_MANAGER = QuoteManager.getInstance();
  /**
   * The quote and ticker are set by the symbol field and reused by every later field callback
   * until the next symbol resolves; they are read only while state is 1.
   */
  private Quote quote = null;
  private Ticker ticker = null;
  private volatile boolean isValid = true;
  /**
   * While true, the symbol field is ignored, so state stays 0 and every other field and endRecord
   * of that record do nothing.
   */
  private volatile boolean isPaused = false;
  /**
   * Volatile because setPrimary replaces it from the controller callback while record callbacks
   * read it.
   */
  private volatile QuotePropertyFilter quotePropertyFilter = QuotePropertyFilter.SECONDARY;

  private LevelOneAdapter.LevelOneConversation levelOneConversation;
  /**
   * Reset per record and set by any int or long field and by last, sale condition price, bid and
   * ask prices.
   */
  private boolean isTicketAlive;
  /**
   * Synchronized because endRecord adds while requestInvalidSymbols drains; the drain also locks
   * the set explicitly, as iterating a synchronized set needs that.
   */
  private Set invalidQuoteSet = Collections.synchronizedSet(new HashSet());
  /**
   * Starts at construction time, so the first refresh cannot be queued until more than 30 seconds
   * later.
   */
  private long lastInvalidSymbolCheck = System.currentTimeMillis();
  private RQueue rqueue;
  private LevelOneAdapter levelOneAdapter;
  /**
   * Shared scratch buffer for date and time text, cleared with setLength(0) before each use.
   */
  private StringBuffer stringBuffer = new StringBuffer();
  /**
   * These three use -1 for "not received in this record" and are reset in beginRecord.
   */
  private int saleCondition;
  private double saleConditionPrice;
  private double tradePrice;

  private PrimaryController primaryController = PrimaryController.getInstance();

  public LevelOneListener(LevelOneAdapter levelOneAdapter, LevelOneAdapter.LevelOneConversation levelOneConversation) {

    this.levelOneConversation = levelOneConversation;

    this.levelOneAdapter = levelOneAdapter;

    // The queue is started before any refresh can be enqueued, so watch-list refreshes run there
    // instead of inside endRecord.
    rqueue = new RQueue();
    rqueue.start();

    // The callback passes true to setPrimary only when the announced key equals this adapter's
    // key.
    PrimaryController.getInstance().addPrimaryControllerListener(ADAPTER_KEY,
            new IPrimaryControllerListener() {
              public void setPrimaryAdapter(String primaryAdapterKey) {
                setPrimary(ADAPTER_KEY.equals(primaryAdapterKey));
              }
            });

  }

  public synchronized Ticker getTicker(String tickerSymbol) {
    // Returns null for an unknown symbol, which processString turns into state 2.
    return QUOTE_MANAGER.getTickerWithTickerSymbol(tickerSymbol);
  }

  @Override
  public void beginRecord(int recordIndex, int fields) {
    // The -1 sentinels are never greater than zero, so endRecord's price checks ignore anything
    // not received in this record.
    try {
      // 0: record begun
      this.state = 0;
      this.isTicketAlive = false;
      this.saleCondition = -1;
      this.saleConditionPrice = -1;
      this.tradePrice = -1;
    } catch (Throwable e) {
      Log.error("LevelOneListener", "beginRecord", e);
    }
  }

  @Override
  public void endRecord() {
    try {
      // 1: processing a known ticker
      if (state == 1) {
        // For example, condition 20 with a sale condition price of 10.5 sets last to 10.5 even
        // when the trade price was 10.4. Condition 21 without a price falls back to the trade
        // price. If neither price is positive, last is left unchanged.
        if ((saleCondition == 20 || saleCondition == 21) &&
                saleConditionPrice > 0.0d) {
          quotePropertyFilter.setLast(quote, saleConditionPrice);
        } else {
          if (tradePrice > 0.0d)
            quotePropertyFilter.setLast(quote, tradePrice);
        }
        // Fired for every known-ticker record, even one that changed no field.
        quotePropertyFilter.fireQuoteUpdated(ticker);
        // A quote that showed activity but still has no open is queued for a symbol refresh.
        if (isTicketAlive &&
                quote.getOpen() == 0.0d) {
          invalidQuoteSet.add(quote);
        }
        long currentTime = System.currentTimeMillis();
        // With a last check at 0, a record ending at 30000 does nothing and one at 30001 queues a
        // refresh and resets the clock. Checks run only when a known-ticker record ends, so with
        // no traffic nothing is queued.
        if (currentTime - lastInvalidSymbolCheck > INVALID_SYMBOL_CHECK_PERIOD) {
          lastInvalidSymbolCheck = currentTime;
          if (invalidQuoteSet.size() > 0) {
            rqueue.enqueue(new Runnable() {
              public void run() {
                requestInvalidSymbols();
              }
            });
          }
        }
      }
      // 3: record closed
      state = 3;
    } catch (Throwable e) {
      Log.error("LevelOneListener", "endRecord", e);
    }
  }

  // Refreshes the symbols of collected quotes that still have no open value.
  private void requestInvalidSymbols() {
    // The set may have been drained since the task was queued, hence the second size check.
    if (invalidQuoteSet.size() == 0)
      return;
    Set set = new HashSet();
    // Under the set's lock, quotes whose open has become nonzero are dropped, symbols collapse
    // into a set, and the whole set is cleared. A quote still at zero returns only if another live
    // record for it arrives.
    synchronized(invalidQuoteSet) {
      for (Iterator iter = invalidQuoteSet.iterator(); iter.hasNext(); ) {
        Quote invalidQuote = (Quote)iter.next();
        if (invalidQuote.getOpen() == 0.0)
          set.add(invalidQuote.getSymbol());
      }
      invalidQuoteSet.clear();
    }

    if (set.size() > 0) {
      try {
        // The refresh runs outside the lock. On failure the error is logged and the symbols are
        // not re-added.
        levelOneAdapter.watchListManager.refresh(set);
      } catch (Throwable e) {
        Log.error("LevelOneListener", "requestInvalidSymbols", e);
      }
    }
  }

  @Override
  public void processDouble(int recordIndex, int fieldID, double data) {
    try {
      if (state != 1) {
        return;
      }
      // Every double field goes to the generic setter, keyed by the decimal field ID.
      quotePropertyFilter.setValue(quote, Integer.toString(fieldID), Double.toString(data));
    } catch (Throwable e) {
      Log.error("LevelOneListener", "processDate", e);
    }
  }

  @Override
  public void processDate(int recordIndex, int fieldID, int data1, int data2, int data3) {
    try {
      if (state != 1)
        return;
      stringBuffer.setLength(0);
      // Arguments arrive as day, month, year in that order.
      formatDate(stringBuffer, data1, data2, data3);
      quotePropertyFilter.setValue(quote, Integer.toString(fieldID), stringBuffer.toString());
    } catch (Throwable e) {
      Log.error("LevelOneListener", "processDate", e);
    }
  }

  @Override
  public void processTime(int recordIndex, int fieldID, int data1, int data2) {
    try {
      if (state != 1)
        return;
      stringBuffer.setLength(0);
      // The first value is taken as minutes, with hours derived from it, and the second as
      // seconds.
      formatTime(stringBuffer, data1, data2);
      quotePropertyFilter.setValue(quote, Integer.toString(fieldID), stringBuffer.toString());
    } catch (Throwable e) {
      Log.error("LevelOneListener", "processTime", e);
    }
  }

  @Override
  public void processInt(int recordIndex, int fieldID, int data) {
    try {
      if (state != 1) {
        return;
      }
      // Any int field marks the ticker live. The sale condition is kept for endRecord and also
      // stored generically.
      isTicketAlive = true;
      if (fieldID == FID_SALE_CONDITION) {
        this.saleCondition = data;
      }
      quotePropertyFilter.setValue(quote, Integer.toString(fieldID), Integer.toString(data));
    } catch (Throwable e) {
      Log.error("LevelOneListener", "processInt", e);
    }
  }

  @Override
  public void processLong(int recordIndex, int fieldID, long _data) {
    try {
      if (state != 1) {
        return;
      }
      isTicketAlive = true;
      // The cast keeps only the low 32 bits, so values outside the int range wrap.
      int data = (int) _data;
      switch (fieldID) {
        case FID_VOLUME:
          quotePropertyFilter.setVolume(quote, data);
          // Volume is also reported to the primary controller with this adapter's key.
          primaryController.quoteReceived(quote.getSymbol(), ADAPTER_KEY, data);
          break;
        case FID_BID_SIZE:
          quotePropertyFilter.setBidSize(quote, data);
          break;
        case FID_ASK_SIZE:
          quotePropertyFilter.setAskSize(quote, data);
          break;
        case FID_LAST_SIZE:
          quotePropertyFilter.setLastSize(quote, data);
          break;
        default:
          quotePropertyFilter.setValue(quote, Integer.toString(fieldID), Integer.toString(data));
      }
    } catch (Throwable e) {
      Log.error("LevelOneListener", "processLong", e);
    }
  }

  @Override
  public void processPrice(int recordIndex, int fieldID, int num, int denom) {
    try {
      if (state != 1)
        return;
      double price = convertPrice(num, denom);
      switch (fieldID) {
        // Last and sale condition prices are only recorded here; endRecord decides which becomes
        // the last price.
        case FID_LAST:
          tradePrice = price;
          isTicketAlive = true;
          break;
        case FID_SALE_CONDITION_PRICE:
          saleConditionPrice = price;
          isTicketAlive = true;
          break;
        // The close field is stored as the prior close.
        case FID_CLOSE:
          quotePropertyFilter.setPriorClose(quote, price);
          break;
        case FID_OPEN:
          quotePropertyFilter.setOpen(quote, price);
          break;
        case FID_BID:
          quotePropertyFilter.setBid(quote, price);
          isTicketAlive = true;
          break;
        case FID_ASK:
          quotePropertyFilter.setAsk(quote, price);
          isTicketAlive = true;
          break;
        case FID_HIGH:
          quotePropertyFilter.setDayHigh(quote, price);
          break;
        case FID_LOW:
          quotePropertyFilter.setDayLow(quote, price);
          break;
        default:
          quotePropertyFilter.setValue(quote, Integer.toString(fieldID), Double.toString(price));
      }
    } catch (Throwable e) {
      Log.error("LevelOneListener", "processPrice", e);
    }
  }

  public void processError(int fieldIndex) {
    // do nothing for now
  }

  public void processString(int recordIndex, int fieldID, String data) {
    try {
      // 2: record belongs to an unknown ticker
      if (state == 2 || (state != 1 && fieldID != 1003))
        return;
      data = StringUtils.intern(data);
      switch (fieldID) {
        // symbol of the record
        case 1003:
          // Returning here leaves state at 0, so the whole record is skipped.
          if (isPaused)
            return;
          ticker = getTicker(data);
          if (ticker == null) {
            state = 2;
          } else {
            quote = ticker.getQuote();
            state = 1;
          }
          break;
        case FID_BEST_BID_EXCHANGE:
          this.quotePropertyFilter.setBidExchange(quote, data);
          break;
        case FID_BEST_ASK_EXCHANGE:
          this.quotePropertyFilter.setAskExchange(quote, data);
          break;
        case FID_EXCHANGE:
          this.quotePropertyFilter.setLastExchange(quote, data);
          break;
        case FID_COMPANY_NAME:
          // The company name fills the display name only when it is null or empty, so an existing
          // name is kept.
          String tmp = quote.getDisplayName();
          if (tmp == null || tmp.length() == 0)
            quotePropertyFilter.setDisplayName(quote, data);
          break;
        default:
          quotePropertyFilter.setValue(quote, Integer.toString(fieldID), data);
      }
    } catch (Throwable e) {
      Log.error("LevelOneListener", "processString", e);
    }
  }

  public void terminate() {
    try {
      // Marks the conversation terminated and the feed status disconnected; any exception is
      // logged and swallowed.
      levelOneConversation.setTerminated(true);
      QuoteFeedStatus status = QuoteFeedStatusController.getInstance().getQuoteFeedStatus();
      status.setConnected(false);
    } catch (Throwable e) {
      Log.error("LevelOneListener", "terminate", e);
    }
  }

  private void setPrimary(boolean b) {
    // A notice is logged only when the filter changes; the assignment below repeats harmlessly
    // otherwise.
    QuotePropertyFilter alternateFilter = b ? QuotePropertyFilter.PRIMARY : QuotePropertyFilter.SECONDARY;
    if (alternateFilter != quotePropertyFilter) {
      if (b)
        Log.notice("LevelOneListener", "setPrimary", ADAPTER_KEY + " promoted to primary quote adapter.");
      else
        Log.notice("LevelOneListener", "setPrimary", ADAPTER_KEY + " demoted to secondary quote adapter.");
    }
    this.quotePropertyFilter = alternateFilter;
  }

  public void pause(boolean isPaused) {
    // Checked only at the symbol field, so a record already resolved keeps updating its quote.
    this.isPaused = isPaused;
  }

  /**
   * Format as "yyyy:mm:dd"
   */
  private void formatDate(StringBuffer buffer, int day, int month, int year) {
    // Month and day are padded to two digits, and the year is written unpadded first.
    buffer.append(year);
    buffer.append(":");
    if (month < 10)
      buffer.append("0");
    buffer.append(month);
    buffer.append(":");
    if (day < 10)
      buffer.append("0");
    buffer.append(day);
  }

  private void formatTime(StringBuffer buffer, int minutes, int seconds) {
    // For example, 605 minutes and 7 seconds give "10:05:07". Hours are not wrapped at 24.
    int hours = minutes / 60;
    minutes = minutes % 60;
    if (hours < 10)
      buffer.append("0");
    buffer.append(hours);
    buffer.append(":");
    if (minutes < 10)
      buffer.append("0");
    buffer.append(minutes);
    buffer.append(":");
    if (seconds < 10)
      buffer.append("0");
    buffer.append(seconds);
  }

}
