/* Stand-in for the Activ ContentGateway API (see README): only what the activJava code calls. */
package com.activfinancial.contentplatform.contentgatewayapi.consts;

public final class Exchange {

    private Exchange() {
    }

    /**
     * The exchange code of a symbol: the text after its last '.', up to a ':' (IBM.N gives N,
     * IBM.Q:GSCO gives Q, IBM/27A15/140.O gives O, IBM. gives "").
     */
    public static String getExchange(String symbol) {
        int dot = symbol.lastIndexOf('.');
        if (dot < 0) {
            return "";
        }
        String exchange = symbol.substring(dot + 1);
        int colon = exchange.indexOf(':');
        return colon < 0 ? exchange : exchange.substring(0, colon);
    }
}
