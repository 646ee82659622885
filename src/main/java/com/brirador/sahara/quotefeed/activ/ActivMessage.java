/*
 * Assigns fixed integer codes to feed event types and to message fields, and gives each field code
 * a readable label. Event codes run from 0 to 34 and field identifiers (FIDs) from 0 to 649, each
 * list rising by one per declaration. The field_names array follows FID order, so a field code
 * indexes straight into it: field_names[FID_TRADE], index 12, gives "Trade price". No methods are
 * declared; every member is a constant that Java treats as public, static and final.
 */
package com.brirador.sahara.quotefeed.activ;

/**
 * Implementing classes inherit every code and can use it without the ActivMessage prefix, and
 * field_names is one static array object read by every user of the type.
 */
public interface ActivMessage {
    /**
     * Zero stands for no event. Event codes share the integer space with the FID codes below, so a
     * bare int such as 1 can mean EVENT_TYPE_TRADE or FID_BID_SIZE; only the context it is read in
     * tells them apart.
     */
    int EVENT_TYPE_NONE = 0;
    /**
     * Trade-related events take 1 and 4 through 7, but EVENT_TYPE_TICK (2) and
     * EVENT_TYPE_BBO_QUOTE (3) sit between the base trade code and its correction, cancel, late
     * and status codes. A range test such as 1 <= type <= 7 would therefore also catch the tick
     * and BBO quote codes.
     */
    int EVENT_TYPE_TRADE = 1;
    int EVENT_TYPE_TICK = 2;
    /**
     * Quote-like events are spread out rather than grouped: 3 here, EVENT_TYPE_QUOTE at 10, the
     * two closing quote codes at 25 and 26, and EVENT_TYPE_COMPOSITE_BBO_QUOTE at 29. Code that
     * must handle every quote kind has to name each value, since no single range covers them.
     */
    int EVENT_TYPE_BBO_QUOTE = 3;
    int EVENT_TYPE_TRADE_CORRECTION = 4;
    int EVENT_TYPE_TRADE_CANCEL = 5;
    int EVENT_TYPE_TRADE_LATE = 6;
    int EVENT_TYPE_TRADE_STATUS = 7;
    /**
     * EVENT_TYPE_RANGE (8) and EVENT_TYPE_ORDER (9) have no cancel or correction code next to
     * them, unlike most of the corporate-action events that follow.
     */
    int EVENT_TYPE_RANGE = 8;
    int EVENT_TYPE_ORDER = 9;
    int EVENT_TYPE_QUOTE = 10;
    /**
     * Corporate-action events mostly come as a base code followed by its cancel at base + 1: IPO
     * 11/12, delist 13/14, dividend 15/16, split 18/19, symbol change 21/22. Dividend and split
     * also have a correction at base + 2 (17 and 20). Trades do not follow this spacing, since
     * EVENT_TYPE_TRADE_CANCEL (5) is four above EVENT_TYPE_TRADE (1).
     */
    int EVENT_TYPE_IPO = 11;
    int EVENT_TYPE_IPO_CANCEL = 12;
    int EVENT_TYPE_DELIST = 13;
    int EVENT_TYPE_DELIST_CANCEL = 14;
    int EVENT_TYPE_DIVIDEND = 15;
    int EVENT_TYPE_DIVIDEND_CANCEL = 16;
    int EVENT_TYPE_DIVIDEND_CORRECTION = 17;
    int EVENT_TYPE_SPLIT = 18;
    int EVENT_TYPE_SPLIT_CANCEL = 19;
    int EVENT_TYPE_SPLIT_CORRECTION = 20;
    int EVENT_TYPE_SYMBOL_CHANGE = 21;
    int EVENT_TYPE_SYMBOL_CHANGE_CANCEL = 22;
    /**
     * The option symbol change (23) and option split (24) have no cancel or correction code of
     * their own, unlike the plain symbol change and split above them.
     */
    int EVENT_TYPE_OPTION_SYMBOL_CHANGE = 23;
    int EVENT_TYPE_OPTION_SPLIT = 24;
    int EVENT_TYPE_CLOSING_QUOTE = 25;
    int EVENT_TYPE_CLOSING_BBO_QUOTE = 26;
    /**
     * EVENT_TYPE_CLOSE (27) and EVENT_TYPE_RESET (28) stand alone; 29 returns to the quote family
     * with the composite BBO quote.
     */
    int EVENT_TYPE_CLOSE = 27;
    int EVENT_TYPE_RESET = 28;
    int EVENT_TYPE_COMPOSITE_BBO_QUOTE = 29;
    /**
     * News (30) and the two time series codes (31 and 32) come before the price adjustment pair,
     * whose cancel at 34 is again base + 1. 34 is the highest event code declared, so any larger
     * value falls outside this list.
     */
    int EVENT_TYPE_NEWS = 30;
    int EVENT_TYPE_TIME_SERIES_CORRECTION = 31;
    int EVENT_TYPE_TIME_SERIES_DELETE = 32;
    int EVENT_TYPE_PRICE_ADJUSTMENT = 33;
    int EVENT_TYPE_PRICE_ADJUSTMENT_CANCEL = 34;

