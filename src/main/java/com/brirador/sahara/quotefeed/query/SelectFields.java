package com.brirador.sahara.quotefeed.query;

/**
 * The fields that executeQuery can be asked for besides the prices.
 */
public class SelectFields {

    /**
     * The key string equals the constant's name.
     */
    public static final String VOLUME = "VOLUME";
}
