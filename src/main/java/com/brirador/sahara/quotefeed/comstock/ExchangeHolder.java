/*
 * Separates a ticker written as symbol plus a dot-suffix into its symbol and exchange parts, and
 * the constructor runs the split straight away. A "ComstockExchangeBypass" value of "false" or
 * "off" (any case) lets an exchange that is already given win over the suffix.
 */
package com.brirador.sahara.quotefeed.comstock;

import com.brirador.utils.properties.PropertyFile;

/**
 * This class provides some symbol formatting for exchange and TS needs.
 * 
 */
public class ExchangeHolder {

    public String symbol;
    public String exchange;
    public boolean bypassExchange = true;

    public ExchangeHolder(String symbol, String exchange) {
        PropertyFile propFile = PropertyFile.getInstance();
        String by = propFile.getString("ComstockExchangeBypass", "true");
        if(by.equalsIgnoreCase("false") || by.equalsIgnoreCase("off"))
            bypassExchange = false;
        this.symbol = symbol;
        this.exchange = exchange;
        set();
    }

    public void set() {
        // The symbol must be non-null. The text after the last dot becomes the exchange, so
        // "ABC.X.N" gives symbol "ABC.X" and exchange "N". A symbol with no dot is left unchanged.
        int idx = symbol.lastIndexOf('.');
        // With bypass on, a suffix replaces even a non-empty exchange. With bypass off, the suffix
        // is used only when no exchange was given.
        if(bypassExchange || exchange == null || exchange.length() == 0) {
            if(idx != -1) {
                exchange = symbol.substring(idx+1);
                symbol = symbol.substring(0, idx);
            }
        }
    }

    private ExchangeHolder() {
        PropertyFile propFile = PropertyFile.getInstance();
        String by = propFile.getString("ComstockExchangeBypass", "true");
        if(by.equalsIgnoreCase("false") || by.equalsIgnoreCase("off"))
            bypassExchange = false;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(symbol);
        sb.append(" Exch=");
        sb.append(exchange);
        return sb.toString();
    }

}
