package com.brirador.sahara.quotefeed.comstock.level2;

import com.brirador.sahara.quotefeed.comstock.Message;
import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <P>EuronextLevel2ExchangeMessageDecoder: <B><I> Processes messages returned from the exchange and updates the Book</I></B></P>
 */
public class EuronextLevel2ExchangeMessageDecoder extends Level2ExchangeMessageDecoder
{
	private String className = "EuronextLevel2ExchangeMessageDecoder";
	private HashMap marketCenter2MarketMakerMap = new HashMap();
	
	/**
	 * Decodes a message and updates the quote books of the matching tickers
	 * 
	 * @param msg the message received from the exchange
	 */
	public void decodeMessage(Message msg)
	{
		byte[] msgBody = msg.getBody();
		mt.init(msgBody,0, msgBody.length);
		if(mt.hasNext())
		{
			byte[] curToken = mt.nextToken();
			//have level2
			String curBate = mt.getCurrentBate();
			String curParticipantBate = curBate;
			//The second token should always be a participant name
			// and all tokens after that should be related to this participant.
			String symbol = getSymbolString(curToken);
	
			ArrayList tickerList = getTickerList(msgBody, symbol, curBate);
			
			if(tickerList==null){ return; }
			
			for(int i=0;i<tickerList.size();i++){
				String tickersymbol = (String)tickerList.get(i);
				quoteBook = (OrderedQuoteBook)ComStockLevel2ServerSession.QUOTEBOOKMAP.get(tickersymbol);
				if(quoteBook==null){ continue; }
				boolean bookUpdated = false;
				synchronized(quoteBook)
				{
		
					l2Data = getLevel2Data(symbol);
					l2Data.setMarketMaker((String)marketCenter2MarketMakerMap.get(curBate));
					setPrecision(msg.getPrecision(getDefaultPrecision()));
		
					while(mt.hasNext())
					{
						curToken = mt.nextToken();
						curBate = mt.getCurrentBate();
						if(bate2HandlerMap.containsKey(curBate))
						{
							level2FieldHandler = (AbstractLevel2FieldHandler)bate2HandlerMap.get(curBate);
							try
							{
								level2FieldHandler.updateBook(l2Data, curToken, precision, curBate, curParticipantBate, partBate2TitleMap);
								bookUpdated = true;
							}
							catch(Exception e)
							{
								Log.error(className,"decodeMessage",e);
							}
						}
					}//end token loop
					updateQuoteBook();
				}
			}
		}
		resetLevel2Data();
	}
}
