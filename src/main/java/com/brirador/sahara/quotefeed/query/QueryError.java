package com.brirador.sahara.quotefeed.query;

/**
 * Why a query failed: the feed's error code and its description.
 */
public class QueryError {

    /**
     * errorCode is 0 and description null until set; handleError prints both.
     */
    private int errorCode;
    private String description;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
