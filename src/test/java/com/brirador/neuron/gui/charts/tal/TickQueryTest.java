/*
 * Builds an IBM tick query with three fields and feeds createDataset a map of parallel arrays,
 * four rows each, keyed by field id. It then checks how the rows split into trade, bid and ask
 * series and how the VWAP is weighted.
 */
package com.brirador.neuron.gui.charts.tal;

import com.brirador.neuron.gui.charts.Period;
import org.junit.Test;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;

public class TickQueryTest {

    @Test
    public void ticksAreSplitByTypeAndTradesMakeTheVwap() throws Exception {
        TickQuery query = new TickQuery("IBM", Period.TRADES_BIDS_AND_ASKS, new Date(), 1, new Date(), new Date());
        query.addField(TickQuery.TRADE_PRICE);
        query.addField(TickQuery.BID);
        query.addField(TickQuery.VWAP);
        Map data = new HashMap();
        // Index i of every array describes row i, so all five arrays have the same length of four.
        data.put("1016", new String[] {"05/31/2024", "05/31/2024", "05/31/2024", "06/03/2024"});
        data.put("1018", new String[] {"09:30:00", "09:30:01", "09:30:02", "09:30:00"});
        data.put("1006", new double[] {10.0, 9.9, 10.2, 11.0});
        data.put("1178", new int[] {100, 0, 0, 300});
        data.put("9020", new int[] {0, 1, 2, 0});
        TickQuery.Dataset dataset = (TickQuery.Dataset) query.createDataset(data);
        // two trades, and a gap between the days they fall on
        assertEquals(3, dataset.getTradePrices().getItemCount());
        assertNull(dataset.getTradePrices().getValue(1));
        assertEquals(1, dataset.getBids().getItemCount());
        assertEquals(9.9, dataset.getBids().getValue(0).doubleValue(), 1e-9);
        assertNull(dataset.getAsks());
        // The expected VWAP is (10.0*100 + 11.0*300) / 400 = 4300 / 400 = 10.75. Only the rows
        // that make trade items weigh in, weighted by their 1178 values, 100 and 300.
        assertEquals((10.0 * 100 + 11.0 * 300) / 400, dataset.getVwap(), 1e-9);
    }
}
