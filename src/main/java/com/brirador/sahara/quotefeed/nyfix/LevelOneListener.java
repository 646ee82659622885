/*
 * Subscribes to Rendezvous quote and trade subjects for one security and folds each incoming
 * message into that security's Quote, then fires an update on its Ticker. The constructor merges
 * any extra field names, lets init pick a transport, queue and one or two subjects from the
 * exchange, and only then creates the TibrvListener objects, so init must run before them. Each
 * message is routed by its event type to one update method, and afterwards every name in
 * customFields is copied into the Quote as a string. drop destroys the subscriptions; the Quote
 * and Ticker are looked up through the adapter and only changed here.
 */
package com.brirador.sahara.quotefeed.nyfix;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.Ticker;
import com.brirador.utils.Log;
import com.brirador.utils.SymbolPreferences;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvListener;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgCallback;
import com.tibco.tibrv.TibrvQueue;
import com.tibco.tibrv.TibrvTransport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * one listener will instantiate for each security we need to get the Level1
 * data, and send the result back the quote
 */
public class LevelOneListener implements TibrvMsgCallback {

    /**
     * First subject; set by init, then widened with a wildcard in the constructor when the ticker
     * has no dot.
     */
    private String subject1 = null;

    /**
     * Second subject, set only for NAS and OTCBB, where quotes and trades use separate subjects;
     * it stays null otherwise and no second listener is made.
     */
    private String subject2 = null;

    TibrvQueue queue;

    TibrvTransport transport;

    TibrvListener listener;
    TibrvListener listener2;

    Security security;

    AbstractQuoteAdapter adapter;

    /**
     * Extra message field names copied into the Quote after every message; starts empty and only
     * grows through addNewFields.
     */
    private String[] customFields = new String[] {};

    /**
     * Shared singleton that hands out the per-exchange transport and queue.
     */
    ConnectionManager manager = ConnectionManager.getInstance();

    public LevelOneListener(AbstractQuoteAdapter adapter, Security security, String[] fields) {
        this.adapter = adapter;
        this.security = security;
        addNewFields(fields);
        init();
        try {
            if (subject1 != null) {
                // A ticker without a dot gets a trailing wildcard element: for IBM on NYS the
                // subject becomes CTA.*.IBM.*, while BRK.A stays CTA.*.BRK.A.
                if (security.getTickerSymbol().indexOf('.') == -1)
                    subject1 += ".*";
                // Creating the listener starts delivery to onMsg on the exchange's queue; on
                // TibrvException the error is logged and the field stays null, which drop
                // tolerates.
                listener = new TibrvListener(queue, this, transport, subject1, null);
            }
            if (subject2 != null) {
                if (security.getTickerSymbol().indexOf('.') == -1)
                    subject2 += ".*";
                listener2 = new TibrvListener(queue, this, transport, subject2, null);
            }
        } catch (TibrvException tvx) {
            Log.error(this.getClass().getName(), "init", tvx);
        }
    }

    private void init() {
        String exchange = security.getExchange();
        // A missing or empty exchange falls back to NAS for OTC symbols and NYS for all others;
        // the fallback lives only in this local and is not written back to the security.
        if (exchange == null || exchange.length() == 0) {
            if (SymbolPreferences.isOTC(security.getTickerSymbol()))
                exchange = "NAS";
            else
                exchange = "NYS";
        }
        transport = manager.getTransport(exchange);
        queue = manager.getQueue(exchange);
        // Exchanges other than NYS, AMEX, NAS and OTCBB leave both subjects null, so the
        // constructor subscribes to nothing.
        if (exchange.equals("NYS") || exchange.equals("AMEX")) {
            // One CTA subject with a wildcard middle element covers listed securities; NAS and
            // OTCBB below use separate quote and trade subjects.
            subject1 = "CTA." + "*" + "." + security.getTickerSymbol();
        } else if (exchange.equals("NAS")) {
            subject1 = "UQDF" + "." + security.getTickerSymbol();
            subject2 = "UTDF" + "." + security.getTickerSymbol();
        } else if (exchange.equals("OTCBB")) {
            subject1 = "BBDS" + "." + security.getTickerSymbol();
            subject2 = "TDDS" + "." + security.getTickerSymbol();
        }
    }

