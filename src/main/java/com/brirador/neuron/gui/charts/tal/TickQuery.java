/*
 * Requests tick-level data for one symbol inside a start/end time window. The reply becomes
 * separate trade price, bid, ask and volume series plus a volume-weighted average price.
 * toQueryString checks fieldsRequested for the names VOLUME, VWAP, BIDS and ASKS and adds the
 * matching reply codes. When bids or asks are wanted, it also asks for a tick type per row, which
 * TalDataset and Dataset use to sort rows; without tick types every row is treated as a trade.
 */
package com.brirador.neuron.gui.charts.tal;

import com.brirador.neuron.gui.charts.HistoricDataSet;
import com.brirador.neuron.gui.charts.Period;
import com.brirador.neuron.gui.charts.PwTimeSeries;
import com.brirador.neuron.gui.charts.QueryException;

import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jfree.data.time.Second;

public class TickQuery extends TalQuery {
    private static final String CHART_ALL_TICKS = "9011";
    /**
     * Package-visible because TalDataset reads it to get each row's tick type.
     */
    static final String TICK_TYPE = "9020";
    /**
     * One price column carries the trade, bid or ask price of each row, depending on its tick
     * type.
     */
    private static final String TRADE_BID_ASK = "1006";
    private static final String TRADE_VOLUME = "1178";

    /**
     * These words are field names checked in fieldsRequested, unlike the numeric reply codes
     * above.
     */
    public static final String TRADE_PRICE = "PRICE";
    public static final String BID = "BIDS";
    public static final String ASK = "ASKS";
    public static final String VWAP = "VWAP";

    public int getQueryType() {
        return 0;
    }

    private static final Set doubleFields = new HashSet();
    private static final Set integerFields = new HashSet();

    static {
        doubleFields.add(TRADE_BID_ASK);

        integerFields.add(TRADE_VOLUME);
        integerFields.add(TICK_TYPE);
    }

    protected Set getDoubleFields() {
        return doubleFields;
    }

    protected Set getIntegerFields() {
        return integerFields;
    }

    /**
     * There is no bar interval here; 1006 is always requested because every series reads it.
     */
    public TickQuery(String symbol, Period period, Date date, int numberOfDays, Date start, Date end) {
        super(symbol, period, date, numberOfDays);

        startTime = start;
        endTime = end;

        fieldsRequested.add("1016"); // trade date
        fieldsRequested.add("1018"); // last trade time
        fieldsRequested.add(TRADE_BID_ASK);
    }

    protected HistoricDataSet createDataset(Map data) throws Exception {
        return new Dataset(this, data);
    }

    protected String toQueryString() throws QueryException {
        StringBuffer sb = new StringBuffer("TICKS;1016,1018,1006");

        // Volume is fetched for either the volume series or VWAP, which weights prices by it.
        if (fieldsRequested.contains("VOLUME") || fieldsRequested.contains("VWAP")) {
            fieldsRequested.add("1178");

            sb.append(",1178");
        }

        // Bids or asks need 9011=1 and the tick type column so each row can be classified; the
        // trailing comma joins it to the date condition, giving for example
        // "TICKS;1016,1018,1006,9020;9011=1,9008='...'". Otherwise the conditions start right
        // after ';'.
        if (fieldsRequested.contains("BIDS") || fieldsRequested.contains("ASKS")) {
            fieldsRequested.add("9020");

            sb.append(",9020");

            sb.append(";9011=1,");
        } else {
            sb.append(";");
        }

		sb.append("9008='" + DATE_FORMATTER.format(date) + "'");
		sb.append(",1003='" + symbol + "'");
        sb.append(",9004=" + numberOfDays);
        sb.append(",9009='" + TIME_FORMATTER.format(startTime) + "'");
        sb.append(",9010='" + TIME_FORMATTER.format(endTime) + "'");

        return sb.toString();
    }

    public static class Dataset extends TalDataset {
        private boolean pricesRequested;
        private boolean volumesRequested;
        private boolean asksRequested;
        private boolean bidsRequested;
        private boolean vwapRequested;

        private PwTimeSeries prices;
        private PwTimeSeries bids;
        private PwTimeSeries asks;
        private PwTimeSeries volumes;