    /**
     * Because each FID doubles as an array index into field_names, a new field has to take the
     * next free value, 650, with its label appended at the end of the array. Reusing a value
     * already taken, or inserting a label partway through the array, would shift or mislabel every
     * later entry.
     */
    int FID_BID = 0;
    int FID_BID_SIZE = 1;
    int FID_BID_CONDITION = 2;
    int FID_BID_TIME = 3;
    int FID_BID_EXCHANGE = 4;
    /**
     * The ask block mirrors the bid block attribute for attribute, so each ask code is its bid
     * counterpart plus 5: FID_ASK_SIZE is 1 + 5 = 6 and FID_ASK_EXCHANGE is 4 + 5 = 9.
     */
    int FID_ASK = 5;
    int FID_ASK_SIZE = 6;
    int FID_ASK_CONDITION = 7;
    int FID_ASK_TIME = 8;
    int FID_ASK_EXCHANGE = 9;
    int FID_MARKET_MAKER_STATUS = 10;
    int FID_QUOTE_DATE = 11;
    /**
     * Trade price is 12, with size, condition, time, date and exchange at 13 through 17. The date
     * appears here but not in the high and low blocks that follow.
     */
    int FID_TRADE = 12;
    int FID_TRADE_SIZE = 13;
    int FID_TRADE_CONDITION = 14;
    int FID_TRADE_TIME = 15;
    int FID_TRADE_DATE = 16;
    int FID_TRADE_EXCHANGE = 17;
    /**
     * High and low each carry price, condition, time and exchange in that order, so a low code
     * equals the matching high code plus 4: FID_TRADE_LOW_TIME is 20 + 4 = 24.
     */
    int FID_TRADE_HIGH = 18;
    int FID_TRADE_HIGH_CONDITION = 19;
    int FID_TRADE_HIGH_TIME = 20;
    int FID_TRADE_HIGH_EXCHANGE = 21;
    int FID_TRADE_LOW = 22;
    int FID_TRADE_LOW_CONDITION = 23;
    int FID_TRADE_LOW_TIME = 24;
    int FID_TRADE_LOW_EXCHANGE = 25;
    int FID_TRADE_COUNT = 26;
    /**
     * The current block keeps price, condition, time and date at 27 to 30, while its high and low
     * (31 to 34) hold only a price and a time. The trade-block offset of 4 therefore does not
     * apply here; low is high + 2.
     */
    int FID_CURRENT = 27;
    int FID_CURRENT_CONDITION = 28;
    int FID_CURRENT_TIME = 29;
    int FID_CURRENT_DATE = 30;
    int FID_CURRENT_HIGH = 31;
    int FID_CURRENT_HIGH_TIME = 32;
    int FID_CURRENT_LOW = 33;
    int FID_CURRENT_LOW_TIME = 34;
    /**
     * Open fields occupy 35 to 39 in the order price, size, condition, time, exchange, with first
     * trade and its time following at 40 and 41.
     */
    int FID_OPEN = 35;
    int FID_OPEN_SIZE = 36;
    int FID_OPEN_CONDITION = 37;
    int FID_OPEN_TIME = 38;
    int FID_OPEN_EXCHANGE = 39;
    int FID_FIRST_TRADE = 40;
    int FID_FIRST_TRADE_TIME = 41;
    /**
     * The label stored at index 42 is "Limit price", not "Order price", so text built from
     * field_names for this field reads as a limit price. Order fields continue through 49, whose
     * label lists example order types.
     */
    int FID_ORDER_PRICE = 42;
    int FID_ORDER_SIZE = 43;
    int FID_ORDER_TIME = 44;
    int FID_ORDER_DATE = 45;
    int FID_ORDER_BUY_SELL = 46;
    int FID_ORDER_SEQUENCE_NUMBER = 47;
    int FID_ORDER_STATE = 48;
    int FID_ORDER_TYPE = 49;
    /**
     * Cumulative price, value and volume take 50 to 52. The pre/post-market volume at 53 is a
     * separate count, and net and percent change follow at 54 and 55.
     */
    int FID_CUMULATIVE_PRICE = 50;
    int FID_CUMULATIVE_VALUE = 51;
    int FID_CUMULATIVE_VOLUME = 52;
    int FID_PRE_POST_MARKET_CUMULATIVE_VOLUME = 53;
    int FID_NET_CHANGE = 54;
    int FID_PERCENT_CHANGE = 55;
    /**
     * Closing bid and ask each have a price and an exchange, so the ask codes are the bid codes
     * plus 2 (58 and 59). A single quote date at 60 follows both sides.
     */
    int FID_CLOSING_BID = 56;
    int FID_CLOSING_BID_EXCHANGE = 57;
    int FID_CLOSING_ASK = 58;
    int FID_CLOSING_ASK_EXCHANGE = 59;
    int FID_CLOSING_QUOTE_DATE = 60;
    int FID_CLOSE = 61;
    int FID_CLOSE_CONDITION = 62;
    /**
     * Status fields such as 63, 68 and 71 have labels listing four states: exchange official,
     * exchange unofficial, calculated official and calculated unofficial. Only the label text
     * names these states; no values for them are given here.
     */
    int FID_CLOSE_STATUS = 63;
    int FID_CLOSE_TIME = 64;
    int FID_CLOSE_DATE = 65;
    int FID_CLOSE_EXCHANGE = 66;
    int FID_CLOSE_CUMULATIVE_VOLUME = 67;
    int FID_CLOSE_CUMULATIVE_VOLUME_STATUS = 68;
    int FID_CLOSE_CUMULATIVE_VOLUME_DATE = 69;
    int FID_CLOSE_CUMULATIVE_VALUE = 70;
    int FID_CLOSE_CUMULATIVE_VALUE_STATUS = 71;
    /**
     * Composite close has a price, a date and an exchange (72 to 74) but no time, condition or
     * status, unlike the plain close block just above it.
     */
    int FID_COMPOSITE_CLOSE = 72;
    int FID_COMPOSITE_CLOSE_DATE = 73;
    int FID_COMPOSITE_CLOSE_EXCHANGE = 74;
    /**
     * Settlement fields run from 75 to 79; the previous settlement price is not in this block but
     * much further on, at 513.
     */
    int FID_SETTLEMENT = 75;
    int FID_SETTLEMENT_SIZE = 76;
    int FID_SETTLEMENT_STATUS = 77;
    int FID_SETTLEMENT_TIME = 78;
    int FID_SETTLEMENT_DATE = 79;
    /**
     * Level 1 of the depth book uses a fixed order of price, time, size, count, and its ask side
     * is the bid side plus 4: FID_ASK1_SIZE is 82 + 4 = 86. Only level 1 carries a time field.
     */
    int FID_BID1 = 80;
    int FID_BID1_TIME = 81;
    int FID_BID1_SIZE = 82;
    int FID_BID1_COUNT = 83;
    int FID_ASK1 = 84;
    int FID_ASK1_TIME = 85;
    int FID_ASK1_SIZE = 86;
    int FID_ASK1_COUNT = 87;
    /**
     * Levels 2 to 5 are interleaved with no steady stride, so their codes cannot be worked out
     * from the level number and must be read from the constants. FID_BID2 is 88 and FID_BID3 is
     * 91, a step of 3, but FID_BID4 is 97 and FID_BID5 is 106. Level 2 lists count before size,
     * while level 5 lists size before price.
     */
    int FID_BID2 = 88;
    int FID_BID2_COUNT = 89;
    int FID_BID2_SIZE = 90;
    int FID_BID3 = 91;
    int FID_ASK2 = 92;
    int FID_ASK2_COUNT = 93;
    int FID_ASK2_SIZE = 94;
    int FID_ASK3 = 95;
    int FID_BID3_SIZE = 96;
    int FID_BID4 = 97;
    int FID_BID3_COUNT = 98;
    int FID_BID4_SIZE = 99;
    int FID_ASK3_SIZE = 100;
    int FID_ASK4 = 101;
    int FID_ASK3_COUNT = 102;
    int FID_ASK4_SIZE = 103;
    int FID_BID4_COUNT = 104;
    int FID_BID5_SIZE = 105;
    int FID_BID5 = 106;
    int FID_BID5_COUNT = 107;
    int FID_ASK4_COUNT = 108;
    int FID_ASK5_SIZE = 109;
    int FID_ASK5 = 110;
    int FID_ASK5_COUNT = 111;
    /**
     * Previous-session values sit at 112 to 122, starting with the previous trading date.
     * FID_PREVIOUS_CURRENT_DATE (337), FID_PREVIOUS_DIVIDEND (338) and FID_PREVIOUS_SETTLEMENT
     * (513) share the theme but are placed elsewhere.
     */
    int FID_PREVIOUS_TRADING_DATE = 112;
    int FID_PREVIOUS_CLOSE = 113;
    int FID_PREVIOUS_OPEN = 114;
    int FID_PREVIOUS_TRADE_HIGH = 115;
    int FID_PREVIOUS_TRADE_LOW = 116;
    int FID_PREVIOUS_CURRENT_HIGH = 117;
    int FID_PREVIOUS_CURRENT_LOW = 118;
    int FID_PREVIOUS_NET_CHANGE = 119;
    int FID_PREVIOUS_PERCENT_CHANGE = 120;
    int FID_PREVIOUS_OPEN_INTEREST = 121;
    int FID_PREVIOUS_OPEN_INTEREST_DATE = 122;
    /**
     * The open range and close range blocks share a five-field layout, two prices each followed by
     * its condition and then a time. Each close range code is therefore the open range code plus
     * 5: FID_CLOSE_RANGE_TIME is 127 + 5 = 132.
     */
    int FID_OPEN_RANGE_1 = 123;
    int FID_OPEN_RANGE_1_CONDITION = 124;
    int FID_OPEN_RANGE_2 = 125;
    int FID_OPEN_RANGE_2_CONDITION = 126;
    int FID_OPEN_RANGE_TIME = 127;
    int FID_CLOSE_RANGE_1 = 128;
    int FID_CLOSE_RANGE_1_CONDITION = 129;
    int FID_CLOSE_RANGE_2 = 130;
    int FID_CLOSE_RANGE_2_CONDITION = 131;
    int FID_CLOSE_RANGE_TIME = 132;
    int FID_LOCAL_PRICE = 133;
    int FID_OPEN_INTEREST = 134;
    int FID_OPEN_INTEREST_DATE = 135;
    /**
     * Market price, offer, NAV and wrap each hold a value with a date and a time, but not in the
     * same order. Market price and offer put the date before the time (137, 138), while NAV and
     * wrap put the time before the date (143, 144).
     */
    int FID_MARKET_PRICE = 136;
    int FID_MARKET_PRICE_DATE = 137;
    int FID_MARKET_PRICE_TIME = 138;
    int FID_OFFER = 139;
    int FID_OFFER_DATE = 140;
    int FID_OFFER_TIME = 141;
    int FID_NAV = 142;
    int FID_NAV_TIME = 143;
    int FID_NAV_DATE = 144;
    int FID_WRAP = 145;
    int FID_WRAP_TIME = 146;
    int FID_WRAP_DATE = 147;
    /**
     * From 148 to 159 each high or low value is followed directly by its date, so the date code is
     * the value code plus 1, e.g. FID_YEAR_LOW 154 and FID_YEAR_LOW_DATE 155.
     */
    int FID_52_WEEK_HIGH = 148;
    int FID_52_WEEK_HIGH_DATE = 149;
    int FID_52_WEEK_LOW = 150;
    int FID_52_WEEK_LOW_DATE = 151;
    int FID_YEAR_HIGH = 152;
    int FID_YEAR_HIGH_DATE = 153;
    int FID_YEAR_LOW = 154;
    int FID_YEAR_LOW_DATE = 155;
    int FID_LIFETIME_HIGH = 156;
    int FID_LIFETIME_HIGH_DATE = 157;
    int FID_LIFETIME_LOW = 158;
    int FID_LIFETIME_LOW_DATE = 159;
    /**
     * Each trading session has 22 fields in the same order, so the same field in the next session
     * is 22 higher. FID_SESSION_1_OPEN is 176, FID_SESSION_2_OPEN is 176 + 22 = 198 and
     * FID_SESSION_3_OPEN is 176 + 44 = 220.
     */
    int FID_SESSION_1_CLOSE = 160;
    int FID_SESSION_1_CLOSE_STATUS = 161;
    int FID_SESSION_1_CLOSE_TIME = 162;
    int FID_SESSION_1_CLOSE_CUMULATIVE_VALUE = 163;
    int FID_SESSION_1_CLOSE_CUMULATIVE_VALUE_STATUS = 164;
    int FID_SESSION_1_CLOSE_CUMULATIVE_VOLUME = 165;
    int FID_SESSION_1_CLOSE_CUMULATIVE_VOLUME_STATUS = 166;
    int FID_SESSION_1_CLOSING_ASK = 167;
    int FID_SESSION_1_CLOSING_BID = 168;
    int FID_SESSION_1_CURRENT_HIGH = 169;
    int FID_SESSION_1_CURRENT_HIGH_TIME = 170;
    int FID_SESSION_1_CURRENT_LOW = 171;
    int FID_SESSION_1_CURRENT_LOW_TIME = 172;
    int FID_SESSION_1_FIRST_TRADE = 173;
    int FID_SESSION_1_FIRST_TRADE_TIME = 174;
    /**
     * The indicator's label lists morning, afternoon, day, evening and night as the session kinds;
     * the values used for them are not defined here.
     */
    int FID_SESSION_1_INDICATOR = 175;
    int FID_SESSION_1_OPEN = 176;
    int FID_SESSION_1_OPEN_TIME = 177;
    int FID_SESSION_1_TRADE_HIGH = 178;
    int FID_SESSION_1_TRADE_HIGH_TIME = 179;
    int FID_SESSION_1_TRADE_LOW = 180;
    int FID_SESSION_1_TRADE_LOW_TIME = 181;
    int FID_SESSION_2_CLOSE = 182;
    int FID_SESSION_2_CLOSE_STATUS = 183;
    int FID_SESSION_2_CLOSE_TIME = 184;
    int FID_SESSION_2_CLOSE_CUMULATIVE_VALUE = 185;
    int FID_SESSION_2_CLOSE_CUMULATIVE_VALUE_STATUS = 186;
    int FID_SESSION_2_CLOSE_CUMULATIVE_VOLUME = 187;
    int FID_SESSION_2_CLOSE_CUMULATIVE_VOLUME_STATUS = 188;
    int FID_SESSION_2_CLOSING_ASK = 189;
    int FID_SESSION_2_CLOSING_BID = 190;
    int FID_SESSION_2_CURRENT_HIGH = 191;
    int FID_SESSION_2_CURRENT_HIGH_TIME = 192;
    int FID_SESSION_2_CURRENT_LOW = 193;
    int FID_SESSION_2_CURRENT_LOW_TIME = 194;
    int FID_SESSION_2_FIRST_TRADE = 195;
    int FID_SESSION_2_FIRST_TRADE_TIME = 196;
    int FID_SESSION_2_INDICATOR = 197;
    int FID_SESSION_2_OPEN = 198;
    int FID_SESSION_2_OPEN_TIME = 199;
    int FID_SESSION_2_TRADE_HIGH = 200;
    int FID_SESSION_2_TRADE_HIGH_TIME = 201;
    int FID_SESSION_2_TRADE_LOW = 202;
    int FID_SESSION_2_TRADE_LOW_TIME = 203;
    int FID_SESSION_3_CLOSE = 204;
    int FID_SESSION_3_CLOSE_STATUS = 205;
    int FID_SESSION_3_CLOSE_TIME = 206;
    int FID_SESSION_3_CLOSE_CUMULATIVE_VALUE = 207;
    int FID_SESSION_3_CLOSE_CUMULATIVE_VALUE_STATUS = 208;
    int FID_SESSION_3_CLOSE_CUMULATIVE_VOLUME = 209;
    int FID_SESSION_3_CLOSE_CUMULATIVE_VOLUME_STATUS = 210;
    int FID_SESSION_3_CLOSING_ASK = 211;
    int FID_SESSION_3_CLOSING_BID = 212;
    int FID_SESSION_3_CURRENT_HIGH = 213;
    int FID_SESSION_3_CURRENT_HIGH_TIME = 214;
    int FID_SESSION_3_CURRENT_LOW = 215;
    int FID_SESSION_3_CURRENT_LOW_TIME = 216;
    int FID_SESSION_3_FIRST_TRADE = 217;
    int FID_SESSION_3_FIRST_TRADE_TIME = 218;
    int FID_SESSION_3_INDICATOR = 219;
    int FID_SESSION_3_OPEN = 220;
    int FID_SESSION_3_OPEN_TIME = 221;
    int FID_SESSION_3_TRADE_HIGH = 222;
    int FID_SESSION_3_TRADE_HIGH_TIME = 223;
    int FID_SESSION_3_TRADE_LOW = 224;
    int FID_SESSION_3_TRADE_LOW_TIME = 225;
    /**
     * From 226 to 389 the reference and fundamental fields are ordered mostly by name rather than
     * by topic. Related fields can therefore land far apart, such as FID_DIVIDEND at 269 and
     * FID_PREVIOUS_DIVIDEND at 338.
     */
    int FID_7_DAY_YIELD = 226;
    int FID_ACCRUED_INTEREST = 227;
    int FID_ADDITIONAL_PAID_IN_CAPITAL = 228;
    int FID_ANNUALIZED_7_DAY_YIELD = 229;
    int FID_ASSETS = 230;
    int FID_ATM_CALL_IMPLIED_VOLATILITY = 231;
    int FID_ATM_PUT_IMPLIED_VOLATILITY = 232;
    int FID_AVERAGE_MATURITY = 233;
    int FID_AVERAGE_VOLUME = 234;
    int FID_AVERAGE_VOLUME_100DAY = 235;
    int FID_AVERAGE_VOLUME_22DAY = 236;
    int FID_AVERAGE_VOLUME_250DAY = 237;
    int FID_BETA = 238;
    int FID_CAP_GAINS_DATE = 239;
    int FID_CAP_GAINS_LONG = 240;
    int FID_CAP_GAINS_OTHER = 241;
    int FID_CAP_GAINS_SHORT = 242;
    int FID_CAPITAL_DISTRIBUTION = 243;
    int FID_CAPITAL_STOCK = 244;
    int FID_CASH_FROM_FINANCING = 245;
    int FID_CASH_FROM_INVESTMENTS = 246;
    int FID_CASH_FROM_OPERATIONS = 247;
    int FID_CASH_IN_LIEU_OF = 248;
    int FID_CASH_NET_CHANGE = 249;
    int FID_CASH_PER_CONTRACT = 250;
    int FID_CLOSING_PRICE_MONTH = 251;
    int FID_CLOSING_PRICE_QUARTER = 252;
    int FID_CLOSING_PRICE_WEEK = 253;
    int FID_CLOSING_PRICE_YEAR = 254;
    int FID_COMMENTS = 255;
    int FID_CONDITIONS = 256;
    int FID_CONTRACT_MULTIPLIER = 257;
    int FID_CONTRACT_TYPE = 258;
    int FID_COUNTRY_CODE = 259;
    int FID_CURRENCY = 260;
    int FID_CURRENT_ASSETS = 261;
    int FID_CURRENT_LIABILITIES = 262;
    int FID_CURRENT_YIELD = 263;
    int FID_DATE = 264;
    int FID_DECLARE_DATE = 265;
    int FID_DEPRECIATION_DEPLETION = 266;
    int FID_DESCRIPTION = 267;
    int FID_DISPLAY_DENOMINATOR = 268;
    int FID_DIVIDEND = 269;
    int FID_DIVIDEND_CURRENCY = 270;
    int FID_DIVIDEND_FREQUENCY_CODE = 271;
    int FID_DOWN = 272;
    int FID_EMPLOYEES = 273;
    int FID_ESTIMATED_CASH_AMOUNT_PER_UNIT = 274;
    int FID_ESTIMATED_LONG_TERM_RETURN = 275;
    int FID_EVENT_DATE = 276;
    int FID_EX_DATE = 277;
    int FID_EXCHANGE = 278;
    /**
     * The exercise style label gives A for American and E for European as the codes this field
     * carries.
     */
    int FID_EXERCISE_STYLE = 279;
    int FID_EXPIRATION_DATE = 280;
    int FID_EXPIRATION_TIME = 281;
    int FID_FISCAL_YEAR_END = 282;
    int FID_FOOTNOTES = 283;
    int FID_GROSS_PROFITS = 284;
    int FID_HIGHEST_SPREAD = 285;
    int FID_INCOME_BEFORE_TAX = 286;
    int FID_INCOME_DISTRIBUTION = 287;
    int FID_INDICATED_ANNUAL_DIVIDEND = 288;
    int FID_INDUSTRY_CODE = 289;
    int FID_INSTITUTIONAL_SHAREHOLDERS = 290;
    int FID_INTEREST_EXPENSES = 291;
    int FID_INTEREST_INCOME = 292;
    int FID_ISIN = 293;
    int FID_ISSUER_NAME = 294;
    int FID_LAST_12_MONTHS_EARNINGS = 295;
    int FID_LAST_FISCAL_YEAR_EARNINGS = 296;
    int FID_LAST_QUARTER_DATE = 297;
    int FID_LAST_QUARTER_DATE_INCLUDED = 298;
    int FID_LAST_QUARTER_EARNINGS = 299;
    int FID_LAST_TRADING_DATE = 300;
    int FID_LOCAL_CODE = 301;
    int FID_LONG_TERM_DEBT = 302;
    int FID_LONG_TERM_INVESTMENTS = 303;
    int FID_LOWEST_SPREAD = 304;
    int FID_MOVING_AVERAGE_100DAY = 305;
    int FID_MOVING_AVERAGE_14DAY = 306;
    int FID_MOVING_AVERAGE_21DAY = 307;
    int FID_MOVING_AVERAGE_250DAY = 308;
    int FID_MOVING_AVERAGE_50DAY = 309;
    int FID_MOVING_AVERAGE_9DAY = 310;
    int FID_NAME = 311;
    int FID_NET_ACCRUED_DIVIDEND = 312;
    int FID_NET_INCOME = 313;
    int FID_NET_PROPERTY = 314;
    /**
     * The four next-dividend groups each hold amount, date and status, so group n starts at 315 +
     * 3 × (n − 1). Group 3 begins at 321 and its status is 321 + 2 = 323. The status labels list
     * official and unofficial.
     */
    int FID_NEXT_DIVIDEND_1 = 315;
    int FID_NEXT_DIVIDEND_1_DATE = 316;
    int FID_NEXT_DIVIDEND_1_STATUS = 317;
    int FID_NEXT_DIVIDEND_2 = 318;
    int FID_NEXT_DIVIDEND_2_DATE = 319;
    int FID_NEXT_DIVIDEND_2_STATUS = 320;
    int FID_NEXT_DIVIDEND_3 = 321;
    int FID_NEXT_DIVIDEND_3_DATE = 322;
    int FID_NEXT_DIVIDEND_3_STATUS = 323;
    int FID_NEXT_DIVIDEND_4 = 324;
    int FID_NEXT_DIVIDEND_4_DATE = 325;
    int FID_NEXT_DIVIDEND_4_STATUS = 326;
    int FID_NEXT_QUARTER_DATE = 327;
    int FID_NUMBER_OF_QUARTERS_INCLUDED = 328;
    int FID_OPTION_TYPE = 329;
    int FID_OTHER_EXPENSES = 330;
    int FID_OTHER_INCOME = 331;
    int FID_PAR_VALUE_PER_UNIT = 332;
    int FID_PAYMENT_DATE = 333;
    int FID_PLANT_AND_EQUIPMENT = 334;
    int FID_PREVIOUS_12_MONTHS_EARNINGS_PER_SHARE = 335;
    int FID_PREVIOUS_7_QUARTERS_EARNINGS_PER_SHARE = 336;
    int FID_PREVIOUS_CURRENT_DATE = 337;
    int FID_PREVIOUS_DIVIDEND = 338;
    int FID_PREVIOUS_DIVIDEND_DATE = 339;
    int FID_PREVIOUS_FISCAL_YEAR_EARNINGS_PER_SHARE = 340;
    int FID_PRIMARY_EXCHANGE = 341;
    int FID_RATE_OF_RETURN_12MONTH = 342;
    int FID_RATE_OF_RETURN_YEAR = 343;
    int FID_RECORD_DATE = 344;
    int FID_RETAINED_EARNINGS = 345;
    int FID_RETURN_ON_CAPITAL = 346;
    int FID_REVENUES_FROM_SALES = 347;
    int FID_SELLING_AND_GENERAL_ADMIN_EXPENSES = 348;
    int FID_SESSION_ID = 349;
    int FID_SHAREHOLDERS = 350;
    int FID_SHARES_AFTER = 351;
    int FID_SHARES_BEFORE = 352;
    int FID_SHARES_HELD_BY_INSTITUTIONS = 353;
    int FID_SHARES_OUTSTANDING = 354;
    int FID_SHARES_PER_CONTRACT = 355;
    int FID_SIC_CODE = 356;
    int FID_SPECIAL_DIVIDEND = 357;
    int FID_SPECIAL_DIVIDEND_DATE = 358;
    int FID_SPLIT_DATE = 359;
    int FID_SPLIT_RATIO = 360;
    /**
     * The label for FID_STATE describes it as a set of flags rather than a single state: closed,
     * halted, deleted, pre-market, restricted and new record.
     */
    int FID_STATE = 361;
    int FID_STRIKE_PRICE = 362;
    int FID_TICK_COUNT = 363;
    int FID_TICK_PRICE = 364;
    int FID_TICK_SIZE = 365;
    int FID_TICK_TYPE = 366;
    int FID_TIME = 367;
    int FID_TOTAL_ASSETS = 368;
    int FID_TOTAL_CASH = 369;
    int FID_TOTAL_CASH_AMOUNT_PER_UNIT = 370;
    int FID_UNALLOCATED = 371;
    int FID_UNCHANGED = 372;
    int FID_UP = 373;
    int FID_VENDOR_CODE = 374;
    /**
     * Monthly volatility codes follow 374 + n for n months, so FID_VOLATILITY_06MONTH is 380. The
     * 20-day volatility at 387 breaks that pattern and comes after month 12.
     */
    int FID_VOLATILITY_01MONTH = 375;
    int FID_VOLATILITY_02MONTH = 376;
    int FID_VOLATILITY_03MONTH = 377;
    int FID_VOLATILITY_04MONTH = 378;
    int FID_VOLATILITY_05MONTH = 379;
    int FID_VOLATILITY_06MONTH = 380;
    int FID_VOLATILITY_07MONTH = 381;
    int FID_VOLATILITY_08MONTH = 382;
    int FID_VOLATILITY_09MONTH = 383;
    int FID_VOLATILITY_10MONTH = 384;
    int FID_VOLATILITY_11MONTH = 385;
    int FID_VOLATILITY_12MONTH = 386;
    int FID_VOLATILITY_20DAY = 387;
    int FID_WEIGHT = 388;
    int FID_YEAR_END_DATE = 389;
    /**
     * In the 390 to 486 range most symbol fields are paired with a table number one higher, as
     * with company 390/391, sector 451/452 and underlying 481/482. The listing pair breaks this:
     * FID_LISTING_SYMBOL is 415 but FID_LISTING_TABLE_NO is 417, because the listing symbol list
     * sits at 416.
     */
    int FID_COMPANY_SYMBOL = 390;
    int FID_COMPANY_TABLE_NO = 391;
    int FID_CONSTITUENT_SYMBOL = 392;
    int FID_CONSTITUENT_TABLE_NO = 393;
    int FID_CONTEXT = 394;
    int FID_CREATE_DATE = 395;
    int FID_CUG_ID = 396;
    int FID_DELAY_PERIOD = 397;
    int FID_ENTITY_TYPE = 398;
    int FID_EVENT_TYPE = 399;
    int FID_FIELD_ID = 400;
    int FID_FIELD_LENGTH = 401;
    int FID_FIELD_ORDER = 402;
    int FID_FIELD_TYPE = 403;
    int FID_FUTURE_OPTION_ROOT_SYMBOL = 404;
    int FID_FUTURE_OPTION_ROOT_TABLE_NO = 405;
    int FID_FUTURE_ROOT_SYMBOL = 406;
    int FID_FUTURE_ROOT_TABLE_NO = 407;
    int FID_INDEX_NUMBER = 408;
    int FID_INDEX_PROPERTIES = 409;
    int FID_INDEX_SYMBOL = 410;
    int FID_INDEX_TABLE_NO = 411;
    int FID_INDEX_TYPE = 412;
    int FID_LAST_UPDATE_DATE = 413;
    int FID_LAST_UPDATE_TIME = 414;
    int FID_LISTING_SYMBOL = 415;
    int FID_LISTING_SYMBOL_LIST = 416;
    int FID_LISTING_TABLE_NO = 417;
    int FID_MESSAGE_TYPE = 418;
    int FID_NAVIGATION_INDEX_NO = 419;
    int FID_NAVIGATION_KEY_FIELD_ID = 420;
    int FID_NAVIGATION_TABLE_NO = 421;
    /**
     * The new and old groups hold the same five attributes in the same order, so each old code is
     * its new counterpart plus 5: FID_NEW_ISIN is 423 and FID_OLD_ISIN is 428.
     */
    int FID_NEW_DESCRIPTION = 422;
    int FID_NEW_ISIN = 423;
    int FID_NEW_LISTING_PERMISSION_ID = 424;
    int FID_NEW_LISTING_SYMBOL_LIST = 425;
    int FID_NEW_SECURITY_SYMBOL = 426;
    int FID_OLD_DESCRIPTION = 427;
    int FID_OLD_ISIN = 428;
    int FID_OLD_LISTING_PERMISSION_ID = 429;
    int FID_OLD_LISTING_SYMBOL_LIST = 430;
    int FID_OLD_SECURITY_SYMBOL = 431;
    int FID_OPTION_DELIVERABLE_SYMBOL = 432;
    int FID_OPTION_DELIVERABLE_TABLE_NO = 433;
    int FID_OPTION_ROOT_SYMBOL = 434;
    int FID_OPTION_ROOT_TABLE_NO = 435;
    int FID_OUTPUT_KEY_FIELD_ID = 436;
    int FID_OUTPUT_PERMISSION_ID_FIELD_ID = 437;
    int FID_OUTPUT_TABLE_NO_FIELD_ID = 438;
    int FID_PASSWORD = 439;
    int FID_PERMISSION_BODY = 440;
    int FID_PERMISSION_ID = 441;
    /**
     * FID_PERMISSION_ID (441) is followed by numbered variants 0 and 1 at 442 and 443. The
     * permission id list is a separate field and comes last of all, at 649.
     */
    int FID_PERMISSION_ID_0 = 442;
    int FID_PERMISSION_ID_1 = 443;
    int FID_PERMISSION_LEVEL_ID = 444;
    int FID_PREVIOUS_SYMBOL = 445;
    int FID_PROVIDER_NAME = 446;
    int FID_RECORD_STATUS = 447;
    int FID_RELATIONSHIP_ID = 448;
    int FID_RESET_DATE = 449;
    int FID_RESET_TIME = 450;
    int FID_SECTOR_SYMBOL = 451;
    int FID_SECTOR_TABLE_NO = 452;
    int FID_SECURITY_SYMBOL = 453;
    int FID_SECURITY_TABLE_NO = 454;
    int FID_SOURCE_CONTEXT = 455;
    /**
     * Numbered symbol slots follow 456 + n, so FID_SYMBOL05 is 461 and FID_SYMBOL20 is 476. The
     * unnumbered FID_SYMBOL takes 456 itself, just before slot 1.
     */
    int FID_SYMBOL = 456;
    int FID_SYMBOL01 = 457;
    int FID_SYMBOL02 = 458;
    int FID_SYMBOL03 = 459;
    int FID_SYMBOL04 = 460;
    int FID_SYMBOL05 = 461;
    int FID_SYMBOL06 = 462;
    int FID_SYMBOL07 = 463;
    int FID_SYMBOL08 = 464;
    int FID_SYMBOL09 = 465;
    int FID_SYMBOL10 = 466;
    int FID_SYMBOL11 = 467;
    int FID_SYMBOL12 = 468;
    int FID_SYMBOL13 = 469;
    int FID_SYMBOL14 = 470;
    int FID_SYMBOL15 = 471;
    int FID_SYMBOL16 = 472;
    int FID_SYMBOL17 = 473;
    int FID_SYMBOL18 = 474;
    int FID_SYMBOL19 = 475;
    int FID_SYMBOL20 = 476;
    int FID_TABLE_ID = 477;
    int FID_TABLE_NO = 478;
    int FID_TABLE_TYPE = 479;
    int FID_TABLE_VERSION = 480;
    int FID_UNDERLYING_SYMBOL = 481;
    int FID_UNDERLYING_TABLE_NO = 482;
    int FID_UPDATE_ID = 483;
    int FID_USER_BODY = 484;
    int FID_USER_ID = 485;
    int FID_USERNAME = 486;
    /**
     * Above 486 the fields are no longer sorted by name. Each theme takes the next free values, so
     * related fields can sit far from their earlier relatives, such as the NAV high and low at 495
     * to 498 and FID_NAV at 142.
     */
    int FID_LIMIT_HIGH_PRICE = 487;
    int FID_LIMIT_LOW_PRICE = 488;
    int FID_CURRENT_YIELD_TIME = 489;
    int FID_CURRENT_YIELD_DATE = 490;
    int FID_DIVIDEND_REINVEST_PRICE = 491;
    int FID_CAP_GAINS_REINVEST_PRICE = 492;
    int FID_DIVIDEND_REINVEST_PRICE_DATE = 493;
    int FID_CAP_GAINS_REINVEST_PRICE_DATE = 494;
    int FID_NAV_HIGH = 495;
    int FID_NAV_HIGH_TIME = 496;
    int FID_NAV_LOW = 497;
    int FID_NAV_LOW_TIME = 498;
    int FID_GENERAL_BUSINESS_EXPENSES_PLUS_COMMISSIONS = 499;
    int FID_INTEREST_REVENUE = 500;
    int FID_INVESTMENT_SECURITIES = 501;
    int FID_NET_INTEREST_INCOME = 502;
    int FID_NET_PROPERTY_PLANT_AND_EQUIPMENT = 503;
    int FID_NON_INTEREST_EXPENSES = 504;
    int FID_PAR_VALUE_OF_COMMON_STOCK = 505;
    int FID_PREMIUMS_EARNED = 506;
    int FID_PREMIUMS_EARNED_LESS_EXPENSES = 507;
    int FID_SECURITIES = 508;
    int FID_TOTAL_INTEREST_INCOME = 509;
    int FID_TOTAL_INVESTED_ASSETS = 510;
    int FID_TOTAL_NON_INTEREST_INCOME = 511;
    int FID_TOTAL_NON_PREMIUM_INCOME = 512;
    /**
     * The previous settlement price (513) and previous cumulative price (516) belong with the
     * settlement block at 75 and the cumulative block at 50, but are placed far from them.
     */
    int FID_PREVIOUS_SETTLEMENT = 513;
    int FID_7_DAY_YIELD_DATE = 514;
    int FID_ANNUALIZED_7_DAY_YIELD_DATE = 515;
    int FID_PREVIOUS_CUMULATIVE_PRICE = 516;
    int FID_EX_MARKER = 517;
    /**
     * FID_NEW_SYMBOL_LIST (518) and FID_OLD_SYMBOL_LIST (519) are distinct from the new and old
     * listing symbol lists at 425 and 430, and from the plain FID_SYMBOL_LIST at 558.
     */
    int FID_NEW_SYMBOL_LIST = 518;
    int FID_OLD_SYMBOL_LIST = 519;
    int FID_COMPOSITE_EXCHANGE = 520;
    int FID_ANALYTICS_SYMBOL = 521;
    int FID_ANALYTICS_TABLE_NO = 522;
    /**
     * The story date and time share one field (523), while most earlier blocks split a date from a
     * time; FID_DATE_TIME at 549 combines them in the same way.
     */
    int FID_STORY_DATE_TIME = 523;
    int FID_HEADLINE = 524;
    int FID_STORY_BODY = 525;
    int FID_REPORT_DATE = 526;
    int FID_INCOME_FROM_CONTINUING_OPERATIONS = 527;
    /**
     * Annual financial fields (528 to 544) mirror earlier single-period ones with no fixed offset:
     * FID_NET_INCOME is 313 and FID_ANNUAL_NET_INCOME is 535, while FID_TOTAL_ASSETS is 368 and
     * FID_ANNUAL_TOTAL_ASSETS is 538. FID_TOTAL_LIABILITIES at 545 follows the annual block rather
     * than preceding it.
     */
    int FID_ANNUAL_REVENUES_FROM_SALES = 528;
    int FID_ANNUAL_GROSS_PROFITS = 529;
    int FID_ANNUAL_SELLING_AND_GENERAL_ADMIN_EXPENSE = 530;
    int FID_ANNUAL_DEPRECIATION_DEPLETION = 531;
    int FID_ANNUAL_INTEREST_EXPENSE = 532;
    int FID_ANNUAL_INCOME_BEFORE_TAX = 533;
    int FID_ANNUAL_INCOME_FROM_CONTINUING_OPERATIONS = 534;
    int FID_ANNUAL_NET_INCOME = 535;
    int FID_ANNUAL_CURRENT_ASSETS = 536;
    int FID_ANNUAL_NET_PROPERTY_PLANT_AND_EQUIPMENT = 537;
    int FID_ANNUAL_TOTAL_ASSETS = 538;
    int FID_ANNUAL_CURRENT_LIABILITIES = 539;
    int FID_ANNUAL_TOTAL_LIABILITIES = 540;
    int FID_ANNUAL_LONG_TERM_DEBT = 541;
    int FID_ANNUAL_CAPITAL_STOCK = 542;
    int FID_ANNUAL_ADDITIONAL_PAID_IN_CAPITAL = 543;
    int FID_ANNUAL_RETAINED_EARNINGS = 544;
    int FID_TOTAL_LIABILITIES = 545;
    int FID_INDICATED_YIELD = 546;
    int FID_PARTICIPANT = 547;
    int FID_TIME_SERIES_TYPE = 548;
    int FID_DATE_TIME = 549;
    /**
     * Time series, target and analytics symbols are each paired with a table number one higher:
     * 550/551, 554/555 and 521/522.
     */
    int FID_TIME_SERIES_SYMBOL = 550;
    int FID_TIME_SERIES_TABLE_NO = 551;
    int FID_SOURCE_PERMISSION_ID = 552;
    int FID_NUMBER_OF_CONCURRENT_USERS = 553;
    int FID_TARGET_SYMBOL = 554;
    int FID_TARGET_TABLE_NO = 555;
    int FID_PRICE_ADJUSTMENT = 556;
    int FID_COMPOSITE_FLAG = 557;
    int FID_SYMBOL_LIST = 558;
    /**
     * Expiration date slots follow 558 + n for n from 1 to 12, so slot 12 is 570 and the strike
     * price slots start right after it, at 571.
     */
    int FID_EXPIRATION_DATE_01 = 559;
    int FID_EXPIRATION_DATE_02 = 560;
    int FID_EXPIRATION_DATE_03 = 561;
    int FID_EXPIRATION_DATE_04 = 562;
    int FID_EXPIRATION_DATE_05 = 563;
    int FID_EXPIRATION_DATE_06 = 564;
    int FID_EXPIRATION_DATE_07 = 565;
    int FID_EXPIRATION_DATE_08 = 566;
    int FID_EXPIRATION_DATE_09 = 567;
    int FID_EXPIRATION_DATE_10 = 568;
    int FID_EXPIRATION_DATE_11 = 569;
    int FID_EXPIRATION_DATE_12 = 570;
    /**
     * Strike price slots follow 570 + n for n from 1 to 26, so FID_STRIKE_PRICE_26 is 596. These
     * numbered slots are separate from the single FID_STRIKE_PRICE at 362.
     */
    int FID_STRIKE_PRICE_01 = 571;
    int FID_STRIKE_PRICE_02 = 572;
    int FID_STRIKE_PRICE_03 = 573;
    int FID_STRIKE_PRICE_04 = 574;
    int FID_STRIKE_PRICE_05 = 575;
    int FID_STRIKE_PRICE_06 = 576;
    int FID_STRIKE_PRICE_07 = 577;
    int FID_STRIKE_PRICE_08 = 578;
    int FID_STRIKE_PRICE_09 = 579;
    int FID_STRIKE_PRICE_10 = 580;
    int FID_STRIKE_PRICE_11 = 581;
    int FID_STRIKE_PRICE_12 = 582;
    int FID_STRIKE_PRICE_13 = 583;
    int FID_STRIKE_PRICE_14 = 584;
    int FID_STRIKE_PRICE_15 = 585;
    int FID_STRIKE_PRICE_16 = 586;
    int FID_STRIKE_PRICE_17 = 587;
    int FID_STRIKE_PRICE_18 = 588;
    int FID_STRIKE_PRICE_19 = 589;
    int FID_STRIKE_PRICE_20 = 590;
    int FID_STRIKE_PRICE_21 = 591;
    int FID_STRIKE_PRICE_22 = 592;
    int FID_STRIKE_PRICE_23 = 593;
    int FID_STRIKE_PRICE_24 = 594;
    int FID_STRIKE_PRICE_25 = 595;
    int FID_STRIKE_PRICE_26 = 596;
    int FID_CONTRACT_SIZE = 597;
    int FID_LOCAL_EXCHANGE = 598;
    int FID_LOCAL_CALL_ROOT = 599;
    int FID_LOCAL_PUT_ROOT = 600;
    int FID_LOCAL_ROOT = 601;
    int FID_MINIMUM_TICK = 602;
    int FID_TRADING_DAY_START_TIME = 603;
    int FID_TRADING_DAY_END_TIME = 604;
    int FID_TRADING_DAYS_OF_WEEK = 605;
    int FID_UNIT_OF_MEASURE = 606;
    /**
     * The future, future option and future option expiration symbols each pair with a table number
     * one higher: 607/608, 609/610 and 611/612.
     */
    int FID_FUTURE_SYMBOL = 607;
    int FID_FUTURE_TABLE_NO = 608;
    int FID_FUTURE_OPTION_SYMBOL = 609;
    int FID_FUTURE_OPTION_TABLE_NO = 610;
    int FID_FUTURE_OPTION_EXPIRATION_SYMBOL = 611;
    int FID_FUTURE_OPTION_EXPIRATION_TABLE_NO = 612;
    int FID_HAS_DELIVERABLES = 613;
    int FID_CATEGORY_CODE_LIST = 614;
    int FID_UNIT_OF_MEASURE_CURRENCY = 615;
    int FID_VOLUME_WEIGHTED_OPENING_PRICE = 616;
    int FID_CONTRIBUTOR = 617;
    /**
     * Depth levels 6 to 10 use a steady six-field stride, so FID_BIDn is 618 + 6 × (n − 6), with
     * its count at +1, its size at +2 and the ask price at +3. For level 8 that gives bid 630, bid
     * count 631, ask 633 and ask size 635. Unlike levels 2 to 5, these codes can be computed from
     * the level number.
     */
    int FID_BID6 = 618;
    int FID_BID6_COUNT = 619;
    int FID_BID6_SIZE = 620;
    int FID_ASK6 = 621;
    int FID_ASK6_COUNT = 622;
    int FID_ASK6_SIZE = 623;
    int FID_BID7 = 624;
    int FID_BID7_COUNT = 625;
    int FID_BID7_SIZE = 626;
    int FID_ASK7 = 627;
    int FID_ASK7_COUNT = 628;
    int FID_ASK7_SIZE = 629;
    int FID_BID8 = 630;
    int FID_BID8_COUNT = 631;
    int FID_BID8_SIZE = 632;
    int FID_ASK8 = 633;
    int FID_ASK8_COUNT = 634;
    int FID_ASK8_SIZE = 635;
    int FID_BID9 = 636;
    int FID_BID9_COUNT = 637;
    int FID_BID9_SIZE = 638;
    int FID_ASK9 = 639;
    int FID_ASK9_COUNT = 640;
    int FID_ASK9_SIZE = 641;
    int FID_BID10 = 642;
    int FID_BID10_COUNT = 643;
    int FID_BID10_SIZE = 644;
    int FID_ASK10 = 645;
    int FID_ASK10_COUNT = 646;
    int FID_ASK10_SIZE = 647;
    int FID_PE_RATIO = 648;
    /**
     * FID_PERMISSION_ID_LIST, at 649, is the highest field code and lines up with the last label
     * in field_names.
     */
    int FID_PERMISSION_ID_LIST = 649;

