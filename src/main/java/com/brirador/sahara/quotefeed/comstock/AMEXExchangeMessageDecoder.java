/*
 * Defines the AMEX decoder, which only fills the inherited partBate2TitleMap with single letters
 * and the empty string, each mapped to a display title; all other behaviour comes from
 * ExchangeMessageDecoder.
 */
package com.brirador.sahara.quotefeed.comstock;

/**
 * Decodes messages for the AMEX exchange.
 */
public class AMEXExchangeMessageDecoder extends ExchangeMessageDecoder {

    /**
     * The superclass constructor runs first, so partBate2TitleMap must already exist by then, or
     * the first put fails.
     */
    public AMEXExchangeMessageDecoder() {
        // The empty string and "a" both map to Amex, so a lookup with no letter gets the same
        // title as "a".
        this.partBate2TitleMap.put(new String(""), new String("Amex"));
        this.partBate2TitleMap.put(new String("a"), new String("Amex"));
        this.partBate2TitleMap.put(new String("b"), new String("Boston"));
        this.partBate2TitleMap.put(new String("c"), new String("Cincinnati"));
        this.partBate2TitleMap.put(new String("d"), new String("NASD ADF"));
        this.partBate2TitleMap.put(new String("e"), new String("Market Indendent"));
        this.partBate2TitleMap.put(new String("i"), new String("ISE"));
        this.partBate2TitleMap.put(new String("m"), new String("Chicago"));
        this.partBate2TitleMap.put(new String("n"), new String("NYSE"));
        this.partBate2TitleMap.put(new String("p"), new String("PSE"));
        this.partBate2TitleMap.put(new String("t"), new String("NAS REG"));
        this.partBate2TitleMap.put(new String("w"), new String("CBOE"));
        this.partBate2TitleMap.put(new String("x"), new String("PHIL"));

    }

}