    /**
     * release the listener
     */
    public void drop() {
        // Either listener may be null if its subject was never set or its creation failed.
        if (listener != null) {
            listener.destroy();
        }
        if (listener2 != null) {
            listener2.destroy();
        }
        try {
            finalize();
        } catch (Throwable t) {
        }
    }

    public void addNewFields(String[] fields) {
        // Null or empty input leaves the list untouched.
        if (fields == null || fields.length == 0)
            return;
        synchronized (customFields) {
            // Copies into a growable list so new names are appended after the existing ones in
            // order; e.g. {a, b} merged with {b, c} gives {a, b, c}.
            List current = new ArrayList(Arrays.asList(customFields));
            List newFields = Arrays.asList(fields);
            Iterator iter = newFields.iterator();
            while (iter.hasNext()) {
                String s = (String) iter.next();
                if (!current.contains(s)) {
                    current.add(s);
                }
            }
            // Replaces the array reference with a newly built one, so a name is never stored
            // twice.
            customFields = (String[]) current.toArray(new String[0]);
        }
    }

    /**
     * onMsg, get the value into a <code>Quote</code> object
     * 
     * @param listener
     *            the listener
     * @param msg
     *            the message
     */
    public void onMsg(TibrvListener listener, TibrvMsg msg) {
        String text = new Date().toString() + ": subject=" + msg.getSendSubject() + ", reply="
                + msg.getReplySubject() + ", message=" + msg.toString();
        try {
            // Looks the ticker up through the adapter on every message; if its Quote is null the
            // message is dropped without firing an update.
            Ticker t = adapter.getTicker(security.getTickerSymbol());
            Quote q = t.getQuote();
            if (q == null)
                return;
            // A message with no EventType reads as 0 and matches no case, but its custom fields
            // are still copied and the update still fires.
            int eventType = msg.getInt(Fields.EventType, 0);
            switch (eventType) {
                case NyfixTypes.EVENT_TPYES.Quote:
                    quoteUpdate(q, msg);
                    break;
                case NyfixTypes.EVENT_TPYES.Trade:
                    tradeUpdate(q, msg);
                    break;
                case NyfixTypes.EVENT_TPYES.TradingStatus:
                    tradingStatusUpdate(q, msg);
                    break;
                case NyfixTypes.EVENT_TPYES.EndOfDayTradeSummary:
                    endOfDayTradeUpdate(q, msg);
                    break;
                case NyfixTypes.EVENT_TPYES.EndOfDayQuoteSummary:
                    endOfDayQuoteUpdate(q, msg);
                    break;
                default:
                    break;
            }
            // Each custom field is read as a String; a field the message cannot supply throws
            // TibrvException and is skipped without stopping the rest.
            synchronized (customFields) {
                for (int i = 0; i < customFields.length; i++) {
                    String field = customFields[i];
                    try {
                        q.setValue(field, (String) msg.get(field));
                    } catch (TibrvException e) {
                        continue;
                    }
                }
            }
            // Listeners are notified once per message, after the typed update and all custom
            // fields are applied.
            t.fireQuoteUpdated();
        } catch (TibrvException tvx) {
            // A TibrvException from reading the event type ends handling without firing an update.
            return;
        }
    }

    /**
     * quote update
     * 
     * @param q
     * @param msg
     */
    private void quoteUpdate(Quote q, TibrvMsg msg) {
        try {
            q.setBid(msg.getAsDouble(Fields.BidPrice, 0));
            q.setAsk(msg.getAsDouble(Fields.AskPrice, 0));
            // Equity sizes are multiplied by 100, so a BidSize of 5 becomes 500; other security
            // types are stored as sent.
            if (((String) msg.get(Fields.SecurityType)).equals(NyfixTypes.SECURITY_TYPE.EQUITY)) {
                q.setBidSize(msg.getAsInt(Fields.BidSize, 0) * 100);
                q.setAskSize(msg.getAsInt(Fields.AskSize, 0) * 100);
            } else {
                q.setBidSize(msg.getAsInt(Fields.BidSize, 0));
                q.setAskSize(msg.getAsInt(Fields.AskSize, 0));
            }
            String exchange = (String) msg.get(Fields.Exchange);
            // When Exchange is =, the bid and ask exchanges are read from their own fields; any
            // other code is used for both sides.
            if ("=".equals(exchange)) {
                q.setBidExchange(getExchangeName((String) msg.get(Fields.BidExchange)));
                q.setAskExchange(getExchangeName((String) msg.get(Fields.AskExchange)));
            } else {
                q.setBidExchange(getExchangeName(exchange));
                q.setAskExchange(q.getBidExchange());
            }
        } catch (TibrvException tvx) {
            // Fields set before the exception keep their new values, so a Quote can be left partly
            // updated.
            return;
        }
    }

