/*
 * Splits a query response into the byte runs that follow each '{' and stop at the next '{', '}' or
 * ETX. The constructor already loads the first token, and each getToken returns the current one
 * and loads the next, so moreTokens says whether a call still has a token to give. Meeting '}',
 * ETX or the array's end sets atEnd, and the advance after that ends the tokens. For "{AB{CD}" the
 * calls return "AB", then "CD", after which moreTokens is false.
 */
package com.brirador.sahara.quotefeed.comstock;

public class QueryResponseTokenizer {

    private byte[] responseBody;
    
    /**
     * ASCII codes of '{' and '}'.
     */
    private final int openCurly = 123;
    private final int closeCurly = 125;
    private byte[] curTok;
    
    private boolean continued;
    private boolean moreTokens;
    private boolean atEnd;

    private int index;
    
    public QueryResponseTokenizer(byte[] responseBody) {
        continued = true;
        moreTokens = true;
        index = 0;
        this.responseBody = responseBody;
        
        advance2NextToken(); 
    }
    
    public byte[] getToken() {
        byte[] returnable = curTok;
        advance2NextToken();
        return returnable;
    }
    
    public boolean moreTokens() {
        return moreTokens;
    }
    
    private void advance2NextToken() {
        if (atEnd) {
            moreTokens = false;
            curTok = null;
            return;
        }
        //move to the next opening '{'
        while (moreTokens && index < responseBody.length && responseBody[index] != openCurly) {
            index++;
        }
        // No '{' is left, so the tokens end and curTok is null.
        if (moreTokens && index >= responseBody.length) {
            moreTokens = false;
            curTok = null;
        }

        if (moreTokens) {
            //Skip openCurly
            index++;
            int tokIndex = index;
            int startTokIndex = index;

            // find the next '{', the closing '}' for the group or '\003'
            while (tokIndex < responseBody.length && responseBody[tokIndex] != openCurly && responseBody[tokIndex] != closeCurly && responseBody[tokIndex] != 3) {
                tokIndex++;
            }
            // index stops on the delimiter itself, so a following '{' is found at once on the next
            // advance.
            index = tokIndex;

            // stop at the end of the array
            if (tokIndex >= responseBody.length) {
                atEnd = true;
            } else {
                switch (responseBody[tokIndex]) {
                case 3:
                    atEnd = true;
                    break;
                case closeCurly:
                    // Only a closing '}' clears continued; ETX and the array's end leave it true.
                    continued = false;
                    atEnd = true;
                }
            }

            int length = tokIndex - startTokIndex;
            // An empty group such as "{}" yields a null token while moreTokens may still be true,
            // so getToken can return null before the end.
            if(length > 0){
                curTok = new byte[length];
                subArray(responseBody, curTok, startTokIndex, tokIndex);
            } else {
                curTok= null;
            }       
        }
    }
    
    private void subArray(byte[] donorArray, byte[] childArray, int startIndex, int endIndex) {
        int childIndex = 0;
        for (int copyIndex = startIndex; copyIndex >= startIndex && copyIndex < endIndex; copyIndex++) {
            childArray[childIndex] = donorArray[copyIndex];
            childIndex++;
        }
    }
}