        /**
         * times and tickTypes are filled by the TalDataset constructor before these flags are
         * read.
         */
        Dataset(TickQuery query, Map mapData) throws Exception {
            super(query, mapData);

            pricesRequested = requestedField(TRADE_PRICE);
            volumesRequested = requestedField("VOLUME");
            asksRequested = requestedField(ASK);
            bidsRequested = requestedField(BID);
            vwapRequested = requestedField(VWAP);

            parseData();
        }

        /**
         * Its initializer runs after super(...) returns and before parseData, so the
         * price-times-volume sum starts at zero.
         */
        private double vwap = 0;

        private void parseData() throws Exception {
            double[] rawPriceBidAsk = getDoubleField(TRADE_BID_ASK);

            // This is null when neither volume nor VWAP is wanted; the loops index it only under
            // those flags.
            int[] dataVolumes = (volumesRequested || vwapRequested) ?
                    getIntegerField(TRADE_VOLUME) : null;

            long totalVolume = 0;

            if (tickTypes == null) { // this indicates that chartAllTicks=1 was not supplied

                // Every row counts as a trade here, so the price series is built even when PRICE
                // was not requested, though getTradePrices still returns null in that case.
                prices = new PwTimeSeries("Trade Price", times.length);

                if (volumesRequested) {
                    volumes = new PwTimeSeries("Volume", times.length);
                }

                for (int i = 0; i < times.length; i++) {
                    Second second = new Second(times[i]);

                    prices.addOrReplace(second, new Double(rawPriceBidAsk[i]));

                    if (volumesRequested) {
                        volumes.addCumulative(second, dataVolumes[i]);
                    }

                    if (vwapRequested) {
                        // Example: trades of 10.0 x 100 and 12.0 x 300 leave vwap at 4600 and
                        // totalVolume at 400, so the final value is 11.5.
                        vwap += rawPriceBidAsk[i] * dataVolumes[i];
                        totalVolume += dataVolumes[i];
                    }
                }
            } else {
                // 0 = trade, 1 = bid, 2 = ask

                int initialCapacity = Math.max(50, times.length >> 3);

                if (pricesRequested) {
                    prices = new PwTimeSeries("Trade Price", initialCapacity);
                }

                if (bidsRequested) {
                    bids = new PwTimeSeries("Bid", initialCapacity);
                }

                if (asksRequested) {
                    asks = new PwTimeSeries("Ask", initialCapacity);
                }

                if (volumesRequested) {
                    volumes = new PwTimeSeries("Volume", initialCapacity);
                }

                for (int i = 0; i < times.length; i++) {
                    Second second = new Second(times[i]);

                    // Tick types other than 0, 1 and 2 match no case, so those rows add nothing to
                    // any series.
                    switch (tickTypes[i]) {
                        case 0:
                            if (pricesRequested) {
                                prices.addOrReplace(second, new Double(rawPriceBidAsk[i]));
                            }

                            if (volumesRequested) {
                                volumes.addCumulative(second, dataVolumes[i]);
                            }

                            if (vwapRequested) {
                                vwap += rawPriceBidAsk[i] * dataVolumes[i];
                                totalVolume += dataVolumes[i];
                            }
                            break;

                        case 1:
                            if (bidsRequested) {
                                bids.addOrReplace(second, new Double(rawPriceBidAsk[i]));
                            }
                            break;

                        case 2:
                            if (asksRequested) {
                                asks.addOrReplace(second, new Double(rawPriceBidAsk[i]));
                            }
                            break;
                    }
                }
            }

            // Discontinuities are added only to the price, bid and ask series; the volume series
            // is left as built.
            if (prices != null) prices.addDiscontinuities();
            if (bids != null) bids.addDiscontinuities();
            if (asks != null) asks.addDiscontinuities();

            // With totalVolume zero, as when VWAP is not requested, this double division gives
            // NaN; getVwap returns null unless VWAP was requested.
            vwap = vwap / totalVolume;
        }

        /**
         * Each getter returns null unless its field was requested, even when the series was built.
         */
        public PwTimeSeries getTradePrices() {
            return pricesRequested ? prices : null;
        }

        public PwTimeSeries getTradeVolumes() {
            return volumesRequested ? volumes : null;
        }

        public PwTimeSeries getBids() {
            return bidsRequested ? bids : null;
        }

        public PwTimeSeries getAsks() {
            return asksRequested ? asks : null;
        }

        public Double getVwap() {
            return vwapRequested ? new Double(vwap) : null;
        }
    }
}
