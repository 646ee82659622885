/* Stand-in for the Activ ContentGateway API (see README): only what the activJava code calls. */
package com.activfinancial.contentplatform.contentgatewayapi.common;

import com.activfinancial.middleware.StatusCode;
import com.activfinancial.middleware.activbase.MiddlewareException;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * US equity option symbols. Activ's: ROOT/YYMDD/STRIKE.EXCHANGE, e.g. IBM/27A15/140.O, where the month
 * letter is A-L for the calls of January-December and M-X for the puts (the project's OptionExpiration
 * codes). OSI: the root padded to 6, YYMMDD, C or P, the strike times 1000 in 8 digits.
 */
public final class UsEquityOptionHelper {

    private static final Pattern ACTIV = Pattern.compile("([^/]+)/(\\d\\d)([A-X])(\\d\\d)/(\\d+(?:\\.\\d+)?)(?:\\.\\D.*)?");
    private static final Pattern OSI = Pattern.compile("(.+?)\\s*(\\d\\d)(\\d\\d)(\\d\\d)([CP])(\\d{8})");

    private UsEquityOptionHelper() {
    }

    /** IBM/27A15/140.O gives "IBM   270115C00140000" (the exchange is left off). */
    public static String getOsiSymbolFromSymbol(String symbol) throws MiddlewareException {
        Matcher m = ACTIV.matcher(symbol);
        if (!m.matches()) {
            throw new MiddlewareException(StatusCode.STATUS_CODE_NOT_FOUND);
        }
        int code = m.group(3).charAt(0) - 'A';
        long strike = new BigDecimal(m.group(5)).movePointRight(3).longValue();
        return String.format("%-6s%s%02d%s%s%08d", m.group(1), m.group(2), code % 12 + 1, m.group(4),
                code < 12 ? "C" : "P", strike);
    }

    /** "IBM   270115C00140000" and exchange O give IBM/27A15/140.O. */
    public static String getSymbolFromOsiSymbol(String osiSymbol, String exchange) throws MiddlewareException {
        Matcher m = OSI.matcher(osiSymbol.trim());
        if (!m.matches() || Integer.parseInt(m.group(3)) < 1 || Integer.parseInt(m.group(3)) > 12) {
            throw new MiddlewareException(StatusCode.STATUS_CODE_NOT_FOUND);
        }
        char code = (char) ('A' + Integer.parseInt(m.group(3)) - 1 + (m.group(5).equals("P") ? 12 : 0));
        String strike = new BigDecimal(m.group(6)).movePointLeft(3).stripTrailingZeros().toPlainString();
        return m.group(1) + "/" + m.group(2) + code + m.group(4) + "/" + strike + "." + exchange;
    }
}
