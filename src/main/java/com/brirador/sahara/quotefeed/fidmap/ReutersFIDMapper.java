package com.brirador.sahara.quotefeed.fidmap;

import com.brirador.base.Security;
import com.brirador.utils.StringUtils;

/**
 * This class maps the individual {@link Security} to its FID codes. The
 * security is mapped to its FID codes through the security type and exchange
 * combination which are configured in Application Properties.
 */
public class ReutersFIDMapper extends DefaultFIDMapper {

    /**
     * Create the {@link IFidMapDataSource} for reading the FID mapping
     * configurations.
     *
     * @return the data source
     * @throws Throwable
     */
    protected IFidMapDataSource createFidMapDataSource() throws Throwable {
        return new ReutersAppPropertyReader();
    }

    /**
     * Retrieves {@link SecurityKey} from the {@link Security}. This key is used
     * to find the FID mapping associated with it.
     *
     * @param security
     * @return the security key
     */
    protected SecurityKey getSecurityKey(Security security) {
        return new SecurityKey(security.getSecurityType(), getExchange(security));
    }

    /**
     * Retrieves the exchange associated with the {@link Security}. Falls back
     * to the suffix of the Reuters ticker symbol.
     *
     * @param security
     * @return the exchange
     */
    protected String getExchange(Security security) {
        String exchange = security.getExchange();
        if (StringUtils.isNullOrWhitespace(exchange)) {
            // Only a null or blank exchange falls back to the Reuters ticker, taking the text
            // after its last dot, so "VOD.L" yields "L".
            int index = security.getTickerSymbol("reuters").lastIndexOf(".");
            // Without a dot the original null or blank exchange is returned unchanged; a trailing
            // dot yields an empty string.
            if (index != -1) {
                exchange = security.getTickerSymbol("reuters").substring(index + 1);
            }
        }
        return exchange;
    }

}
