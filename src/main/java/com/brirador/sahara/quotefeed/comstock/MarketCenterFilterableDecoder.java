package com.brirador.sahara.quotefeed.comstock;

import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

/**
 * Decoder that skips messages from market centers in the filter list.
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
public class MarketCenterFilterableDecoder extends ExchangeMessageDecoder {

	public MarketCenterFilterableDecoder() {
		initMarketCenters();
	}
	
	public MarketCenterFilterableDecoder(String exchangeTitle,String exchangeID) {
		super(exchangeTitle,exchangeID);
		initMarketCenters();
	}
	
	private void initMarketCenters() {
		partBate2TitleMap.put("a","A");
		partBate2TitleMap.put("b","B");
		partBate2TitleMap.put("c","C");
		partBate2TitleMap.put("d","D");
		partBate2TitleMap.put("e","E");
		partBate2TitleMap.put("m","M");
		partBate2TitleMap.put("n","N");
		partBate2TitleMap.put("p","P");
		partBate2TitleMap.put("t","O");
		partBate2TitleMap.put("w","W");
		partBate2TitleMap.put("x","X");
	}

	public void decodeMessage(Message message) {
		byte[] messageBody = message.getBody();
		byte[] token = null;
		String bate = "";

		String participantBate = "";
		String symbol = "";
		String tickersymbol = "";

	    mt.init(messageBody,0,messageBody.length);
	    if (mt.hasNext()) {
	    	token = mt.nextToken();
	    	bate = mt.getCurrentBate();

			participantBate = bate;
			if (participantBate.length() == 0) { // derive the market center from the exchange id byte
				if (messageBody[0] == (byte) '\r') {participantBate = "n";}
				else if (messageBody[0] == (byte) '\u000e') {participantBate = "a";}
				else if (messageBody[0] == (byte) '\u000f') {participantBate = "t";}
			}

			if (getFilterList().contains(participantBate)) {return;}

			symbol = getSymbolString(token);
            ticker = quoteManager.getTickerWithTickerSymbol(symbol);
			if (ticker == null) {
				ticker = quoteManager.getTickerWithTickerSymbol(getTickerSymbol(messageBody,symbol,bate));
			}
			if (ticker == null) {return;}

			quote = ticker.getQuote();
			boolean quoteUpdated = false;

			precision = message.getPrecision(getDefaultPrecision());
			while (mt.hasNext()) {
				token = mt.nextToken();
				bate = mt.getCurrentBate();
				if (bate2HandlerMap.containsKey(bate)) {
					fieldHandler = (AbstractFieldHandler) bate2HandlerMap.get(bate);
					fieldHandler.updateQuote(quote,token,precision,participantBate,partBate2TitleMap);
					quoteUpdated = true;
				}
			}
			if (quoteUpdated) {ticker.fireQuoteUpdated();}
		}

	}


}
