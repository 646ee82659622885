package com.brirador.sahara.quotefeed.bloomberg.jni;

/**
 * Source order does not follow value order. For example, MIN_LIMIT (111) comes after 117,
 * EVAL_JAPANESE (125) comes before 123, and ALL_PRICE (157) comes before 156. Check a new code
 * against every value, not just its neighbours.
 */
public interface TickType
{
  /**
     * Values for the `TS_AF_ServiceHeader' type_mask_ flag field used to select
     * the various ticks.
     *
     */
  int TRADE          = (1);              /* Last Sale Price */
  /**
   * These are plain codes, not single bits. ASK (3) equals TRADE|BID, so test a tick type for
   * equality and never combine types with OR.
   */
  int BID            = (2);              /* Bid Price */
  int ASK            = (3);              /* Ask Price */
  int HIT            = (4);              /* Bid Size */
  int TAKE           = (5);              /* Ask Size */
  int SETTLE         = (6);              /* Settlement Price */
  int VOLUME         = (7);              /* Trading Volume */
  int OPEN_INTEREST  = (8);              /* Open Interest */
  int HIGH           = (9);              /* Today's High */
  int LOW            = (10);             /* Today's Low */
  int BID_YIELD      = (11);             /* Annualized Bid Yield */
  int ASK_YIELD      = (12);             /* Annualized Ask Yield */
  int BT_LAST_RECAP   = (14);            /* last recap */
  int NEWS_STORY     = (27);             /* General News */
  int BID_MKT_MAKER  = (29);             /* Best Bid Market Maker */
  int ASK_MKT_MAKER  = (30);             /* Best Ask Market Maker */
  int BID_BEST       = (31);             /* Eurbond Best Bid */
  int ASK_BEST       = (32);             /* Eurbond Best Ask */
  int BT_MID_PRICE    = (35);            /* best midprice */
  int BT_LSE_LAST     = (39);            /* SETS quote types */

  /**
   * This is not the same code as NEW_MARKET_DAY (136) below, despite the similar name.
   */
  int NEW_MKT_DAY     =(43);
  int CANCEL_CORRECT  = (44);            /* bond trade time alert */
  int OPEN           = (45);             /* Opening price */
  int BT_BID_RECAP    =(46);             /* best bid price changed */
  int BT_ASK_RECAP    =(47);             /* best ask price changed */

  int MKT_INDICATOR   =(48);             /* set subsymbology */
  int BT_MKT_TURN     =(49);             /* SETS mkt turn request*/

  int VOLUME_UPDATE  = (50);             /* Eurbond Trade Volume */
  int BT_SEC_BID     =(51);              /* SETS BID tick*/
  int BT_SEC_ASK    =(52);               /* SETS ASK tick*/

  int TICK_NUM       = (66);             /* Tick Number */
  int BID_LIFT       = (74);             /* Eurbond Bid Lift Size */
  int ASK_LIFT       = (75);             /* Eurbond Ask Lift Size */
  int PRICE_UPDATE   = (90);             /* Eurbond Price Update */
  int VWAP           = (94);             /* Volume Weighted Average Price */
  /**
   * Same value as VWAPFields.BLOOMBERG_VWAP (94). Changing one without the other splits them.
   */
  int THEO_PRICE     = (113);            /* Theoretical price */
  int BID_WEIGHTED_AVG_SPREAD= (116);    /* Weighted Avg Bid spread */
  int ASK_WEIGHTED_AVG_SPREAD= (117);    /* Weighted Avg Ask spread */

  int MIN_LIMIT  = (111);                    /* limit down */
  int MAX_LIMIT  = (112);                 /* limit up */
  int MIN_LIMIT_OUT_OF_SESSION  = (114); /* live limit down */
  int MAX_LIMIT_OUT_OF_SESSION  = (115); /* live limit up */
  int TRADING_PERIOD =(118);
  int NYSE_LIQUIDITY_BID= (119);         /* NYSE Liquidity Provider Bid */
  int NYSE_LIQUIDITY_ASK= (120);         /* NYSE Liquidity Provider Ask */
  int PRE_POST_MARKET = (121);           /* Pre/Post Market Market Maker Quotes Tks */
  int EVAL_JAPANESE     = (125);
  int INDICATIVE_BID  = (123);   /* Dealer Bid */
  int INDICATIVE_ASK  = (124);   /* Dealer Ask */
  int SMART  = (127);
  int SMART_QUOTE    =(131);
  int BUY_SELL_INFO  =(133);
  int HIGH_YIELD  =(150);           /* MUNI ticks */
  int LOW_YIELD	  =(151);          /* MUNI ticks */
  int YIELD =(152);                  /* MUNI ticks */
  int AT_TRADE = (153);             /* deal done at this price */
  int SETS_MID_PRICE=(154);         /* mid price in SETS */
  int _API_INTERNAL =(155);         /* Any info from api , price , bt, intraday tick */
  int ALL_PRICE  = (157); 	    /* For API and GP, allows user to get all price tks */
  int MARKET_DEPTH = (156);          /* Order book depth changes */
  int MAN_TRADE_WITH_SIZE = (158);   /* Manual trade with size */
  int RT_API_MACHINE      = (1001);  /* internal use only, used by API */

  /* Market depth ticks */
  int BEST_BID1    =(931);           /* the best bid 1 data tick */
  int BEST_BID2    =(932);	       /* the best bid 2 data tick */
  int BEST_BID3    =(933);	       /* the best bid 3 data tick */
  int BEST_BID4    =(934);	       /* the best bid 4 data tick */
  int BEST_BID5    =(935);	       /* the best bid 5 data tick */
  int BEST_ASK1    =(936);	       /* the best ask 1 data tick */
  int BEST_ASK2    =(937);	       /* the best ask 2 data tick */
  int BEST_ASK3    =(938);	       /* the best ask 3 data tick */
  int BEST_ASK4    =(939);	       /* the best ask 4 data tick */
  int BEST_ASK5    =(940);	       /* the best ask 5 data tick */
  /**
   * A size code equals its price code plus 10 only for bid levels 1 to 3. 944 is unused, so
   * BEST_BID4 (934) pairs with 945 and BEST_ASK5 (940) with 951. Never derive a size code by
   * adding a fixed offset.
   */
  int BEST_BID1_SZ    =(941);	   /* the best bid 1 size data tick */
  int BEST_BID2_SZ    =(942);	   /* the best bid 2 size data tick */
  int BEST_BID3_SZ    =(943);	   /* the best bid 3 size data tick */
  int BEST_BID4_SZ    =(945);	   /* the best bid 4 size data tick */
  int BEST_BID5_SZ    =(946);	   /* the best bid 5 size data tick */
  int BEST_ASK1_SZ    =(947);	   /* the best ask 1 size data tick */
  int BEST_ASK2_SZ    =(948);	   /* the best ask 2 size data tick */
  int BEST_ASK3_SZ    =(949);	   /* the best ask 3 size data tick */
  int BEST_ASK4_SZ    =(950);	   /* the best ask 4 size data tick */
  int BEST_ASK5_SZ    =(951);	   /* the best ask 5 size data tick */
  int NEW_MARKET_DAY  = (136);  /* New Trading day tick */

  /* basic data service */
  int PREVIOUS_VALUE = (173);          /* PREVIOUS VALUE(PIDN) */
  int CURRENT_TRADING_DATE   = (212);  /* Set when the trading day changes */
  int PREVIOUS_TRADING_DATE  = (227);  /* Set when the trading day changes */
  int PREVIOUS_VALUE_ADJUSTED  = (243);  /* PREVIOUS VALUE (adjusted) */
}
