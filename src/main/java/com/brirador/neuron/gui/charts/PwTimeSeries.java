package com.brirador.neuron.gui.charts;

import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesDataItem;

import java.util.Calendar;

/**
 * A series of values by second: prices, or volumes that add up within a second.
 */
public class PwTimeSeries extends TimeSeries {

    /** @param capacity the number of values expected */
    public PwTimeSeries(String name, int capacity) {
        super(name);
    }

    public void addOrReplace(Second second, double value) {
        // Replaces any value the second already has. TimeSeries.add would throw on a period that
        // is already there.
        addOrUpdate(second, value);
    }

    /** Adds the value to the one that the second has. */
    public void addCumulative(Second second, int value) {
        TimeSeriesDataItem item = getDataItem(second);
        // A missing item or a null value counts as 0. For example, 100 and then 50 in one second
        // leave 150.
        addOrUpdate(second, item == null || item.getValue() == null ? value : item.getValue().doubleValue() + value);
    }

    /** Breaks the series between days, where the market was closed: no value in the second after a day's last. */
    public void addDiscontinuities() {
        // Walks backwards, so an item inserted at i + 1 shifts only the items already visited and
        // index i stays valid.
        for (int i = getItemCount() - 2; i >= 0; i--) {
            Second last = (Second) getTimePeriod(i);
            Calendar day = Calendar.getInstance();
            day.setTime(last.getStart());
            Calendar next = Calendar.getInstance();
            next.setTime(getTimePeriod(i + 1).getStart());
            // The year check keeps the same day of year in different years apart. Days are taken
            // in the default time zone.
            if ((day.get(Calendar.DAY_OF_YEAR) != next.get(Calendar.DAY_OF_YEAR) || day.get(Calendar.YEAR) != next.get(Calendar.YEAR))
                    && getDataItem(last.next()) == null) {
                // A null value marks the break. The check above keeps it from falling on a second
                // that already has an item.
                add(last.next(), null);
            }
        }
    }
}