    /**
     * Labels are listed in FID order, so field_names[FID_x] gives the text for field x: index 0 is
     * "Bid price", 80 is "Bid1" and 649 is "Permission id list". The array holds 650 entries, so
     * an index below 0 or above 649 throws ArrayIndexOutOfBoundsException. Event type codes are
     * not keys here; field_names[EVENT_TYPE_TRADE] returns "Bid size", the label for FID 1.
     */
    String[] field_names = new String[]{
            "Bid price", "Bid size", "Bid condition", "Bid time", "Bid exchange", "Ask price", "Ask size",
            "Ask condition", "Ask time", "Ask exchange", "Market maker status", "Quote date", "Trade price",
            "Trade size", "Trade condition", "Trade time", "Trade date", "Trade exchange", "Trade high price",
            "Trade high condition", "Trade high price time", "Trade high price exchange", "Trade low price",
            "Trade low condition", "Trade low price time", "Trade low price exchange", "Trade count", "Current price",
            "Current condition", "Current time", "Current date", "Current high price", "Current high price time",
            "Current low price", "Current low price time", "Open price", "Open price size", "Open condition",
            "Open price time", "Open price exchange", "First trade", "First trade time", "Limit price", "Order size",
            "Order time", "Order date", "Buy or sell", "Order sequence number", "Order state",
            "Order type (short sale, limit market, at open, at close, etc.)", "Cumulative price", "Cumulative value",
            "Cumulative volume", "Pre/post-market cumulative volume", "Net change", "Percent change",
            "Closing bid price", "Closing bid price exchange", "Closing ask price", "Closing ask price exchange",
            "Closing quote date", "Closing price", "Closing price condition",
            "Closing price status (exchange official, exchange unofficial, calculated official, calculated unofficial)",
            "Close time", "Close date", "Closing price exchange", "Closing cumulative volume",
            "Closing cumulative volume status (exchange official, exchange unofficial, calculated official, calculated unofficial)",
            "Closing cumulative volume date", "Closing cumulative value",
            "Closing cumulative value status (exchange official, exchange unofficial, calculated official, calculated unofficial)",
            "Composite close price", "Composite close price date", "Composite close price exchange",
            "Settlement price", "Settlement size",
            "Settlement price status (exchange official, exchange unofficial, calculated official, calculated unofficial)",
            "Settlement time", "Settlement date", "Bid1", "Bid1 time", "Bid1 size", "Bid1 count", "Ask1 price",
            "Ask1 time", "Ask1 size", "Ask1 count", "Bid2 price", "Bid2 count", "Bid2 size", "Bid3 price", "Ask2 price",
            "Ask2 count", "Ask2 size", "Ask3 price", "Bid3 size", "Bid4 price", "Bid3 count", "Bid4 size", "Ask3 size",
            "Ask4 price", "Ask3 count", "Ask4 size", "Bid4 count", "Bid5 size", "Bid5 price", "Bid5 count",
            "Ask4 count", "Ask5 size", "Ask5", "Ask5 count", "Previous trading date", "Previous closing price",
            "Previous open price", "Previous trade high", "Previous trade low", "Previous current high price",
            "Previous current low price", "Previous net change", "Previous percent change", "Previous open interest",
            "Previous open interest date", "Open range price 1", "Open range price 1 condition", "Open range price 2",
            "Open range price 2 condition", "Open range time", "Close range price 1", "Close range price 1 condition",
            "Close range price 2", "Close range price 2 condition", "Close range time", "Local price", "Open interest",
            "Open interest date", "Market price", "Market price date", "Market price time", "Offer", "Offer date",
            "Offer time", "Net asset value", "Net asset value time", "Net asset value date", "Wrap", "Wrap time",
            "Wrap date", "52 week high", "Date of 52 week high", "52 week low", "Date of 52 week low", "Year High",
            "Year high date", "Year low", "Year low date", "Lifetime high", "Date of lifetime high", "Lifetime low",
            "Date of lifetime low", "Session 1 closing price",
            "Session 1 closing price status (exchange official, exchange unofficial, calculated official, calculated unofficial)",
            "Session 1 close time", "Session 1 closing cumulative value",
            "Session 1 closing cumulative value status (exchange official, exchange unofficial, calculated official, calculated unofficial)",
            "Session 1 closing cumulative volume",
            "Session 1 closing cumulative volume status (exchange official, exchange unofficial, calculated official, calculated unofficial)",
            "Session 1 closing ask price", "Session 1 closing bid price", "Session 1 current high price",
            "Session 1 current high price time", "Session 1 current low price", "Session 1 current low price time",
            "Session 1 first trade", "Session 1 first trade time",
            "Session 1 indicator (morning, afternoon, day, evening, night)", "Session 1 open price",
            "Session 1 open price time", "Session 1 trade high price", "Session 1 trade high price time",
            "Session 1 trade low price", "Session 1 trade low price time", "Session 2 closing price",
            "Session 2 closing price status (exchange official, exchange unofficial, calculated official, calculated unofficial)",
            "Session 2 closing price time", "Session 2 closing cumulative value",
            "Session 2 closing cumulative value status (exchange official, exchange unofficial, calculated official, calculated unofficial)",
            "Session 2 closing cumulative volume",
            "Session 2 closing cumulative volume status (exchange official, exchange unofficial, calculated official, calculated unofficial)",
            "Session 2 closing ask price", "Session 2 closing bid price", "Session 2 current high price",
            "Session 2 current high price time", "Session 2 current low price", "Session 2 current low price time",
            "Session 2 first trade", "Session 2 first trade time",
            "Session 2 indicator (morning, afternoon, day, evening, night)", "Session 2 open price",
            "Session 2 open price time", "Session 2 trade high price", "Session 2 trade high price time",
            "Session 2 trade low price", "Session 2 trade low price time", "Session 3 closing price",
            "Session 3 closing price status (exchange official, exchange unofficial, calculated official, calculated unofficial)",
            "Session 3 closing price time", "Session 3 closing cumulative value",
            "Session 3 closing cumulative value status (exchange official, exchange unofficial, calculated official, calculated unofficial)",
            "Session 3 closing cumulative volume",
            "Session 3 closing cumulative volume status (exchange official, exchange unofficial, calculated official, calculated unofficial)",
            "Session 3 closing ask price", "Session 3 closing bid price", "Session 3 current high price",
            "Session 3 current high price time", "Session 3 current low price", "Session 3 current low price time",
            "Session 3 first trade", "Session 3 first trade time",
            "Session 3 indicator (morning, afternoon, day, evening, night)", "Session 3 open price",
            "Session 3 open price time", "Session 3 trade high price", "Session 3 trade high price time",
            "Session 3 trade low price", "Session 3 trade low price time", "7 day yield", "Accrued interest",
            "Additional paid in capital", "Annualized 7 day yield", "Assets", "At the money call implied volatility",
            "At the money put implied volatility", "Average maturity", "Average daily volume (100 or 200 day?)",
            "Average daily volume (100 day)", "Average daily volume (22 day)", "Average daily volume (250 day)",
            "Beta relative to S&P 500", "Cap gains date", "Long term capital gains", "Other capital gains",
            "Short term capital gains", "Capital distribution", "Capital stock", "Cash from financing",
            "Cash from investments", "Cash from operations", "Cash in lieu of", "Cash net change",
            "Cash per contract", "Closing price for the month", "Closing price for the quarter",
            "Closing price for the week", "Closing price for the year", "Comments", "Conditions",
            "Contract multiplier", "Contract type", "Country code", "Currency", "Current assets",
            "Current liabilties", "Current yield", "Date", "Declare date", "Depreciation / Depletion",
            "Description", "Display denominator", "Current dividend amount", "Dividend currency",
            "Dividend frequency code", "Down", "Employees", "Estimated cash amount per unit",
            "Estimated long term return", "Event date", "Ex dividend date", "Exchange",
            "Exercise style (A-American/E-European)", "Expiration date", "Expiration time", "Fiscal year end",
            "Footnotes", "Gross profits", "Highest spread", "Income before tax", "Income distribution",
            "Indicated annual dividend", "Industry code", "Institutional shareholders", "Interest expenses",
            "Interest income", "ISIN", "Issuer name", "Last 12 months earnings", "Last fiscal year earnings",
            "Last quarter date", "Last quarter dateI icluded", "Last quarter earnings", "Last trading date",
            "Local code", "Long term debt", "Long term investments", "Lowest spread", "100 day moving average",
            "14 day moving average", "21 day moving average", "250 day moving average", "50 day moving average",
            "9 day moving average", "Name", "Net accrued dividend", "Net income", "Net property",
            "Next dividend 1", "Next dividend 1 date", "Next dividend 1 status (Official, unofficial)",
            "Next dividend 2", "Nextdividend 2 date", "Next dividend 2 status (Official, unofficial)",
            "Next dividend 3", "Next dividend 3 date", "Next dividend 3 status (Official, unofficial)",
            "Next dividend 4", "Next dividend 4 date", "Next dividend 4 status (Official, unofficial)",
            "Next quarter date", "Number of quarters included", "Option type", "Other expenses", "Other income",
            "Par value per unit", "Payment date", "Plant and equipment", "Previous 12 months earnings per share",
            "Previous 7 quarters earnings per share", "Previous current date", "Previous dividend",
            "Previous dividend date", "Previous fiscal year earnings per share", "Primary exchange",
            "Rate of return on the last 12 month period", "Rate of return on the year", "Last record date",
            "Retained earnings", "Return on capital", "Revenues from sales", "Selling and general admin expenses",
            "Session id", "Shareholders", "Shares after", "Shares before", "Shares held by institutions",
            "Shares outstanding", "Shares per contract", "SIC code", "Special dividend", "Special dividend date",
            "Split date", "Split ratio",
            "State flags (closed, halted, deleted, pre-market, restricted, new record)", "Strike price",
            "Tick count", "Tick price", "Tick size", "Tick type", "Time", "Total assets", "Total cash",
            "Total cash amount per unit", "Unallocated distribution", "Unchanged", "Up", "Vendor code",
            "1 month historical volatility", "2 month historical volatility", "3 month historical volatility",
            "4 month historical volatility", "5 month historical volatility", "6 month historical volatility",
            "7 month historical volatility", "8 month historical volatility", "9 month historical volatility",
            "10 month historical volatility", "11 month historical volatility", "12 month historical volatility",
            "20 day historical volatility", "Share weight", "Year end date", "Company symbol",
            "Company table number", "Constituent symbol", "Constituent table number", "Context",
            "Create date", "Cug id", "Delay period", "Entity type", "Event type", "Field id",
            "Field length", "Field order", "Field type", "Future option root symbol",
            "Future option root table number", "Future root symbol", "Future root table number",
            "Index number", "Index properties", "Index symbol", "Index table number", "Index type",
            "Last update date", "Last update time", "Listing symbol", "Listing symbol list", "Listing table number",
            "Message type", "Navigation index number", "Navigation key field id", "Navigation table number",
            "New description", "New ISIN", "New listing permission id", "New listing symbol list",
            "New security symbol", "Old description", "Old ISIN", "Old listing permission id",
            "Old listing symbol list", "Old security symbol", "Option deliverable symbol",
            "Option deliverable table number", "Option root symbol", "Option root table number",
            "Output key field id", "Output permission id field id", "Output table number field id",
            "Password", "Permission body", "Permission id", "Permission id 0", "Permission id 1",
            "Permission level id", "Previous symbol", "Provider name", "Record status", "Relationship id",
            "Reset date", "Reset time", "Sector symbol", "Sector table number", "Security smbol",
            "Security table number", "Source context", "Symbol", "Symbol 1", "Symbol 2", "Symbol 3",
            "Symbol 4", "Symbol 5", "Symbol 6", "Symbol 7", "Symbol 8", "Symbol 9", "Symbol 10",
            "Symbol 11", "Symbol 12", "Symbol 13", "Symbol 14", "Symbol 15", "Symbol 16", "Symbol 17",
            "Symbol 18", "Symbol 19", "Symbol 20", "Table id", "Table number", "Table type",
            "Table version", "Underlying symbol", "Underlying table number", "Update id", "User body",
            "User id", "Username", "Limit high price", "Limit low price", "Current yield time",
            "Current Yield Date", "Dividend reinvest price", "Capital gains reinvest price",
            "Dividend reinvest price date", "Capital gains reinvest price date", "Net asset value high",
            "Net asset value high time", "Net asset value low", "Net asset value low time",
            "General business expenses plus commissions", "Interest revenue", "Investment securities",
            "Net interest income", "Net property plant and equipment", "Non interest expenses",
            "Par value of common stock", "Permiums earned", "Premiums earned less expenses", "Securities",
            "Total interest income", "Total invested assets", "Total non interest income",
            "Total non premium income", "Previous settlement price", "7 day yield date",
            "Annualized 7 day yield date", "Previous cumulative price", "Ex marker", "New symbol list",
            "Old symbol list", "Composite exchange", "Analytics symbol", "Analytics table number",
            "Story date/time", "Headline", "Story body", "Report date", "Income from continuing operations",
            "Annual revenues from sales", "Annual gross profits", "Annual selling and general admin expense",
            "Annual depreciation depletion", "Annual interest expense", "Annual income before tax",
            "Annual income from continuing operations", "Annual net income", "Annual current assets",
            "Annual net property plant and equipment", "Annual total assets", "Annual current liabilities",
            "Annual total liabilities", "Annual long term debt", "Annual capital stock",
            "Annual additional paid in capital", "Annual retained earnings", "Total liabilities",
            "Indicated yield", "Participant", "Time series type", "Date time", "Time series symbol",
            "Time series table number", "Source permission id", "Number of concurrent users",
            "Target symbol", "Target table number", "Price adjustment", "Composite flag", "Symbol list",
            "Expiration date 1", "Expiration date 2", "Expiration date 3", "Expiration date 4",
            "Expiration date 5", "Expiration date 6", "Expiration date 7", "Expiration date 8",
            "Expiration date 9", "Expiration date 10", "Expiration date 11", "Expiration date 12",
            "Strike price 1", "Strike price 2", "Strike price 3", "Strike price 4", "Strike price 5",
            "Strike price 6", "Strike price 7", "Strike price 8", "Strike price 9", "Strike price 10",
            "Strike price 11", "Strike price 12", "Strike price 13", "Strike price 14", "Strike price 15",
            "Strike price 16", "Strike price 17", "Strike price 18", "Strike price 19", "Strike price 20",
            "Strike price 21", "Strike price 22", "Strike price 23", "Strike price 24", "Strike price 25",
            "Strike price 26", "Contract size", "Local exchange", "Local call root", "Local put root",
            "Local root", "Minimum tick", "Trading day start time", "Trading day end time",
            "TradingDaysOfWeek", "Unit of measure", "Future symbol", "Future table number",
            "Future option symbol", "Future option table number", "Future option expiration symbol",
            "Future option expiration table number", "Has deliverables", "Category code list",
            "Unit of measure currency", "Volume weighted opening price", "Contributor", "Bid6 price",
            "Bid6 count", "Bid6 size", "Ask6", "Ask6 count", "Ask6 size", "Bid7", "Bid7 count", "Bid7 size",
            "Ask7", "Ask7 count", "Ask7 size", "Bid8", "Bid8 count", "Bid8 size", "Ask8", "Ask8 count",
            "Ask8 size", "Bid9", "Bid9 count", "Bid9 size", "Ask9", "Ask9 count", "Ask9 size", "Bid10",
            "Bid10 count", "Bid10 size", "Ask10", "Ask10 count", "Ask10 size", "Price earnings ratio",
            "Permission id list"
    };
}
