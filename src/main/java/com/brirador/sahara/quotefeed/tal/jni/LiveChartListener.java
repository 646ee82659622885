/*
 * Collects replies from the native live chart conversation and hands them to threads waiting in
 * LiveChartAdapter.getLiveChart. beginTal4 starts a reply and reads its request ID. The process
 * callbacks turn each field array into strings, doubles or ints keyed by field ID, and endTal4
 * files the finished map under the request ID. It then wakes waiters through the conversation
 * object's monitor, which terminate also uses to release them.
 */
package com.brirador.sahara.quotefeed.tal.jni;

import com.brirador.utils.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LiveChartListener extends ConversationEventHandler {
    private static final long REQUEST_TIME_OUT = 90000l; //90 sec.

    private Map requestIDToLiveChartMap = Collections.synchronizedMap(new HashMap());
    /**
     * These hold the single reply being built between beginTal4 and endTal4, so the callbacks
     * assume one reply at a time.
     */
    private Map liveChartMap;
    private String requestID;
    private LiveChartAdapter liveChartAdapter;
    private LiveChartAdapter.LiveChartConversation liveChartConversation;

    public LiveChartListener(LiveChartAdapter liveChartAdapter, LiveChartAdapter.LiveChartConversation liveChartConversation) {
        this.liveChartAdapter = liveChartAdapter;
        this.liveChartConversation = liveChartConversation;
    }

    /*
     Blocks until the data for the request arrives, the conversation is
     terminated or the request times out.
     */
    public Map waitForLiveChartData(String requestID) {
        Map requestedData = null;

        try {
            long startTime = System.currentTimeMillis();

            synchronized (liveChartConversation) {
                // Checks before waiting, since endTal4 may already have filed the reply. remove
                // means each reply is handed out once.
                requestedData = (Map) requestIDToLiveChartMap.remove(requestID);

                // notifyAll wakes every waiter for any reply or termination, so the loop re-checks
                // its own ID. The time limit counts from startTime, so the total wait stays near
                // 90 seconds.
                while (requestedData == null && !liveChartConversation.isTerminated() && System.currentTimeMillis() - startTime < REQUEST_TIME_OUT) {
                    liveChartConversation.wait(REQUEST_TIME_OUT);

                    requestedData = (Map) requestIDToLiveChartMap.remove(requestID);
                }
            }
        } catch (Throwable t) {
        }

        return requestedData;
    }

    private void notifyFilled() {
        synchronized (liveChartConversation) {
            liveChartConversation.notifyAll();
        }
    }

    @Override
    public void beginTal4(int records, String query) {
        liveChartMap = null;
        requestID = null;

        // Without a request ID, liveChartMap stays null and the field callbacks drop this reply's
        // data.
        if (query != null) {
            String token = ",9039=";
            int index = query.lastIndexOf(token);

            if (index >= 0) {
                requestID = query.substring(index + token.length());
                liveChartMap = Collections.synchronizedMap(new HashMap());
            }
        }
    }

    @Override
    public void endTal4() {
        // When no ID was found, this stores a null key with a null value, which no waiter's ID
        // matches.
        requestIDToLiveChartMap.put(requestID, liveChartMap);
        notifyFilled();
    }

    @Override
    public void processDoubleArray(int fieldIndex, int fieldID, double value[]) {
        if (liveChartMap != null)
            liveChartMap.put(Integer.toString(fieldID), value);
    }

    @Override
    public void processIntArray(int fieldIndex, int fieldID, int value[]) {
        if (liveChartMap != null)
            liveChartMap.put(Integer.toString(fieldID), value);
    }

    @Override
    public void processLongArray(int fieldIndex, int fieldID, long value[]) {
        if (liveChartMap != null) {
            // Narrows to int, keeping the low 32 bits, because LiveChartAdapter casts the volume
            // field to int[].
            int ints[] = new int[value.length];

            for (int i = value.length - 1; i >= 0; i--)
                ints[i] = (int) value[i];

            liveChartMap.put(Integer.toString(fieldID), ints);
        }
    }

    @Override
    public void processPriceArray(int fieldIndex, int fieldID, int price[], int baseCode) {
        if (liveChartMap != null) {
            double prices[] = new double[price.length];

            for (int i = price.length - 1; i >= 0; i--)
                prices[i] = convertPrice(price[i], baseCode);

            liveChartMap.put(Integer.toString(fieldID), prices);
        }
    }

    @Override
    public void processStringArray(int fieldIndex, int fieldID, String value[]) {
        if (liveChartMap != null)
            liveChartMap.put(Integer.toString(fieldID), value);
    }

    @Override
    public void processDateArray(int fieldIndex, int fieldID, int day[], int month[], int year[]) {
        if (liveChartMap != null) {
            String dates[] = new String[day.length];
            StringBuffer sBuffer = new StringBuffer();

            // Builds zero-padded MM/dd/yyyy, e.g. month 3 and day 7 give "03/07/" followed by the
            // year; one buffer is reused and cleared for each entry.
            for (int i = day.length - 1; i >= 0; i--) {
                if (month[i] < 10)
                    sBuffer.append("0");

                sBuffer.append(month[i]);
                sBuffer.append("/");

                if (day[i] < 10)
                    sBuffer.append("0");

                sBuffer.append(day[i]);
                sBuffer.append("/");
                sBuffer.append(year[i]);
                dates[i] = sBuffer.toString();
                sBuffer.setLength(0);
            }

            liveChartMap.put(Integer.toString(fieldID), dates);
        }
    }

    @Override
    public void processTimeArray(int fieldIndex, int fieldID, int minutes[], int seconds[]) {
        if (liveChartMap != null) {
            String times[] = new String[minutes.length];
            StringBuffer sBuffer = new StringBuffer();

            for (int i = minutes.length - 1; i >= 0; i--) {
                // The minutes array counts minutes since midnight, e.g. 575 minutes and 5 seconds
                // give "09:35:05", the HH:mm:ss form the adapter parses.
                int hour = minutes[i] / 60;
                int minute = minutes[i] - hour * 60;

                if (hour < 10)
                    sBuffer.append("0");

                sBuffer.append(hour);
                sBuffer.append(":");

                if (minute < 10)
                    sBuffer.append("0");

                sBuffer.append(minute);
                sBuffer.append(":");

                if (seconds[i] < 10)
                    sBuffer.append("0");

                sBuffer.append(seconds[i]);
                times[i] = sBuffer.toString();
                sBuffer.setLength(0);
            }

            liveChartMap.put(Integer.toString(fieldID), times);
        }
    }

    @Override
    public void terminate() {
        Log.error("LiveChartListener", "terminate", "Conversation terminated.");

        // Sets the flag before waking waiters, so their loop sees the termination and returns null
        // instead of waiting out the timeout.
        liveChartConversation.setTerminated(true);
        notifyFilled();
    }

    @Override
    public void processError(int errorCode) {
        Log.error("LiveChartListener", "processError", "Received error: " + errorCode);

        // The error code is kept in the reply under the key "error", next to the field-ID keys.
        if (liveChartMap != null)
            liveChartMap.put("error", new Integer(errorCode));
    }
}
