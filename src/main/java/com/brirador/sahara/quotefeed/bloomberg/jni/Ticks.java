/*
 * Parallel raw lists of tick values, times and quantities, matched by index; TradeQuery casts
 * times to Integer and values to Double.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

import java.util.ArrayList;
import java.util.List;

public class Ticks
{
    List values = new ArrayList();
    List times = new ArrayList();
    List quantity = new ArrayList();

    public List getTimes() {
        return times;
    }

    public List getValues() {
        return values;
    }

    public List getQuantity() {
        return quantity;
    }
}
