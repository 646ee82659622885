/*
 * Turns the reply's MM/dd/yyyy date strings and optional HH:mm:ss time strings into one Date per
 * row, stored in the inherited times array, before subclasses parse their value fields. Rows whose
 * tick type is above 2 keep a null time. After parsing, whether it succeeded or not, setDateRange
 * sets firstDate and lastDate from the first and last non-null times, or from the query date when
 * there are none.
 */
package com.brirador.neuron.gui.charts.tal;

import com.brirador.neuron.gui.charts.HistoricDataSet;
import com.brirador.neuron.gui.charts.QueryException;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public abstract class TalDataset extends HistoricDataSet {
    protected TalDataset(TalQuery query, Map mapData) throws QueryException {
        super(query, mapData);

        parseTimes();
    }

    public void setDateRange() {
        int first;

        // Skips leading nulls and then trailing nulls; for times [null, t1, null, t3], first
        // becomes 1 and last becomes 3.
        for (first = 0; first < times.length && times[first] == null; first++);

        int last;

        for (last = times.length - 1; last >= 0 && times[last] == null; last--);

        // Fall back to the query date when no time was parsed
        firstDate = first < times.length && times[first] != null ? times[first] : date;
        lastDate = last >= 0 && times[last] != null ? times[last] : date;
    }

    private void parseTimes() throws QueryException {
        tickTypes = getIntegerField(TickQuery.TICK_TYPE);

        String[] rawTimes = getStringField(TalQuery.LAST_TRADE_TIME);
        String[] rawDates = getStringField(TalQuery.TRADE_DATE);

        // The row count comes from the time strings when present, otherwise from the dates;
        // DailyQuery never requests 1018, so its replies are counted by date.
        int length = rawTimes != null ? rawTimes.length : rawDates.length;

        times = new Date[length];

        try {
            // Start from the query date
            int year = date.getYear() + 1900;
            int month = date.getMonth() + 1;
            int day = date.getDate();

            //Default times at 12:00am
            int hour = 0;
            int minute = 0;
            int second = 0;

            // hour, minute and second live outside the loop, so with no time strings every row
            // stays at midnight, and with time strings each parsed row overwrites them.
            for (int i = 0; i < length; i++) {
                //Only parse if we have a null array or the ticktypes for
                //a certain value are <= 2.
                if (tickTypes == null || tickTypes[i] <= 2) {
                    // MM/dd/yyyy
                    month = Integer.parseInt(rawDates[i].substring(0, 2));
                    day = Integer.parseInt(rawDates[i].substring(3, 5));
                    year = Integer.parseInt(rawDates[i].substring(6, 10));

                    if (rawTimes != null) {
                        // HH:mm:ss
                        hour = Integer.parseInt(rawTimes[i].substring(0, 2));
                        minute = Integer.parseInt(rawTimes[i].substring(3, 5));
                        second = Integer.parseInt(rawTimes[i].substring(6, 8));
                    }
                    // A fresh Calendar per row uses the default time zone.
                    Calendar calendar = Calendar.getInstance();
                    // Calendar months are zero-based
                    calendar.set(year, month - 1, day, hour, minute, second);
                    times[i] = calendar.getTime();
                }
            }
        } catch (Exception e) {
            // Any parse or substring failure, including a null date array, becomes a
            // QueryException carrying the original message; finally still runs setDateRange on the
            // partly filled times.
            throw new QueryException("Incorrectly formatted time field: " + e.getMessage());
        } finally {
            //Set the date range regardless of whether parsing succeeded
            setDateRange();
        }
    }
}
