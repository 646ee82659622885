/*
 * Manages one shared connection to the Activ content gateway and turns cached level-one feed data
 * into Quote updates. getInstance lazily builds the single instance, which loads an exchange
 * name-to-code mapping from global application properties and builds its reverse. Callers set the
 * listener and feed configuration, call initialize to start or reconnect the subscriber
 * application, then subscribe and unsubscribe through its gateway client while subscriptions
 * record base symbol to full symbol for getSymbolWithExchange. initializeQuote and
 * initializeOptionQuote read a symbol's LevelOneData from QuoteDataModel, copy each present field
 * into a Quote, then clear that data.
 */
package com.brirador.sahara.quotefeed.activJava;

import com.activfinancial.contentplatform.contentgatewayapi.ContentGatewayClient;
import com.activfinancial.middleware.activbase.MiddlewareException;
import com.brirador.base.Option;
import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.OptionChainTicker;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;
import com.portware.plugin.applicationproperties.ApplicationProperties;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class QuoteServerManager
{
	/**
	 * Subscription levels passed to processSubscribeMessage: plain subscribe uses LEVEL_ONE, and
	 * non-option subscribeLevel2 uses LEVEL_TWO.
	 */
	public static int LEVEL_ONE = 1;
	public static int LEVEL_TWO = 2;
	public static int OPTIONS_LEVEL_ONE = 3;
	public static final String ACTIV_EXCHANGE_MAPPING="ActivExchangeMapping";

	private static String className = "QuoteServerManager";
	private static QuoteServerManager manager;
	private ActivFeedConfiguration activFeedConfiguration;

	protected IActivQuoteListener quoteListener;
	private QuoteSubscriberApplication application;
	private Properties exchangeName2CodeMap;
	private Properties exchangeCode2NameMap;
	/**
	 * Maps a symbol without its exchange suffix to the full symbol it was subscribed with, e.g.
	 * "IBM" to "IBM.N"; a later symbol with the same base overwrites the earlier entry.
	 */
	private Map symbolNoExchangeMap=new HashMap();

	/**
	 * Activ sends trade dates as yyyy-MM-dd, which initializeOptionQuote reformats to MM/dd/yyyy;
	 * times are parsed and reformatted with the same HH:mm:ss pattern.
	 */
	private static final DateFormat ACTIV_TRADE_DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd");
	private static final DateFormat ACTIV_TRADE_TIME_FORMATTER = new SimpleDateFormat("HH:mm:ss");
	private static final DateFormat OPTION_TRADE_DATE_FORMATTER = new SimpleDateFormat("MM/dd/yyyy");
	private static final DateFormat OPTION_TRADE_TIME_FORMATTER = new SimpleDateFormat("HH:mm:ss");


	private QuoteServerManager()
	{
		// Any exception here is swallowed and leaves both maps null, so getExchangeCode and
		// getExchangeName fall back to their defaults "O" and "Composite".
		try
		{
			Map globalConfig = ApplicationProperties.getInstance().getEffectiveData("GLOBAL");
			exchangeName2CodeMap=(Properties)globalConfig.get(ACTIV_EXCHANGE_MAPPING);

			if(exchangeName2CodeMap!=null)
			{
				exchangeCode2NameMap=new Properties();
				//Reverse the exchange name to exchange mapping property.
				for(Iterator iterator=exchangeName2CodeMap.keySet().iterator();iterator.hasNext();)
				{
					String exchangeName=(String)iterator.next();
					String exchangeCode=(String)exchangeName2CodeMap.get(exchangeName);
					exchangeCode2NameMap.put(exchangeCode,exchangeName);
				}
			}
		}
		catch (Exception e)
		{

		}
	}

	public static QuoteServerManager getInstance()
	{
		// Creates the instance on first call; later calls return the same object and its state.
		if(manager == null)
			manager = new QuoteServerManager();
		return manager ;
	}

	/**
	 * setQuoteServerListener and setFeedConfiguration must be called first, because both values
	 * are handed to the application only when it is first created; later calls keep the existing
	 * application, reattach the current listener and reconnect its client.
	 */
	public void initialize()
	{
		com.activfinancial.middleware.application.Settings settings = new com.activfinancial.middleware.application.Settings();

	       ActivSectorCodeMapper.init();

    		try
            {
                if(application == null)
                {
                    // startThread is called only on the first successful construction; any failure
                    // is printed and leaves application null, so connectionEstablished stays
                    // false.
                    application = new QuoteSubscriberApplication(this.quoteListener,settings,activFeedConfiguration);
                    application.startThread();
               }
                else
                {
                    application.getContentGatewayClient().setQuoteServerListener(this.quoteListener);
                    application.getContentGatewayClient().connect();
                }

            }
    		catch(MiddlewareException e)
    		{
    		    System.out.println(e.toString());
    		}
    		catch(Exception e)
    		{
    		    System.out.println(e.toString());
    		}
	}

	public void initiateConnection()
	{
	}

	public void disconnect()
	{
		if(application != null)
			application.getContentGatewayClient().disconnect();
	}

	/**
	 * Returns true only when an application exists and its client is in STATE_LOGGED_ON; any other
	 * state, including before initialize, yields false.
	 */
	public boolean connectionEstablished()
	{
		if(application != null)
		{
			ContentGatewayClient.State state= application.getContentGatewayClient().getState();
			if(state==ContentGatewayClient.State.STATE_LOGGED_ON)
				return true;
		}
		return false;
	}

	/**
	 * Symbols are sent in one request joined by ";", skipping null and empty entries, e.g.
	 * {"IBM.N", null, "MSFT"} becomes "IBM.N;MSFT"; when the feed is not logged on nothing is sent
	 * or recorded.
	 */
	public void subscribe(String[] symbols)
	{
		if(! connectionEstablished())
		{
			Log.debug(className, "subscribe()", "Quotefeed is down.Not registering level1 quotes for " + Arrays.asList(symbols));
			return;
		}

		Log.debug(this.getClass().getName(), "subscribe()", "Registering " + Arrays.asList(symbols));

		String symbolList = "";
		int symbolsAdded = 0;
		for (int i = 0; i < symbols.length; i++)
		{

			if (symbols[i] != null && symbols[i].length() > 0)
			{
				symbolList += symbols[i];
				symbolList += ";";
				symbolNoExchangeMap.put(getSymbolNoExchange(symbols[i]),symbols[i]);
			}


		}
		// Drops the separator left after the last symbol; an all-empty input leaves an empty list
		// and no request is made.
		if (symbolList.endsWith(";"))
		{
			symbolList = symbolList.substring(0, symbolList.length() - 1);
		}

		if (symbolList != null && symbolList.length() > 0)
		{
			application.getContentGatewayClient().processSubscribeMessage(symbolList, LEVEL_ONE);
		}

	}

	/**
	 * Unlike subscribe this does not check the connection state, but it needs an application
	 * created by initialize. Removing by base symbol drops the mapping even when another symbol
	 * with the same base is still subscribed.
	 */
	public void unsubscribe(String[] symbols)
	{
		String symbolList = "";
		for (int i = 0; i < symbols.length; i++)
		{
			if (symbols[i] != null && symbols[i].length() > 0)
			{
				symbolList += symbols[i];
				symbolList += ";";
				symbolNoExchangeMap.remove(getSymbolNoExchange(symbols[i]));
			}

		}

		if (symbolList.endsWith(";"))
		{
			symbolList = symbolList.substring(0, symbolList.length() - 1);
		}

		if (symbolList != null && symbolList.length() > 0)
		{
			application.getContentGatewayClient().unsubscribe(symbolList);
		}

	}

	public String[] getAllSubscribedSymbols()
	{
		//No Impl.
		return null;
	}

	public void setFilterOnServer(long filter)
	{

	}

	public void setQuoteServerListener(IActivQuoteListener quoteListener)
	{
		this.quoteListener = quoteListener;
	}

	public void setFeedConfiguration(ActivFeedConfiguration activFeedConfiguration)
	{
	   this.activFeedConfiguration=activFeedConfiguration;
	}

	/**
	 * Symbols of 21 or more characters are treated as options and subscribed with exchange "*",
	 * the same value getExchangeCode returns for "ALL"; shorter ones go through a LEVEL_TWO
	 * subscribe message.
	 */
	public void subscribeLevel2(String symbol) throws Exception
	{
		if(! connectionEstablished())
		{
			Log.debug(className, "subscribe()", "Quotefeed is down.Not registering level2 quotes for " + symbol);
			return;
		}

		if(isOptionSymbol(symbol))
		{
			application.getContentGatewayClient().subscribeOptionSymbol(symbol,"*");
		}
		else
		{
			application.getContentGatewayClient().processSubscribeMessage(symbol, LEVEL_TWO);
		}
	}
	public void unsubscribeLevel2(String symbol)
	{
		application.getContentGatewayClient().unsubscribe(symbol);
	}

	public void terminate()
	{
		if(application != null)
			application.postDiesToThreads();
	}

	public IActivQuoteListener getQuoteListener()
	{
		return this.quoteListener;
	}

	/**
	 * Returns false when the symbol has no id in the collection, has no cached entry, or its event
	 * is not a quote, trade or none-type event; in that last case the cached data is left
	 * uncleared. Otherwise every field id present is applied through setStandardFields and the
	 * data is cleared, returning true if any field changed the quote.
	 */
	public boolean initializeQuote(String symbol, Quote quote, Security security)
	{
		boolean quotechanged = false;
		LevelOneDataCollection levelOneDataCollection = QuoteDataModel.getInstance().getLevelOneDataCollection();
		int symbolId = QuoteDataModel.getInstance().getLevelOneDataCollection().getIdOfItem(symbol);
		if(symbolId == -1)
			return false;

		LevelOneData levelOneData = (LevelOneData) levelOneDataCollection.getCacheItem(symbolId);
		if (levelOneData == null)
		{
			Log.notice(this.getClass().getName(), "initializeQuote(symbol)" ,"Quote not found for symbol " + symbol + " in LevelOneData collection");
			return false;
		}

		if (levelOneData.isQuoteUpdateEvent() || levelOneData.isTradeUpdateEvent() || levelOneData.isNoneTypeEvent())
		{
			Integer[] idkeys = levelOneData.getAllFieldsIDKey();
			for (int i = 0; i < idkeys.length; i++)
			{
				int fid = idkeys[i].intValue();

				quotechanged |= setStandardFields(fid, levelOneData, quote, security);
			}
		}
		else
		{
			return false;
		}
		levelOneData.clear();
		return quotechanged;
	}

	public boolean initializeOptionQuote(String symbol, String exchange, String underlyingSymbol,
			 OptionChainTicker optionChainTicker, Security security)
	{
		boolean quotechanged = false;
		LevelOneDataCollection optionDataCollection = QuoteDataModel.getInstance().getLevelOneDataCollection();
		int symbolId = QuoteDataModel.getInstance().getLevelOneDataCollection().getIdOfItem(symbol);
		if(symbolId == -1)
			return false;

		LevelOneData optionData = (LevelOneData) optionDataCollection.getCacheItem(symbolId);
		if (optionData == null)
		{
            Log.notice(this.getClass().getName(), "initializeQuote(symbol)" ,"Quote not found for symbol " + symbol + " in optionData collection");
            return false;
        }

        Quote quote=null;

        // The final argument is true only for symbols ending in ".O"; the strike, type and expiry
        // come from the cached feed data.
        quote = optionChainTicker.getQuote(symbol, exchange, optionData.getOptionType(), optionData.getOptionExpiry(), optionData.getStrikePrice(), (symbol.endsWith(".O")?true:false));

        if(optionData.isQuoteUpdateEvent() || optionData.isTradeUpdateEvent() || optionData.isNoneTypeEvent())
		{
		    // These option-specific fields, unlike the default branch, never set quotechanged, so
		    // a return of true comes only from fields handled by setStandardFields.
		    quote.setValue("UnderlyingSymbol",underlyingSymbol);
		    quote.setValue("OptionSymbol",symbol);
        	Integer[] idkeys = optionData.getAllFieldsIDKey();
        	for(int i=0;i<idkeys.length; i++)
        	{
        		int fid = idkeys[i].intValue();

        		switch(fid)
        		{

				    case 134 :
        			    quote.setValue("OpenInterest",optionData.getOpenInterest());
        			    break;
                    case 55 :
                        quote.setValue("ChangePercentage",optionData.getChangePercentage());
                        break;
				    case 15 :
				        // The time is parsed and written back with the same pattern; text that
				        // fails to parse is stored as an empty string rather than kept raw.
				        String tradeTimeField = optionData.getTradeTime().trim();

						if (! StringUtils.isNullOrEmpty(tradeTimeField))
						{
							try
							{
								// The time stamp that comes from Activ is in a different format, so parse it and repcover it.
								tradeTimeField = OPTION_TRADE_TIME_FORMATTER.format(ACTIV_TRADE_TIME_FORMATTER.parse(tradeTimeField));
							}
							catch (ParseException e)
							{
								tradeTimeField = "";
							}
						}
				        quote.setValue("TradeTime",tradeTimeField);
					    break;
				    case 16 :
				        String tradeDatefield = optionData.getTradeDate().trim();

						if (! StringUtils.isNullOrEmpty(tradeDatefield))
						{
							try
							{
								// The date stamp that comes from Activ is in a different format, so parse it and repcover it.
								tradeDatefield = OPTION_TRADE_DATE_FORMATTER.format(ACTIV_TRADE_DATE_FORMATTER.parse(tradeDatefield));
							}
							catch (ParseException e)
							{
								tradeDatefield = "";
							}
						}
				        quote.setValue("TradeDate",tradeDatefield);
					    break;
				    case 6501:
				        quote.setValue("BidVolatility",optionData.getBidVolatility());
				        break;
				    case 6502:
				        quote.setValue("AskVolatility",optionData.getAskVolatility());
				        break;
				    case 6521:
				        quote.setValue("MidVolatility",optionData.getMidVolatility());
				        break;

                    case 935 :
                        quote.setValue("Delta",optionData.getDelta());
                        break;

                    case 936 :
                        quote.setValue("Gamma",optionData.getGamma());
                        break;

                    case 937:
                        quote.setValue("Rho",optionData.getRho());
                        break;

				    case 939:
				        quote.setValue("Theta",optionData.getTheta());
				        break;
				    case 938:
				        quote.setValue("Vega",optionData.getVega());
				        break;
				    default : quotechanged |= setStandardFields(fid,optionData, quote, security);
        		}
        	}
		}
		else
		{
			return false;
		}
		optionData.clear();
        return quotechanged;
	}

	/**
	 * Copies one field id from the feed data into the quote and reports whether it counts as a
	 * price or volume change. Zero values for bid, ask, last, high, low, open, volume and prior
	 * close are skipped; unlisted ids are stored as raw strings under their id.
	 */
	private boolean setStandardFields(int fid,LevelOneData levelOneData, Quote quote, Security security)
	{
		boolean quotechanged = false;
		switch(fid)
		{
			case 0 :
				double bid = levelOneData.getBid();
				if(bid != 0) {
					int bids = levelOneData.getBidSize();
					String bide = levelOneData.getBidExchange();
					quote.setBid(bid);
					// For security type 1 the feed size is scaled by getSizeMultiplier, e.g. a bid
					// size of 5 with multiplier 100 becomes 500; other types use the raw size.
					if (security.getSecurityType() == 1) {
						int sizeMult = levelOneData.getSizeMultiplier(quote, security);
						quote.setBidSize(bids * sizeMult);
					} else {
						quote.setBidSize(bids);
					}
				    quote.setBidExchange(bide);
				    quotechanged = true;
				}

				 break;

		// These ids are deliberately ignored here and not stored as raw values.
		case 1 :
		case 4 :
		case 6 :
		case 9 :
			break;

		case 5 :
				double ask = levelOneData.getAsk();
				if(ask != 0) {
					int asks = levelOneData.getAskSize();
					String aske = levelOneData.getAskExchange();
					quote.setAsk(ask);
					
					if (security.getSecurityType() == 1) {
						int sizeMult = levelOneData.getSizeMultiplier(quote, security);
						quote.setAskSize(asks * sizeMult);
					} else {
						quote.setAskSize(asks);
					}
				    quote.setAskExchange(aske);
				    quotechanged = true;
				}
				 break;

		case 12 :
					double last = levelOneData.getTrade();
					if(last != 0)
					{
						int lasts = levelOneData.getTradeSize();
						String laste = levelOneData.getTradeExchange();
					    quote.setLast(last);
					    quote.setLastSize(lasts);
					    quote.setLastExchange(laste);
					    quotechanged = true;
				    }
					break;

		case 18 :
				    double high = levelOneData.getDayHigh();
					if(high != 0)
					{
					    quote.setDayHigh(high);
					    quotechanged = true;
				    }
					break;

		case 22 :
					double low = levelOneData.getDayLow();
					if(low != 0)
					{
					    quote.setDayLow(low);
					    quotechanged = true;
				    }
					// falls through to the display name update
		case 311 :
					quote.setDisplayName(levelOneData.getDisplayName());
					break;

		case 35 :
					double open = levelOneData.getOpen();
					if(open != 0)
					{
						// Open and prior close count as a change only when they differ from what
						// the quote already holds.
						double quoteOpen = quote.getOpen();
						if(quoteOpen != open)
					    {
							quote.setOpen(open);
						    quotechanged = true;
					    }
				    }
					break;

		case 51 :
						// The cumulative value is stored but does not mark the quote changed.
						double cumValue= levelOneData.getCumulativeValue();
						if(cumValue!=0)
						{
							quote.setValue(String.valueOf(51),Double.toString(cumValue));
						}
					break;
		case 52 :
					 long volume = levelOneData.getVolume();
					 if(volume != 0)
					 {
						quote.setVolume(volume);
						// Volume is also stored as a string keyed "52", e.g. 1500 becomes "1500.0"
						// through Double.toString.
						quote.setValue(String.valueOf(52),Double.toString(volume));
						quotechanged = true;
					 }
					break;

		case 113 :
					double close = levelOneData.getPriorClose();
					if(close != 0)
					{
						double quoteClose = quote.getPriorClose();
						if(quoteClose != close)
					    {
							quote.setPriorClose(close);
						    quotechanged = true;
					    }
					}
					break;

		case 356 :
					 quote.setValue(Integer.toString(fid),levelOneData.get(fid));
					 // Besides the raw code, the sector is resolved through ActivSectorCodeMapper,
					 // which initialize sets up.
					 quote.setSector(ActivSectorCodeMapper.getSector(levelOneData.get(356)));
					break;
		default:
					 quote.setValue(Integer.toString(fid),levelOneData.get(fid));
		}
		return quotechanged;
	}

	public Set<Option> getOptionsByUnderlying(String underlyingSymbol,String exchangeName) throws Exception
	{
		return application.getContentGatewayClient().getOptionsByUnderlying(underlyingSymbol, getExchangeCode(exchangeName));
	}

	public void subscribeOptionsByUnderlying(String symbol, String exchangeName)
	{
		try
		{
			application.getContentGatewayClient().subscribeOptionsByUnderlying(symbol, getExchangeCode(exchangeName));
		}
		catch (Exception e)
		{
		    Log.error(this.getClass().getName(),"subscribeEquityOptions() ", e.getMessage());
		}
	}

	public void unsubscribeOption(String optionSymbol, String exchangeName)
	{
		application.getContentGatewayClient().unsubscribe(optionSymbol);
	}

	public void unsubscribeOptionsByUnderlying(String underlyingSymbol, String exchangeName)
	{
		application.getContentGatewayClient().unsubscribeByUnderlying(underlyingSymbol,getExchangeCode(exchangeName));
	}

	public void subscribeOption(String optionSymbol, String exchangeName)
	{
		try
		{
			// The mapping is recorded before the subscribe call, so it stays even if that call
			// throws and only a notice is logged.
			symbolNoExchangeMap.put(getSymbolNoExchange(optionSymbol),optionSymbol);
			application.getContentGatewayClient().subscribeOptionSymbol(optionSymbol, exchangeName);
		}
		catch (Exception e)
		{
			Log.notice(this.getClass().getName(), "subscribeOption()", "Error while subscribing for option " + optionSymbol + " : " + e);
		}
	}


	/**
	 * Unmapped names, or no mapping loaded, give "O"; "ALL" in any case always gives "*",
	 * overriding any mapping, e.g. "all" returns "*".
	 */
	public String getExchangeCode(String exchangeName)
	{
		String exchange="O";
		if(exchangeName2CodeMap!=null)
		{
			exchange=exchangeName2CodeMap.getProperty(exchangeName,"O");
		}
		//Get All Option Exchanges
		if(exchangeName.equalsIgnoreCase("ALL"))
		    exchange="*";

		return exchange;
	}

	/**
	 * Reverse lookup of getExchangeCode; unknown codes, or no mapping loaded, give "Composite".
	 */
	public String getExchangeName(String exchangeCode)
	{
		String exchange="Composite";
		if(exchangeCode2NameMap!=null)
		{
			exchange=exchangeCode2NameMap.getProperty(exchangeCode,"Composite");
		}
		return exchange;
	}

	private boolean isOptionSymbol(String optionSymbol)
	{
		if(optionSymbol.length() >= 21)
			return true;
		return false;
	}

	/**
	 * Returns the full subscribed symbol for a base symbol, or the input unchanged when it was
	 * never recorded.
	 */
	public String getSymbolWithExchange(String symbol)
	{
		if(symbolNoExchangeMap.containsKey(symbol))
			return (String)symbolNoExchangeMap.get(symbol);

		return symbol;
	}

	/**
	 * Cuts at the first dot: "IBM.N" gives "IBM", a symbol without a dot is returned whole, and
	 * one starting with a dot gives "".
	 */
	private String getSymbolNoExchange(String symbolWithExchange)
	{
		String symbolNoExchange="";

		int findidx = symbolWithExchange.indexOf(".");

		if(findidx < 0) {
			symbolNoExchange = symbolWithExchange;
		} else if(findidx == 0) {
			symbolNoExchange = "";
		} else {
			symbolNoExchange = symbolWithExchange.substring(0, findidx);
		}

	   return symbolNoExchange;
	}
}
