/*
 * Holds one quote record for a symbol as a map from numeric field id to raw string value, and
 * turns selected fields into numbers on demand. Getters read fixed field ids and parse the value
 * again on each call. Missing or empty numeric fields read as 0, while string getters return the
 * stored text or null. Prices go through strToDouble, cumulative fields through fractionToDouble,
 * and condition fields are turned from a numeric code into a single character.
 */
package com.brirador.sahara.quotefeed.activ;

import com.brirador.utils.Log;

import java.util.HashMap;

public class BaseMessage implements ActivMessage {
    private String symbol;

    /**
     * Keys are field ids written as decimal strings, so setField(5, ...) and getField(5) share the
     * key "5"; setting a field again replaces the earlier value.
     */
    private HashMap fields;

    public BaseMessage(String symbol) {
        this.symbol = symbol;
        fields = new HashMap();
    }

    public String getSymbol() {
        return symbol;
    }

    /**
     * Returns the keys in HashMap order, which is not the order in which fields were set.
     */
    public String[] getAllFieldsIDKey() {
        return (String[]) fields.keySet().toArray(new String[0]);
    }

    // ---------------------------------------------------------------------

    public void setField(int fieldId, String value) {
        fields.put(String.valueOf(fieldId), value);
    }

    public String getField(int fieldId) {
        return (String) fields.get(String.valueOf(fieldId));
    }

    // ---------------------------------------------------------------------

    public double strToDouble(String str) {
        // Null or empty reads as 0, and any text from the first '<' on is dropped, so "12.5<x"
        // parses as 12.5; other text that is not a number throws NumberFormatException.
        if (str == null || str.equals(""))
            return 0;

        int at = str.indexOf("<");
        if (at != -1)
            str = str.substring(0, at);
        return Double.parseDouble(str);
    }

    /**
     * Lists the ids read by the open, prior close, day high, day low and volume getters.
     */
    public static boolean isSummaryField(int fid) {
        return fid == 35 || fid == 113
                || fid == 18 || fid == 22
                || fid == 52;
    }

    // ---------------------------------------------------------------------
    // Data Summary Information

    public double getOpen() {
        String str = getField(35);
        return strToDouble(str);
    }

    public double getPriorClose() {
        String str = getField(113);
        return strToDouble(str);
    }

    public double getDayHigh() {
        String str = getField(18);
        return strToDouble(str);
    }

    public double getDayLow() {
        String str = getField(22);
        return strToDouble(str);
    }

    /**
     * Parsed as a whole number; getCumulativeVolume reads the same field and also accepts
     * fractions.
     */
    public long getVolume() {
        String str = getField(52);
        if (str == null || str.equals(""))
            return 0;
        return Long.parseLong(str);
    }

    // ---------------------------------------------------------------------
    // Most recent completed trade information

    public double getTrade() {
        String str = getField(12);
        return strToDouble(str);
    }

    public String getTradeCondition() {
        return getField(14);
    }

    public String getTradeDate() {
        return getField(16);
    }

    public String getTradeExchange() {
        return getField(17);
    }

    /**
     * Parsed with Integer.parseInt, so a decimal point or a value outside the int range throws.
     */
    public int getTradeSize() {
        String str = getField(13);
        if (str == null || str.equals(""))
            return 0;

        return Integer.parseInt(str);
    }

    public String getTradeTime() {
        return getField(15);
    }

    // ---------------------------------------------------------------------
    // Most recent bid information

    public double getBid() {
        String str = getField(0);
        return strToDouble(str);
    }

    /**
     * Integer.decode accepts decimal, hex such as "0x41" or octal forms, and the value becomes one
     * char, so "65" gives "A". Text that does not decode is returned as stored, and a missing
     * field gives null.
     */
    public String getBidCondition() {
        String str = getField(2);
        if (str != null && !str.equals("")) {
            try {
                Integer i = Integer.decode(str);
                str = "" + ((char) i.intValue());
            } catch (Exception e) {
            }
        }
        return str;
    }

    /**
     * Tries fraction parsing first; if that throws, the error is logged and the text is parsed as
     * a plain double, which throws in turn if it is still not a number.
     */
    public double getCumulativeValue() {
        String str = getField(51);
        if (str == null || str.equals(""))
            return 0;
        try {
            return fractionToDouble(str);
        } catch (Exception e) {
            Log.error(this.getClass().getName(), "getCumulativeValue ",
                    str, e);
            return Double.parseDouble(str);
        }
    }

    public double getCumulativeVolume() {
        String str = getField(52);
        if (str == null || str.equals("")) {
            return 0;
        }
        try {
            return fractionToDouble(str);
        } catch (Exception e) {
            Log.error(this.getClass().getName(), "getCumulativeVolume ",
                    str, e);
            return Double.parseDouble(str);
        }
    }

    public String getBidExchange() {
        return getField(4);
    }

    public int getBidSize() {
        String str = getField(1);
        if (str == null || str.equals(""))
            return 0;

        return Integer.parseInt(str);
    }

    public String getBidTime() {
        return getField(3);
    }

    // ---------------------------------------------------------------------
    // Most recent ask information

    public double getAsk() {
        String str = getField(5);
        return strToDouble(str);
    }

    /**
     * Uses the same conversion as getBidCondition, applied to the ask condition field.
     */
    public String getAskCondition() {
        String str = getField(7);
        if (str != null && !str.equals("")) {
            try {
                Integer i = Integer.decode(str);
                str = "" + ((char) i.intValue());
            } catch (Exception e) {
            }
        }
        return str;
    }

    public String getAskExchange() {
        return getField(9);
    }

    public int getAskSize() {
        String str = getField(6);
        if (str == null || str.equals(""))
            return 0;

        return Integer.parseInt(str);
    }

    public String getAskTime() {
        return getField(8);
    }

    // ---------------------------------------------------------------------

    public double fractionToDouble(String number) {
        double integerPart = 0;
        double decimalPart = 0;
        if (isFraction(number)) {
            int indexOfSpace = number.indexOf(" ");
            String fraction = null;
            if (indexOfSpace == -1) {
                fraction = number;
                integerPart = 0;
            } else {
                fraction = number.substring(indexOfSpace + 1);
                integerPart = Double.parseDouble(number.substring(0,
                        indexOfSpace));
            }
            int indexOfSlash = fraction.indexOf("/");
            String num = fraction.substring(0, indexOfSlash);
            String den = fraction.substring(indexOfSlash + 1);
            decimalPart = (Double.parseDouble(num) / Double.parseDouble(den));
        } else {
            integerPart = Double.parseDouble(number);
        }
        return integerPart + decimalPart;
    }

    /**
     * A slash at index 0, as in "/8", does not count, so such text is treated as a plain number.
     */
    public boolean isFraction(String number) {
        int indexOfSlash = number.indexOf("/");
        return indexOfSlash > 0;
    }

    @Override
    public String toString() {
        // Appends "**name=value" for each stored field, in HashMap key order.
        String showStr = " SYMBOL=" + getSymbol();
        String[] idkeys = getAllFieldsIDKey();
        int fid;
        for (int i = 0; i < idkeys.length; i++) {
            fid = Integer.parseInt(idkeys[i]);
            showStr += ("**" + fieldIDtoName(fid) + "=" + getField(fid));
        }// for
        return showStr;
    }

    /**
     * Ids at or past the end of field_names are shown as "[Field:n]" in place of a name.
     */
    public static String fieldIDtoName(int fid) {
        String fieldName = "";
        if (fid >= field_names.length)
            fieldName = "[Field:" + fid + "]";
        else
            fieldName = field_names[fid];
        return fieldName;
    }
}
