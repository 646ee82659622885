package com.brirador.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Helpers for field values.
 */
public class Fields {

    /** The value rounded (half up) to the number of decimals. */
    public static double format_double(double value, int decimals) {
        // valueOf goes through the double's shortest decimal string, so 2.675 rounds to 2.68
        // rather than the 2.67 of its exact binary value.
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }
}
