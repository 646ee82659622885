package com.brirador.sahara.quotefeed.comstock;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.Ticker;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.util.HashMap;
import java.util.List;

/**
 * This thread dispatches all messages received from the Comstock socket for processing by the
 * appropriate message decoder.
 */
public class CSDispatcherThread extends Thread {

    /**
     * Besides decoders keyed by exchange id, this map may hold a String[] under "Debug". The ids
     * built below are hex digits plus at most one lower-case letter, so lookups never reach that
     * entry.
     */
    private HashMap exchangeId2DecoderMap;
    private HashMap exchangeId2DecoderMap_level2;
    List commandQ;
    QueueWait msgQ;
    boolean run = true;
    String className = "CSDispatcherThread";

    /**
     * These are read once when the class loads, so later changes to the properties are not seen.
     */
    public static boolean debug = PropertyFile.getInstance().getBoolean("Level1Debug", false);
    public static boolean debug2 = PropertyFile.getInstance().getBoolean("Level2Debug", false);
    public static boolean debug3 = PropertyFile.getInstance().getBoolean("Level3Debug", false);

    /**
     * Constructor. It must be passed references of all the message
     * decoder objects and the queues it reads from.
     *
     * @param exchangeId2DecoderMap map keyed on exchange id containing level 1 decoders
     * @param exchangeId2DecoderMap_level2 map keyed on exchange id containing level 2 decoders
     * @param msgQ Queue containing messages read from the socket
     * @param commandQ Queue containing command messages
     */
    public CSDispatcherThread(HashMap exchangeId2DecoderMap, HashMap exchangeId2DecoderMap_level2,
            QueueWait msgQ, List commandQ) {
        this.exchangeId2DecoderMap = exchangeId2DecoderMap;
        this.exchangeId2DecoderMap_level2 = exchangeId2DecoderMap_level2;
        this.msgQ = msgQ;
        this.commandQ = commandQ;
    }

    /**
     * Pulls messages off the msgQ and dispatches them to the appropriate ExchangeMessageDecoders
     * until stopped.
     */
    @Override
    public void run() {
        Log.debug(className, "run", "startin CSDispatcherThread with priority : " + this.getPriority() + "... enjoy");

        ExchangeMessageDecoder emDecoder = null;
        String exch = null, disp = null, str = "";
        Quote quote = null;
        byte[] body;
        long count = 0, total = 0;

        // The flag is checked once per message, so a stop takes effect only after the current get
        // returns and that message has been processed.
        while (run) {
            try {
                Message msg = (Message) msgQ.get();
                body = msg.getBody();
                disp = new String(body);
                if (debug) {
                    exch = getExchangeId(getExchangeId(body[0]), body[1]);
                    HexPrint.raw("Exch= " + exch, body, -1);
                }
                if (debug2) {
                    HexPrint.hex("Hex", body, -1);
                }

                // There is no else, so a message handled here still goes through the first-byte
                // check below.
                if (body[0] == CSConfig.SOH) {
                    handleGeneric(msg);
                }

                // Bytes are signed, so this skips 0x00 to 0x03 and also every byte from 0x80 up.
                if (body[0] > 0x03) {
                    count++;
                    // With Level3Debug on, this logs once per 1000 messages, and total counts
                    // thousands. For example, 5000 messages give a total of 5.
                    if (debug3 && (count % 1000) == 0) {
                        count = 0;
                        total++;
                        Log.notice(className, "dispatch", "Message queue size/total-M:" + msgQ.size() + "/" + total);
                    }

                    // Extract the exchange and bate and then send the message to the
                    // appropriate message decoder.

                    emDecoder = null;
                    // The one-byte id is tried first, e.g. 0x41 gives "41". If no decoder has it,
                    // the lookup is retried with the second byte appended when that byte is
                    // lower-case, e.g. "41b".
                    String exchangeId = getExchangeId(body[0]);
                    if (exchangeId2DecoderMap.containsKey(exchangeId)) {
                        emDecoder = (ExchangeMessageDecoder) exchangeId2DecoderMap.get(exchangeId);
                        emDecoder.decodeMessage(msg);
                    } else {
                        exchangeId = getExchangeId(exchangeId, body[1]);
                        if (exchangeId2DecoderMap.containsKey(exchangeId)) {
                            emDecoder = (ExchangeMessageDecoder) exchangeId2DecoderMap.get(exchangeId);
                            emDecoder.decodeMessage(msg);
                        }
                    }

                    // This must run before the level-2 lookup below reuses emDecoder.
                    if (emDecoder != null) {
                        if (emDecoder.quote != null) {
                            quote = emDecoder.quote;
                            str = quote.getLastExchange();
                            // A value that starts with a digit and holds only letters, digits and
                            // spaces is taken as an id written here earlier and dropped, so ids do
                            // not stack: "41 X" becomes "41 ".
                            if (str.matches("[0-9][0-9a-zA-Z ]*+")) {
                                str = "";
                            }
                            quote.setLastExchange(exchangeId + " " + str);
                        }
                    }

                    // Level-2 decoders see the message whether or not a level-1 decoder matched.
                    // The lookup starts from exchangeId as it was left above.
                    if (exchangeId2DecoderMap_level2.containsKey(exchangeId)) {
                        emDecoder = (ExchangeMessageDecoder) exchangeId2DecoderMap_level2.get(exchangeId);
                        emDecoder.decodeMessage(msg);
                    } else {
                        exchangeId = getExchangeId(exchangeId, body[1]);
                        if (exchangeId2DecoderMap_level2.containsKey(exchangeId)) {
                            emDecoder = (ExchangeMessageDecoder) exchangeId2DecoderMap_level2.get(exchangeId);
                            emDecoder.decodeMessage(msg);
                        }
                    }
                }
            } catch (Exception e) {
                Log.error(this.className, "run()", "Unable to process message", e);
            }
        }

        Log.notice(this.className, "run", "exiting Dispatcher Thread");
    }
    protected QuoteManager quoteManager = QuoteManager.getInstance();

