package com.brirador.sahara.quotefeed.comstock;

/**
 * This class contains constants and strings for configuring ComStock
 * communications.
 */
public class CSConfig {
    /**
     * Start of Header symbol
     */
    public static final char SOH = '\u0001';

    /**
     * Start of Text symbol
     */
    public static final char STX = '\u0002';

    /**
     * End of Text symbol
     */
    public static final char ETX = '\u0003';

    /**
     * Ascii representation of "{" character
     */
    public static final int openCurly = 123;

    /**
     * Ascii representation of "}" character
     */
    public static final int closeCurly = 125;

    /*
     * Define the string names for each type of level 2 data
     */

    public static final String NASDAQ_L2 = "NASDAQ";
    public static final String NYSE_OPENBOOK = "NYSE_OPENBOOK";
    public static final String NYSE_L2 = "NYSE";
    public static final String CURRENT_TRADE_PRICE_TOKEN = "0101";
    public static final String CURRENT_BID_PRICE_TOKEN = "0102";
    public static final String CURRENT_ASK_PRICE_TOKEN = "0103";
    public static final String CURRENT_DAY_HIGH_PRICE_TOKEN = "0104";
    public static final String CURRENT_DAY_LOW_PRICE_TOKEN = "0105";
    public static final String CURRENT_DAY_TOTAL_VOL_TOKEN = "0106";
    public static final String CURRENT_DAY_OPEN_TOKEN = "0109";
    public static final String PREV_DAY_CLOSE_TOKEN = "0111";
    public static final String BID_SIZE_TOKEN = "0118";
    public static final String ASK_SIZE_TOKEN = "0119";

	/*
     * Define the indices for standard messages.
	 */
    public static final int GENFORMAT_EXCHANGE_POS = 1;
    public static final int GENFORMAT_SYMBOL_POS = 2;
    public static final int GENFORMAT_DECIMAL_POS = 3;
    public static final int GENFORMAT_LASTPRICE_POS = 4;
    public static final int GENFORMAT_BID_POS = 5;
    public static final int GENFORMAT_ASK_POS = 6;
    public static final int GENFORMAT_DAYHIGH_POS = 7;
    public static final int GENFORMAT_DAYLOW_POS = 8;
    public static final int GENFORMAT_CUMVOLUME_POS = 9;
    public static final int GENFORMAT_DAYOPEN_POS = 10;
    public static final int GENFORMAT_YDAYCLOSE_POS = 11;
    public static final int GENFORMAT_BIDSIZE_POS = 12;
    public static final int GENFORMAT_ASKSIZE_POS = 13;

}