    /**
     * trade update
     * 
     * @param q
     * @param msg
     */
    private void tradeUpdate(Quote q, TibrvMsg msg) {
        try {
            q.setLast(msg.getAsDouble(Fields.TradePrice, 0));
            q.setLastSize(msg.getAsInt(Fields.TradeVolume, 0));
            // Volume is a running total: each trade adds its size, e.g. 1000 plus a 200-share
            // trade gives 1200.
            q.setVolume(q.getVolume() + q.getLastSize());
            String exchange = (String) msg.get(Fields.Exchange);
            if ("=".equals(exchange)) {
                q.setLastExchange(getExchangeName((String) msg.get(Fields.TradeExchange)));
            } else {
                q.setLastExchange(getExchangeName(exchange));
            }
            // High and low are compared with the stored values, so they only move outward as
            // trades arrive.
            q.setDayHigh(Math.max(q.getDayHigh(), q.getLast()));
            q.setDayLow(Math.min(q.getDayLow(), q.getLast()));
        } catch (TibrvException tvx) {
            return;
        }
    }

    /**
     * trading status update
     * 
     * @param q
     * @param msg
     */
    private void tradingStatusUpdate(Quote q, TibrvMsg msg) {
        try {
            // Overwrites last, high and low outright, with 0 for any field the message lacks.
            q.setLast(msg.getAsDouble(Fields.TradePrice, 0));
            q.setDayHigh(msg.getAsDouble(Fields.HighPrice, 0));
            q.setDayLow(msg.getAsDouble(Fields.LowPrice, 0));
        } catch (TibrvException tvx) {
            return;
        }
    }

    /**
     * endOfDayTradeUpdate
     * 
     * @param q
     * @param msg
     */
    private void endOfDayTradeUpdate(Quote q, TibrvMsg msg) {
        // Reuses the status update for last, high and low before setting volume.
        tradingStatusUpdate(q, msg);
        try {
            // The summary's TotalVolume replaces the running total built by tradeUpdate instead of
            // adding to it.
            q.setVolume(msg.getAsLong(Fields.TotalVolume, 0));
            String exchange = (String) msg.get(Fields.Exchange);
            if ("=".equals(exchange)) {
                q.setLastExchange(getExchangeName((String) msg.get(Fields.TradeExchange)));
            } else {
                q.setLastExchange(getExchangeName(exchange));
            }
        } catch (TibrvException tvx) {
            return;
        }
    }

    /**
     * endOfDayQuoteUpdate
     * 
     * @param q
     * @param msg
     */
    private void endOfDayQuoteUpdate(Quote q, TibrvMsg msg) {
        // Same handling as a live quote.
        quoteUpdate(q, msg);
    }

    /**
     * get exchange name using exchange code.
     * 
     * @param exchangeID
     * @return String exchange full name.
     */
    private String getExchangeName(String exchangeID) {
        // The lookup table follows the security's own exchange, not the message: NYS and AMEX use
        // the listed table, NAS and OTCBB the Nasdaq table, and other exchanges get an empty
        // string.
        if (security.getExchange().equals("NYS") || security.getExchange().equals("AMEX"))
            return (String) ParticipantIDs.LISTED_PARTICIPANT_IDS.get(exchangeID);
        else if (security.getExchange().equals("NAS") || security.getExchange().equals("OTCBB"))
            return (String) ParticipantIDs.NASDAQ_PARTICIPANT_IDS.get(exchangeID);
        else
            return "";
    }
}
