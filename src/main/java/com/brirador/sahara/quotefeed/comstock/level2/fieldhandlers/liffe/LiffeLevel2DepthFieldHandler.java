/*
 * Turns one Liffe depth field into a book entry's market maker, source and depth, all taken from
 * the same text.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.liffe;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class LiffeLevel2DepthFieldHandler extends AbstractLevel2FieldHandler
{
    @Override
    public void updateBook(Level2Data l2Data, byte[] input, int precision, String curBate, String participantBate, HashMap partBate2TitleMap)
    {
        String marketMaker = "Liffe" + new String(input);
        l2Data.setMarketMaker(marketMaker);
        l2Data.setSource(marketMaker);

        // A lowercase first character is a prefix that Integer.parseInt would reject, so it is
        // dropped before parsing, but the name above keeps it: "a3" gives market maker "Liffea3"
        // and depth 3.
        if(Character.isLowerCase((char) input[0])) {
            l2Data.setDepth(Integer.parseInt(new String(input).substring(1)));
        } else {
            l2Data.setDepth(Integer.parseInt(new String(input)));
        }
    }
}
