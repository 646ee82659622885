package com.brirador.sahara.quotefeed.fidmap;

/**
 * A kind of security that a FID mapping applies to: a security type and an exchange. The default type
 * stands for every type, the exchange "*" for every exchange.
 */
public class SecurityKey {

    public static final int DEFAULT_SECURITY_TYPE = -1;

    private final int securityType;
    private final String exchange;

    public SecurityKey(int securityType, String exchange) {
        this.securityType = securityType;
        this.exchange = exchange;
    }

    /** Whether this key covers the other, a security's own key. */
    public boolean covers(SecurityKey key) {
        // Types and "*" compare exactly; exchanges compare ignoring case. There is no equals or
        // hashCode, so map keys compare by identity.
        return (securityType == DEFAULT_SECURITY_TYPE || securityType == key.securityType)
                && (exchange.equals("*") || exchange.equalsIgnoreCase(key.exchange));
    }

    public String toString() {
        return "securitytype=" + securityType + "|exchange=" + exchange;
    }
}
