/*
 * Handles a combined Nasdaq field stream in one class, where updateBook chooses what to set from
 * the current field code curBate and getMarketMaker turns an octal-digit identifier into letters.
 * Codes p and x set the ask and bid sizes in hundreds, q and r set the ask and bid prices scaled
 * by precision, and f66 sets the market maker. Codes t, f67, f70 and f72 are accepted but change
 * nothing. Any other code also leaves the entry unchanged.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.nasdaq;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NasdaqLevel2FieldHandler extends AbstractLevel2FieldHandler
{
    @Override
    public void updateBook(Level2Data l2Data, byte[] input, int precision, String curBate, String participantBate, HashMap partBate2TitleMap)
    {
        if (curBate.equals("p")){
            // As in the single-field handlers, a lowercase first character is a prefix and is
            // skipped before parsing.
            if (Character.isLowerCase((char) input[0])){
                l2Data.setAskSize(Integer.parseInt(new String(input).substring(1)) * 100);
            } else {
                l2Data.setAskSize(Integer.parseInt(new String(input)) * 100);
            }
        } else if (curBate.equals("q")){
            if (Character.isLowerCase((char) input[0])) {
                l2Data.setAsk(Double.parseDouble(new String(input).substring(1)) / Math.pow(10, precision));
            } else {
                l2Data.setAsk(Double.parseDouble(new String(input)) / Math.pow(10, precision));
            }
        } else if (curBate.equals("r")) {
            if (Character.isLowerCase((char) input[0])){
                l2Data.setBid(Double.parseDouble(new String(input).substring(1)) / Math.pow(10, precision));
            } else {
                l2Data.setBid(Double.parseDouble(new String(input)) / Math.pow(10, precision));
            }
        } else if (curBate.equals("x")){
            if (Character.isLowerCase((char) input[0])) {
                l2Data.setBidSize(Integer.parseInt(new String(input).substring(1)) * 100);
            } else {
                l2Data.setBidSize(Integer.parseInt(new String(input)) * 100);
            }
        } else if (curBate.equals("t")) {
            // this field can be ignored.
        } else if (curBate.equals("f66")) {
            l2Data.setMarketMaker(getMarketMaker(input));
        } else if (curBate.equals("f67")) {
            // this field can be ignored.
        } else if (curBate.equals("f70")) {
            // this field can be ignored.
        } else if (curBate.equals("f72")) {
            // this field can be ignored.
        }
    }
    /**
     * Compiled once per handler instance and reused for every call, and each match is exactly two
     * consecutive digits.
     */
    private Pattern marketMakerPattern = Pattern.compile("\\d\\d");
    @Override
    public String getMarketMaker(byte[] marketMakerId)
    {
        StringBuffer mmid = new StringBuffer();
        StringBuffer temp = new StringBuffer(new String(marketMakerId));
        // A 7-digit id gets a leading zero so its digits split into four pairs. For example,
        // "1020304" becomes "01020304", which reads as octal 1, 2, 3 and 4 and gives "ABCD".
        if(temp.length() == 7) {
            temp.insert(0, "0");
        }

        // each pair of octal digits encodes one letter, offset from '@'
        Matcher decoder = marketMakerPattern.matcher(temp);
        // find() takes non-overlapping pairs from left to right, so a trailing odd digit is never
        // decoded.
        while(decoder.find()) {
            mmid.append((char) (64 + Integer.parseInt(decoder.group(), 8)));
        }
        return mmid.toString();
    }
}
