/*
 * Shared base for the daily and intraday bar queries. It reports the four price codes as double
 * fields and volume as an integer field. Its nested Dataset turns the parsed arrays into one
 * high-low series and an optional volume series. The TalDataset constructor fills times first, and
 * only then does this Dataset read its flag and build series whose entries match times by index.
 */
package com.brirador.neuron.gui.charts.tal;

import com.brirador.neuron.gui.charts.Period;
import com.brirador.neuron.gui.charts.PwHighLowDataset;
import com.brirador.neuron.gui.charts.PwTimeSeries;

import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jfree.data.time.Second;

public abstract class HighLowQuery extends TalQuery {
    public static final String HIGH = "1012";
    public static final String LOW = "1013";
    public static final String OPEN = "1019";
    public static final String CLOSE = "1070";

    /**
     * These sets are static, and the getters hand back the same instances, so they are shared by
     * every HighLowQuery.
     */
    private static final Set doubleFields = new HashSet();
    private static final Set integerFields = new HashSet();

    static {
        doubleFields.add(HIGH);
        doubleFields.add(LOW);
        doubleFields.add(OPEN);
        doubleFields.add(CLOSE);

        integerFields.add(Dataset.DAILY_VOLUME);
    }

    protected Set getDoubleFields() {
        return doubleFields;
    }

    protected Set getIntegerFields() {
        return integerFields;
    }

    public HighLowQuery(String symbol, Period period, Date date, int numberOfDays) {
        super(symbol, period, date, numberOfDays);
    }

    public static class Dataset extends TalDataset {
        static final String DAILY_VOLUME = "1032";

        private boolean volumesRequested;
        private PwTimeSeries volumes;

        private PwHighLowDataset highLowDataset;

        /**
         * super(...) runs parseTimes, so times is filled before parseData indexes into it.
         */
        Dataset(TalQuery query, Map mapData) throws Exception {
            super(query, mapData);

            volumesRequested = requestedField("VOLUME");

            parseData();
        }

        private void parseData() throws Exception {
            if (volumesRequested) {
                int[] dataVolumes = getIntegerField(DAILY_VOLUME);

                // Volume data can be missing even when requested; volumes then stays null, and
                // getTradeVolumes returns null.
                if (dataVolumes != null) {
                    volumes = new PwTimeSeries("Volume", times.length);

                    // dataVolumes is indexed by the times index, so it must have at least as many
                    // entries as times.
                    for (int i = 0; i < times.length; i++) {
                        volumes.addCumulative(new Second(times[i]), dataVolumes[i]);
                    }
                }
            }

            double[] dataHigh = getDoubleField(HIGH);
            double[] dataLow = getDoubleField(LOW);
            double[] dataOpen = getDoubleField(OPEN);
            double[] dataClose = getDoubleField(CLOSE);

            // The price arrays are passed as read, in high, low, open, close order, with times as
            // the shared axis.
            highLowDataset = new PwHighLowDataset(
                    "High-Low", times, dataHigh, dataLow, dataOpen, dataClose);
        }

        public PwTimeSeries getTradeVolumes() {
            return volumes;
        }

        public PwHighLowDataset getHighLowData() {
            return highLowDataset;
        }
    }
}
