package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers;

import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base for handlers that each apply one field of a level 2 message to a Level2Data. Subclasses
 * need not read every argument of updateBook.
 */
public abstract class AbstractLevel2FieldHandler {

    private String name;
    private String bateCode;

    /**
     * Leaves name and bateCode null until the setters are called.
     */
    public AbstractLevel2FieldHandler() {
        this(null, null);
    }

    public AbstractLevel2FieldHandler(String name, String bateCode) {
        this.name = name;
        this.bateCode = bateCode;
    }

    /**
     * @param curBate the BATE code that changed a price this message (e.g., "Q30000001")
     * @param participantBate the BATE code of the market maker that entered the quote that
     * caused the price change
     */
    public abstract void updateBook(Level2Data l2Data, byte[] input, int precision, String curBate,
            String participantBate, HashMap partBate2TitleMap);

    /**
     * @return Returns the bateCode.
     */
    public String getBateCode() {
        return bateCode;
    }

    /**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }

    /**
     * @param bateCode The bateCode to set.
     */
    public void setBateCode(String bateCode) {
        this.bateCode = bateCode;
    }

    /**
     * @param name The name to set.
     */
    public void setName(String name) {
        this.name = name;
    }

    private Pattern mmdecoder = Pattern.compile("\\d\\d");

    /**
     * Decodes a market maker id made of two-digit octal codes, each an offset from '@'.
     * A seven-digit id is padded with a leading zero.
     */
    public String getMarketMaker(byte[] id) {
        StringBuffer mmid = new StringBuffer();
        StringBuffer temp = new StringBuffer();
        // The padding keeps the two-digit pairs aligned from the first digit.
        if (id.length == 7) {
            temp.append("0");
        }
        temp.append(new String(id));
        Matcher decoder = mmdecoder.matcher(temp);
        while (decoder.find()) {
            mmid.append((char) (64 + Integer.parseInt(decoder.group(), 8)));
        }
        return mmid.toString();
    }

}