    /**
     * Processes a generic message, setting a quote value for each configured token.
     */
    private void handleGeneric(Message msg) {
        List list = ComStockConnector.getInstance().getTokenList();
        String[] arr = null;
        Ticker ticker = null;
        String symbol = null;
        String code = null;
        String msgStr = new String(msg.getBody());
        // The body must hold a NUL at index 1 or later, or substring throws and run logs the
        // message as failed. The byte just before the NUL is cut as well.
        int off = msgStr.indexOf(0x0);
        msgStr = msgStr.substring(0, off - 1);

        // Fields are split on either brace, e.g. "a{b}c{d{e" gives [a, b, c, d, e]. Here arr[2] is
        // the symbol and arr[1] is its prefix for the fallback lookup. The zero limit removes
        // trailing empty fields, so they do not count toward the four.
        arr = msgStr.split("[{}]", 0);
        if (arr.length < 4) {
            return;
        }
        symbol = arr[2];
        ticker = this.quoteManager.getTickerWithTickerSymbol(symbol);

        if (ticker == null) {
            ticker = this.quoteManager.getTickerWithTickerSymbol(ComStockSession.getTickerSymbol(arr[1] + symbol));
        }

        if (ticker == null) {
            Log.notice(getName(), "handleGeneric", "NoTicker=" + symbol + "/" + arr[1] + symbol + " map=" + ComStockSession.getWatch());

            return;
        }

        Quote quote = ticker.getQuote();

        // Token values start at the fifth field.
        off = 4;
        int loop;
        try {
            // Value i belongs to the i-th token in the list, the order in which ComStockConnector
            // sends Set_Token. Each value is stored as "CS_" + code, e.g. "CS_0145". Tokens past
            // the last field are left unset.
            for (loop = 0; loop < list.size(); loop++) {
                code = (String) list.get(loop);

                if ((loop + off) >= arr.length) {
                    return;
                }

                quote.setValue("CS_" + code, arr[loop + off]);
            }
        } catch (Throwable te) {
            Log.notice(this.getClass().getName(), "handleGeneric", te);
        }
    }

    /**
     * Stops this thread from running.
     */
    public void stopDispatching() {
        run = false;
    }

    /**
     * This method converts a byte input argument to a hexadecimal string
     * that represents one byte of the exchange id.
     */
    private String getExchangeId(byte body0) {
        // This yields two upper-case hex digits, zero-padded, so 0x0A gives "0A". A negative byte
        // sign-extends to eight digits, e.g. "FFFFFF80", but dispatch only passes bytes above
        // 0x03.
        StringBuffer id = new StringBuffer();
        String hex = Integer.toHexString(body0).toUpperCase();
        if (hex.length() < 2) {
            id.append("0");
        }
        id.append(hex);
        return id.toString();
    }

    /**
     * This method appends the given byte to the exchange id when it is
     * a lower-case character.
     */
    private String getExchangeId(String exchangeId, byte body1) {
        // Upper-case and non-letter bytes leave the id unchanged: ("41", 'b') gives "41b", while
        // ("41", 'B') gives "41".
        StringBuffer id = new StringBuffer(exchangeId);
        if (Character.isLowerCase((char) body1)) {
            id.append((char) body1);
        }
        return id.toString();
    }

    /**
     * 0x02 is STX, the byte that opens framed command responses.
     */
    public boolean isCommandResponse(byte b) {
        if (b == 0x02) {
            return true;
        } else {
            return false;
        }
    }
}
