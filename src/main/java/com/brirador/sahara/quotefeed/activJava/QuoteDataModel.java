package com.brirador.sahara.quotefeed.activJava;

/**
 * The cache of the Activ records that have come: one LevelOneData each, by symbol.
 */
public class QuoteDataModel {

    /**
     * Created eagerly, so every caller shares one LevelOneDataCollection.
     */
    private static final QuoteDataModel instance = new QuoteDataModel();

    private final LevelOneDataCollection levelOneDataCollection = new LevelOneDataCollection();

    public static QuoteDataModel getInstance() {
        return instance;
    }

    public LevelOneDataCollection getLevelOneDataCollection() {
        return levelOneDataCollection;
    }
}
