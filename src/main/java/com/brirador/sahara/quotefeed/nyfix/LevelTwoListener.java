/*
 * Subscribes to market-maker depth subjects for one security and keeps an OrderedQuoteBook of each
 * market maker's bid and ask. The constructor creates the book, lets init choose the transport,
 * queue and subjects from the exchange, then opens one or two TibrvListener objects that call
 * onMsg. onMsg logs every message and passes only market-maker quote events to updateBook, which
 * writes to the book while holding its monitor. drop destroys the subscriptions, while the book
 * stays reachable through getQuoteBook.
 */
package com.brirador.sahara.quotefeed.nyfix;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.level2.Level2Data;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.utils.Log;
import com.brirador.utils.SymbolPreferences;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvListener;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgCallback;
import com.tibco.tibrv.TibrvQueue;
import com.tibco.tibrv.TibrvTransport;

import java.util.Date;

public class LevelTwoListener implements TibrvMsgCallback {

    private TibrvQueue queue;

    private TibrvTransport transport;

    private TibrvListener listener;
    private TibrvListener listener2;

    /**
     * Named by the security's symbol; changed only inside updateBook, under its own lock.
     */
    private OrderedQuoteBook quoteBook;

    private Security security;

    ConnectionManager manager = ConnectionManager.getInstance();

    private String subject1 = null;

    private String subject2 = null;

    public LevelTwoListener(Security security) {
        this.security = security;
        quoteBook = new OrderedQuoteBook(security.getSymbol());
        init();
        try {
            if (subject1 != null) {
                // A ticker without a dot gets two wildcard elements; MSFT on NAS subscribes to
                // NQDS.MSFT.*.* and OMDF.MSFT.*.*.
                if (security.getTickerSymbol().indexOf('.') == -1)
                    subject1 += ".*.*";
                // On TibrvException the error is logged and this field stays null; drop skips null
                // listeners.
                listener = new TibrvListener(queue, this, transport, subject1, null);
            }
            if (subject2 != null) {
                if (security.getTickerSymbol().indexOf('.') == -1)
                    subject2 += ".*.*";
                listener2 = new TibrvListener(queue, this, transport, subject2, null);
            }
        } catch (TibrvException tvx) {
            Log.error(this.getClass().getName(), "init", tvx);
        }
    }

    /**
     * resolve transport, queue and subjects for the security's exchange
     */
    private void init() {
        String exchange = security.getExchange();
        // A missing exchange defaults to NAS for OTC symbols and NYS otherwise, only within this
        // method.
        if (exchange == null || exchange.length() == 0) {
            if (SymbolPreferences.isOTC(security.getTickerSymbol()))
                exchange = "NAS";
            else
                exchange = "NYS";
        }
        transport = manager.getTransport(exchange);
        queue = manager.getQueue(exchange);
        if (exchange.equals("NYS") || exchange.equals("AMEX")) {
            subject1 = "CTA.CQS" + "." + security.getTickerSymbol();
        } else if (exchange.equals("NAS") || exchange.equals("OTCBB")) {
            subject1 = "NQDS" + "." + security.getTickerSymbol();
            subject2 = "OMDF" + "." + security.getTickerSymbol();
        }
    }

    /**
     * @return Returns the quoteBook.
     */
    public OrderedQuoteBook getQuoteBook() {
        // Returns the same book that updateBook changes, not a copy; readers can synchronize on it
        // to see one update at a time.
        return quoteBook;
    }

    /**
     * release the listener
     */
    public void drop() {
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

    /**
     * onMsg, apply market maker quotes to the quote book
     * 
     * @param tibrvListener
     *            the listener
     * @param msg
     *            the message
     */
    public void onMsg(TibrvListener tibrvListener, TibrvMsg msg) {
        String text = new Date().toString() + ": subject=" + msg.getSendSubject() + ", reply="
                + msg.getReplySubject() + ", message=" + msg.toString();
        // Every message is logged at notice level, before its event type is checked.
        Log.notice(this.getClass().getName(), "onMsg", text);
        try {
            // A missing EventType reads as 0; only market-maker quotes reach the book, and all
            // other events return at once.
            int eventType = msg.getInt(Fields.EventType, 0);
            switch (eventType) {
                case NyfixTypes.EVENT_TPYES.MarketMakerQuote:
                    updateBook(msg);
                    break;
                default:
                    return;
            }
        } catch (Exception e1) {
            // Any exception while reading the message is swallowed, so one bad message does not
            // stop later ones.
            return;
        }
    }

    /**
     * update the book
     * 
     * @param msg
     */
    private void updateBook(TibrvMsg msg) {
        try {
            Level2Data level2Data = new Level2Data();
            level2Data.setSymbol(quoteBook.getSymbol());
            level2Data.setBid(msg.getAsDouble(Fields.BidPrice, 0));
            level2Data.setAsk(msg.getAsDouble(Fields.AskPrice, 0));
            // Equity sizes are multiplied by 100, e.g. an AskSize of 3 becomes 300; other types
            // are stored as sent.
            if (((String) msg.get(Fields.SecurityType)).equals(NyfixTypes.SECURITY_TYPE.EQUITY)) {
                level2Data.setBidSize(msg.getAsInt(Fields.BidSize, 0) * 100);
                level2Data.setAskSize(msg.getAsInt(Fields.AskSize, 0) * 100);
            } else {
                level2Data.setBidSize(msg.getAsInt(Fields.BidSize, 0));
                level2Data.setAskSize(msg.getAsInt(Fields.AskSize, 0));
            }
            level2Data.setMarketMaker((String) msg.get(Fields.MarketMaker));
            // The market maker ID also serves as the quote source passed to the book.
            level2Data.setSource(level2Data.getMarketMaker());
            synchronized (quoteBook) {
                // Quotes without a market maker ID are dropped before touching the book.
                if (level2Data.getMarketMaker().length() <= 0) {
                    return;
                } else {
                    // Each side is applied only when its price is positive, so a zero or missing
                    // bid leaves the bid side untouched while the ask can still update.
                    if (level2Data.getBid() > 0) {
                        quoteBook
                                .updateBidQuote(level2Data.getSource(), //source
                                        level2Data.getMarketMaker(), //mmid
                                        level2Data.getSymbol(), level2Data.getBid(),
                                        level2Data.getBidSize());
                    }

                    if (level2Data.getAsk() > 0) {
                        quoteBook
                                .updateAskQuote(level2Data.getSource(), //source
                                        level2Data.getMarketMaker(), //mmid
                                        level2Data.getSymbol(), level2Data.getAsk(),
                                        level2Data.getAskSize());
                    }
                }
            }
        } catch (Exception e) {
            // Any error, such as a missing SecurityType field, is logged here; a side already
            // applied stays applied.
            Log.error(this.getClass().getName(), "updateBook", e);
        }
    }
}
