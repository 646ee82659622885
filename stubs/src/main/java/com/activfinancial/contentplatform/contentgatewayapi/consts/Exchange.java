/* Stand-in for the Activ ContentGateway API (see README): only what the activJava code calls. */
package com.activfinancial.contentplatform.contentgatewayapi.consts;

public final class Exchange {

    private Exchange() {
    }

    /**
     * The exchange code of a symbol: the text after its last '.' (IBM.N gives N, IBM/27A15/140.O gives O,
     * IBM. gives ""); a market maker's record IBM.GSCO gives its id, GSCO.
     */
    public static String getExchange(String symbol) {
        int dot = symbol.lastIndexOf('.');
        return dot < 0 ? "" : symbol.substring(dot + 1);
    }
}
