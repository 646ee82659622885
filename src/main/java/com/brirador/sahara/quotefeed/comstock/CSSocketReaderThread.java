package com.brirador.sahara.quotefeed.comstock;

import com.brirador.sahara.quotefeed.comstock.debuggui.DebugListFrame;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * This thread reads messages from the ComStock socket and puts them onto the message queue.
 *
 */
public class CSSocketReaderThread extends Thread {

    QueueWait q;
    InputStream in;
    String className = "CSSocketReaderThread";
    MessageReader mReader = new MessageReader();
    boolean debug = false;
    boolean run = true;
    ComStockConnector connector;
    String[] debugArr = null;
    boolean bufferdump = false;
    DebugListFrame debugFrame;
    Hashtable symbolTime = new Hashtable();
    /**
     * These thresholds are in thousands of queued messages, so the defaults give 100,000 and
     * 50,000.
     */
    public int TOP = PropertyFile.getInstance().getInteger("ComstockQueueTop", 100) * 1000;
    public int DROP = PropertyFile.getInstance().getInteger("ComstockQueueDrop", 50) * 1000;

    public CSSocketReaderThread(QueueWait msgQ, InputStream inStream, ComStockConnector connector) {
        this.q = msgQ;
        this.connector = connector;
        this.in = inStream;
        try {
            // The decoder map's "Debug" entry, when present, lists options. "bufferdump=true"
            // opens a debug frame that receives messages in place of the queue. Errors here are
            // only logged.
            debugArr = (String[]) connector.exchangeId2DecoderMap.get("Debug");
            if (debugArr != null) {
                for (int loop = 0; loop < debugArr.length; loop++) {
                    if (debugArr[loop].equalsIgnoreCase("bufferdump=true")) {
                        bufferdump = true;
                    }
                }
            }
            if (bufferdump) {
                debugFrame = new DebugListFrame(q);
                debugFrame.pack();
            }
        } catch (Throwable te) {
            Log.notice(className, "debugArr", te);
        }
    }

    /**
     * Reads messages from the comstock socket and writes them to the queue.
     */
    @Override
    public void run() {
        int id = 0;
        Log.debug(this.className, "run", "starting CSSocketReaderThread with priority : " + this.getPriority());
        Message m = null;
        int i = 0;


        try {
            while (run) {
                try {
                    m = mReader.readNextDdfMessage(in);
                    // Ids count every message read, including the ones ckSymbol drops.
                    id++;
                    m.setMsgID(id);

                    if (ckSymbol(m)) {
                        if (debugFrame != null) debugFrame.add(m); else q.put(m);
                    }

                } catch (MessageDataStreamFormatException mdsfe) {
                    Log.error(this.className, "run", mdsfe);
                    // Only end of stream stops reading and marks the connector down. Other format
                    // errors are logged and reading continues.
                    if (mdsfe.getLastChar() == -1) {
                        Log.error(this.className, "run", "read end of stream char from CSP.  ceasing reading and setting quotefeed status to false");
                        run = false;
                        connector.setIsAlive(false);
                    }
                }
            }
        } catch (IOException ioe) {
            Log.error(this.className, "run", ioe);
            connector.setIsAlive(false);
        }
        Log.notice(this.className, "run", "exiting CSSocketReaderThread");
    }

    /**
     * Limit messages processed to one per symbol every .5 seconds.
     *
     * @param msg the message read from the socket
     * @return true if the message should be queued
     */
    boolean ckSymbol(Message msg) {
        /*
         * Queue management
         *
         * Below DROP every message is queued. Above TOP the queue and the
         * symbol times are cleared. In between, a message is dropped when
         * its symbol was queued within the last 500 ms.
         */
        int quecnt = q.size();

        if (quecnt < DROP) {
            return true;
        }

        if (quecnt > TOP) {
            // The current message is still queued after the clear, and no symbol is throttled
            // until timestamps build up again.
            q.clear();
            symbolTime = new Hashtable();
            Log.notice(className, "ckSymbol", "Queue Cleared");
            return true;
        }
        byte[] body = msg.getBody();

        StringBuffer symbol = new StringBuffer();
        boolean sw = false;

        // The symbol starts at the first upper-case byte and ends before the next lower-case byte.
        for (int indx = 1; indx < 20 && indx < body.length; indx++) {
            if (sw && Character.isLowerCase((char) body[indx])) {
                break;
            }

            if (sw) {
                symbol.append((char) body[indx]);
            }

            if (sw == false && Character.isUpperCase((char) body[indx])) {
                symbol.append((char) body[indx]);
                sw = true;
            }
        }

        // A message with no upper-case byte in that range is always queued.
        if (symbol.length() == 0) {
            return true;
        }

        long curr = java.lang.System.currentTimeMillis();
        String sym = symbol.toString();
        Long Last = (Long) symbolTime.get(sym);

        // symbolTime keeps one entry per symbol seen and is emptied only when the queue passes
        // TOP.
        if (Last == null) {
            Last = new Long(curr);
            symbolTime.put(sym, Last);
            return true;
        }

        long last = Last;

        long diff = (curr - last);

        // The time is updated only when a message is queued, so a gap of exactly 500 ms is still
        // dropped. For example, a symbol queued at 0 is dropped at 300 and queued again at 501.
        if (diff > 500) {
            symbolTime.put(sym, new Long(curr));
            return true;
        }

        return false;
    }

    /**
     * stops this thread from running. 
     */
    public void stopListening() {
        run = false;
    }

    public static void main(String[] args) {
        try {
            List commandQ = new ArrayList();
            ComStockQuoteAdapter connector = new ComStockQuoteAdapter();
            Socket socket = new Socket("203.0.113.10", 4000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
