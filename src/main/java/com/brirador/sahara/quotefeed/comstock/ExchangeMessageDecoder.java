package com.brirador.sahara.quotefeed.comstock;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.Ticker;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;
import com.brirador.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Decodes ComStock exchange messages and applies their fields to quotes
 * through the registered field handlers.
 */
public class ExchangeMessageDecoder {
	/** Fast byte token splitter */
	protected MessageTokenizer mt = new MessageTokenizer();
	
	/** field Map for key:BATE values:Handler objects. */
	protected HashMap bate2HandlerMap = new HashMap();
	
	/** title map for values: participant */
	protected HashMap partBate2TitleMap = new HashMap();
	
	/** Quote manager to find tickers with. */
	protected QuoteManager quoteManager = QuoteManager.getInstance();
	
	/** Precision passed to the message when decoding */
	protected short precision = 2;

	// temp vars
	protected Quote     quote;		// tmp variable to hold quotes
	protected Ticker    ticker;		// tmp variable to hold ticker objects
	protected AbstractFieldHandler fieldHandler;

	private short  defaultPrecision = 2;
	private String exchangeTitle;
	private String exchangeID;

	private ComStockConnector connector = ComStockConnector.getInstance();
	private ArrayList filterList;
	
	/** logging class identifier */
	private String className = "ExchangeMessageDecoder";

	public ExchangeMessageDecoder () {
	  exchangeTitle = null;
	  exchangeID = null;
	}

	public ExchangeMessageDecoder (String exchangeTitle, String exchangeID) {
		this.exchangeTitle = exchangeTitle;
		this.exchangeID    = exchangeID;
	}

	private StringBuffer tickerBuffer = new StringBuffer();
    private StringBuffer idBuffer = new StringBuffer();
	protected String getTickerSymbol(byte[] messageBody, String newSymbol, String bate) {
         idBuffer.setLength(0);
		 //get the id.
         String temp = Integer.toHexString(messageBody[0]).toUpperCase();
         if (temp.length() == 1) {
           idBuffer.append("0");
         }
         idBuffer.append(temp);
		 //see if it would make sense to lop off any bates.
		 if (!connector.getExchangeIDMap().containsKey(idBuffer.toString())) {
			 idBuffer.append(bate);
		 }
         idBuffer.append(newSymbol);
		 return ComStockSession.getTickerSymbol(idBuffer.toString());
	 }

	private void printMessage(byte[] msg) {
		StringBuffer sb = new StringBuffer();
		//add non control characters to the string buffer
		try {
			for (int i=0;i<msg.length;i++) {
				if (msg[i] >= 0x20)
					sb.append((char)msg[i]);
			}
		} catch (Exception e) {/*no op on errors*/}

		Log.debug("", "", sb.toString());
	}

  public void decodeMessage (Message message) {
		byte[] token = null;
		byte[] messageBody;
		String bate="";
		String participantBate="";
		String tickersymbol="", symbol="";

		messageBody = message.getBody();

		mt.init(messageBody, 0, messageBody.length);
		if (mt.hasNext()) {
			// take the first token as symbol
			token = mt.nextToken();

			bate  = mt.getCurrentBate();
			participantBate = bate;

			symbol = getSymbolString(token);

			// lookup ticker from quote manager
			ticker = quoteManager.getTickerWithTickerSymbol(symbol);

			if (ticker == null) {
				ticker = quoteManager.getTickerWithTickerSymbol(
					getTickerSymbol(messageBody, symbol, bate));
			}

			if(ticker == null) {
				Log.debug(this, "decodeMessage", "NoTicker="+symbol);
				return;
			}

			// obtain the quote instance from the ticker
			quote = ticker.getQuote();
			
			/*
			 *  enough preliminary work done on the symbols and quotes.
			 */
			// We need to run through the field handlers listed in this object,
			// ala bate2HandlerMap, to take care of all the qualifiers
			// initialize boolean to decide whether to fire an update
			boolean quoteUpdated = false;

			precision = message.getPrecision(getDefaultPrecision());

			byte[] byteArr=null;
			// until we run out of tokens
			while (mt.hasNext()) {
				token = mt.nextToken();
				bate  = mt.getCurrentBate();

				if (bate2HandlerMap.containsKey(bate)) {
					// we know how to handle this BATE
					fieldHandler = (AbstractFieldHandler) bate2HandlerMap.get(bate);
					if (Character.isLowerCase((char) token[0])) {
						byteArr = MessageTokenizer.subArray(token, 1, token.length);
						fieldHandler.updateQuote(quote, byteArr, precision,
												 new String(token, 0, 1),
												 partBate2TitleMap);
					} else {
						fieldHandler.updateQuote(quote, token, precision,
												 participantBate,
												 partBate2TitleMap);
					}
					quoteUpdated = true;
				} 
			}

			if (quoteUpdated ) {
				ticker.fireQuoteUpdated();
			}
		}
	} // end decode


	protected String getSymbolString(byte[] input) {
		return new String (input);
	}

	
	public void peek () {
		Log.debug(this, "PEEK", "" + bate2HandlerMap.entrySet());
	}


	public HashMap getBateMap () {
		return bate2HandlerMap;
	}
	public void setBateMap (HashMap input) {
		bate2HandlerMap = input;
	}


	public short getDefaultPrecision () {
	    return defaultPrecision;
	}

	public void setDefaultPrecision (short input) {
	    defaultPrecision = input;
	}


	public String getExchangeId () {
	  return exchangeID;
	}
	public void setExchangeId (String input) {
		exchangeID = input;
	}

	public String getExchangeTitle () {
		return exchangeTitle;
	}
	public void setExchangeTitle (String input) {
		exchangeTitle = input;
	}

    public ArrayList getFilterList () {
      return filterList;
    }
    public void setFilterList (ArrayList input) {
      filterList = input;
    }
}
