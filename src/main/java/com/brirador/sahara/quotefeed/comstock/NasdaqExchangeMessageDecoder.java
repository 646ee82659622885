package com.brirador.sahara.quotefeed.comstock;

/**
 * Market center codes:
 *
c = Composite Market Center
a = AMEX
b = Boston Stock Exchange
m = Chicago Stock Exchange
d = Market Center Derived from NASDAQ
e = Market Center Independent
i = International Stock Exchange (ISE)
n = New York Stock Exchange
p = PACIFIC Stock Exchange
t = NASDAQ
w = Chicago Options Exchange (CBOE)
x = Phila Options Exchange (PHLX)
 *
 */

public class NasdaqExchangeMessageDecoder extends ExchangeMessageDecoder {

	public NasdaqExchangeMessageDecoder() {
		// Both the empty bate and "t" map to "O", so untagged updates and NASDAQ-tagged ones share
		// a title. The codes i and w from the list above have no entry here.
		partBate2TitleMap.put("", "O");
		partBate2TitleMap.put("n","N");
		partBate2TitleMap.put("t","O"); // NASDAQ
		partBate2TitleMap.put("a","A"); // american stock exchange
		partBate2TitleMap.put("b","B"); // boston
		partBate2TitleMap.put("c","C");
		partBate2TitleMap.put("d","D");
		partBate2TitleMap.put("e","E");
		partBate2TitleMap.put("m","M"); // chicago
		partBate2TitleMap.put("p","P"); // pacific	
		partBate2TitleMap.put("x","X"); // philadelphia
	}

	
}
