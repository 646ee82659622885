package com.brirador.sahara.quotefeed.comstock;

import com.brirador.base.Security;
import com.brirador.utils.Log;
import com.brirador.utils.SymbolPreferences;

import java.util.HashMap;

/**
 * Performs basic exchange queries and symbol lookups over ComStocks socket.
 *
 *
 */
public class ComStockSession {

    /**
     * Key used to identify the adapter in the Security class.
     */
    public final static String ADAPTER_KEY = "comstock";
    
    /**
     * Connection to ComStock socket.
     */
    protected ComStockConnector connector = ComStockConnector.getInstance();


    /**
     * Name of this class.
     */    
    private String className = "ComStockSession";

    static HashMap watchListMap = new HashMap();

    private void addWatchList(String csSymbol, String pwSymbol) {
        if(watchListMap.get(csSymbol) != null)
            return;

        watchListMap.put(csSymbol, pwSymbol);
    }

    public static String getWatch() {
        return watchListMap.toString();
    }

    private void removeWatchList(String csSymbol) {
        watchListMap.remove(csSymbol);
    }


    public static String getTickerSymbol(
                                  String csSymbol) {
        return (String) watchListMap.get(csSymbol);
    }

    private static void clearAll() {
        watchListMap.clear();
    }



    /**
     * Resolves null or 0 length exchange information to an appropriate exchange
     * based on what is happening internally.
     * @param symbol Symbol to check back agains what is known by NextLevel
     * @param exchangeName Name of the exchange also known as the exchange ID.
     * @return Corrected exchange ID, if any correction was necessary.
     */
    protected String getExchange(String symbol,
                                 String exchangeName) {
        if (exchangeName == null ||
            exchangeName.length() == 0) {
            exchangeName = SymbolPreferences.isListed(symbol) ? "NYSE" : "";
            Log.debug(className,
                      "getExchange(symbol, exchangeName)",
                      "Exchange info was empty, setting it to " + exchangeName);
        }
        return exchangeName;
    }
    
    /**
     * Perfoms a single synchronous quote request.
     * @param exchange Exchange Name, also known as Exchange ID in ComStock.
     * @param symbol Ticker Symbol in native ComStock format.
     * @return The query response from the connector.
     */
    protected synchronized Message doGenericQuery(String exchange,
                                     String symbol) {

        exchange = getExchange(symbol, exchange);
        StringBuffer sb = new StringBuffer("").append("");
        sb.append(connector.getExchangeId(exchange));
        sb.
                append('{').
                append(symbol).
                append('}').
                append((char) 0x03);
        connector.sendCommand(sb.toString());
        return connector.getQueryResponse();
    }
    
    /**
     * Request a snap shot quote from ComStock.
     * These types of queries are usually for getting some basic data
     * on a given instrument.
     * @param sec Security to perform the query on.
     */
    protected void requestSnapQuote(Security sec) {
        //Use the aggregated version of requestSnapQuote.
        requestSnapQuote(new Security[] { sec });
    }
    private int maxPerCommand = 5;

    /**
     * Request a snap shot quote from ComStock.
     * These types of queries are usually for getting some basic data
     * on a given instrument.  This version combines queries for several
     * securities in a single socket request to optimize data transfers.
     * @param securities Security[] to perform the queries on.
     */
    protected void requestSnapQuote(Security[] securities) {

        StringBuffer sb = new StringBuffer();
        String generic = null;
        int count = 0;
        int i = 0, idx = 0;
        String[] exchangeIds;
        String symbol, exchange;
        String[] tokens = null;

        // start of text
        sb.append((char) 0x02);
        sb.append("Get_SymD");

        for (i = 0; i < securities.length; i++) {
            symbol = securities[i].getTickerSymbol(ADAPTER_KEY);
            exchange = securities[i].getExchange();

            ExchangeHolder xh = new ExchangeHolder(symbol, exchange);
            exchange = xh.exchange;
            symbol = xh.symbol;
            

            exchange = getExchange(symbol, exchange);
            exchangeIds = connector.getExchangeIds(exchange);

            if (exchangeIds != null) {
                for (idx = 0; idx < exchangeIds.length; idx++) {
                    sb.append("{");
                    sb.append(exchangeIds[idx]);
                    sb.append("{");
                    sb.append(symbol);

                    addWatchList(exchangeIds[idx] + symbol,
                                 securities[i].getTickerSymbol(ADAPTER_KEY));
                    count++;
                    if (count == maxPerCommand) {
                        count = 0;
                        sb.append("}");
                        sb.append((char) 0x03);
                        generic = sb.toString();
                        connector.sendCommand(generic);
                        waitAbit();
                        generic = generic.replaceAll("","");
                        sb.setLength(0);
                        sb.append((char) 0x02);
                        sb.append("Get_SymD");
                    }
                }
            }
        }
        if (sb.length() > 9) {
            //close last Token
            sb.append("}");

            //close document
            sb.append((char) 0x03);
            generic = sb.toString();
            connector.sendCommand(generic);

            waitAbit();
            generic = generic.replaceAll("","");
        }
    }
    
    
    /**
     * Sleep between sub commands...
     */
    private void waitAbit() {
      try {
        Thread.sleep(20);
      } catch (Throwable error) {
          Log.notice("ComStockSession", "waitAbit", error);
      }
    }

    /**
     * Issues subscription query to ComStock symbol feed.
     * @param sec Security information for which quotation will be performed.
     */
    protected void watchSymbol(Security sec) {
        watchSymbols(new Security[] { sec });
    }

    /**
     * Issues subscription query to ComStock symbol feed.  Securities without
     * known exchange ids are skipped.
     * @param securities Security information for which quotation will be performed.
     */
    protected synchronized void watchSymbols(Security[] securities) {

        StringBuffer sb = new StringBuffer();
        int count = 0;
        int i = 0, idx = 0;
        String[] exchangeIds;
        String  symbol, exchange;
        String[] tokens = null;

        // start of text
        sb.append((char) 0x02);
        sb.append("Add_SymWL");

        for (i = 0; i < securities.length; i++) {
            symbol = securities[i].getTickerSymbol(ADAPTER_KEY);
            exchange = securities[i].getExchange();
            ExchangeHolder xh = new ExchangeHolder(symbol, exchange);
            exchange = xh.exchange;
            symbol = xh.symbol;

            exchange = getExchange(symbol, exchange);
            exchangeIds = connector.getExchangeIds(exchange);

            if (exchangeIds != null) {
                for (idx = 0; idx < exchangeIds.length; idx++) {
                    sb.append("{");
                    sb.append(exchangeIds[idx]);
                    sb.append("{");
                    sb.append(symbol);

                    addWatchList(exchangeIds[idx] + symbol,
                                 securities[i].getTickerSymbol(ADAPTER_KEY));
                    count++;
                    if (count == maxPerCommand) {
                        count = 0;
                        sb.append("}");
                        sb.append((char) 0x03);

                        connector.sendCommand(sb.toString());

                        sb.setLength(0);
                        sb.append((char) 0x02);
                        sb.append("Add_SymWL");
                    }
                }

            }
        }
        if (sb.length() > 10) {
            //close last Token
            sb.append("}");

            //close document
            sb.append((char) 0x03);
            connector.sendCommand(sb.toString());
        }
    }


    /**
     * Un-subscribe to the symbol feed so data streaming stops.
     * @param sec
     * @return False if no exchange ids are known for the security's
     *         exchange, true otherwise.
     */
    protected boolean unWatchSymbol(Security sec) {
        boolean rv = true;
        
        String[] exchangeIds;
        //get just the symbol
        String symbol = sec.getTickerSymbol(ADAPTER_KEY);
        String exchange = sec.getExchange();
        ExchangeHolder xh = new ExchangeHolder(symbol, exchange);
        exchange = xh.exchange;
        symbol = xh.symbol;

        exchange = getExchange(symbol, exchange);
        //model exchangeids
        exchangeIds = connector.getExchangeIds(exchange);

        if (exchangeIds == null) {
            rv = false;
            return rv;
        }
        StringBuffer sb = new StringBuffer();

        // start of text
        sb.append((char) 0x02);
        sb.append("Del_SymWL");

        for (int idx = 0; idx < exchangeIds.length; idx++) {
            sb.append("{");
            sb.append(exchangeIds[idx]);
            sb.append("{");
            sb.append(symbol);

            removeWatchList(exchangeIds[idx] + symbol);

        }

        sb.append("}");
        // end of text
        sb.append((char) 0x03);
        connector.sendCommand(sb.toString());
        return rv;
    }

    /**
     * Un-subscribe several securities, batching the requests per command.
     * @param securities
     */
    protected void unWatchSymbols(Security[] securities) {
        StringBuffer sb = new StringBuffer();
        int count = 0;
        int i = 0, idx = 0;
        String[] exchangeIds;
        String  symbol, exchange;
        String[] tokens = null;

        // start of text
        sb.append((char) 0x02);
        sb.append("Del_SymWL");

        for (i = 0; i < securities.length; i++) {
            symbol = securities[i].getTickerSymbol(ADAPTER_KEY);
            exchange = securities[i].getExchange();
            ExchangeHolder xh = new ExchangeHolder(symbol, exchange);
            exchange = xh.exchange;
            symbol = xh.symbol;

            exchange = getExchange(symbol, exchange);
            exchangeIds = connector.getExchangeIds(exchange);

            if (exchangeIds != null) {
                for (idx = 0; idx < exchangeIds.length; idx++) {

                    sb.append("{");
                    sb.append(exchangeIds[idx]);
                    sb.append("{");
                    sb.append(symbol);

                    removeWatchList(exchangeIds[idx] + symbol);

                    count++;
                    if (count == maxPerCommand) {
                        count = 0;
                        sb.append("}");
                        sb.append((char) 0x03);

                        connector.sendCommand(sb.toString());

                        sb.setLength(0);
                        sb.append((char) 0x02);
                        sb.append("Del_SymWL");
                    }
                }
            }
        }
        if (sb.length() > 10) {
            //close last Token
            sb.append("}");

            //close document
            sb.append((char) 0x03);
            connector.sendCommand(sb.toString());
        }
    }


    public void getWatchList() {
        String command = "";
        connector.sendCommand(command);
    }



    /**
     * Parses the token represented by 'tokenNumber' and returns it as a
     * byte array.
     * @param msg Response from a CS daemon without the trailing ETX.
     * @param tokenNumber Zero based number indicaing which token within the
     * message will be returned.
     * @return Bytes between the tokenNumber and the next available starting-
     * token or end-token tag, *after* the beginning tag.
     */
    public byte[] getToken(Message msg,
                           int tokenNumber) {

        boolean closed = false;
        byte[] responseBody = msg.getBody();

        int curTokenNumber = 0;
        int index = 0;
        boolean found = false;
        byte[] returnable;
        
        /**
         * Seek to the right token number.
         */
        while (curTokenNumber < tokenNumber && index < responseBody.length) {
            switch(responseBody[index]) {
                case '{':
                    curTokenNumber++;
                    break;
                case '}':
                    closed = true;
                    break;
                default:
                    //no op;
            }
            index++;
        }
        
        if (index < responseBody.length) {
            int startTokIndex = index;
            //Now search for the next begin/end token.
            while (responseBody[index] != '}' &&
                   responseBody[index] != '{' &&
                   responseBody[index] != 0x03) {
                index++;
            }
            //commit the sub array now...
            return subArray(responseBody,
                             startTokIndex,
                             index);
        } else {
            //Is this the 'null' token case??
            if (closed) {
                return new byte[0];
            } else {
                //Need to return the exception token for not found here...
                returnable = new byte[] { (byte) -curTokenNumber};
                return returnable;
            }

        }
    }
    
    /**
     * Grabs a sub array from 'donorArray' starting at startIndex, ending at
     * endIndex, closed on the left and open on the right.  In otherwise
     * words start at startIndex and go up to, but not including, end index.  
     * @param donorArray
     * @param startIndex
     * @param endIndex
     * @return
     */
    private byte[] subArray(byte[] donorArray,
                            int startIndex,
                            int endIndex) {
        byte[] childArray = new byte[endIndex - startIndex];
        //Now copy the data we are looking for into the final return byte array
        int copyIndex = startIndex;
        int childIndex = 0;
        while (copyIndex >= startIndex && copyIndex < endIndex) {
            childArray[childIndex] = donorArray[copyIndex];
            childIndex ++;
            copyIndex ++;
        }
        return childArray;
    }
    
    
    /**
     * Queries a snap shot quote of the security.
     * @return the response body, both parts merged when it came in two.
     */
    public byte[] getSnapQuote(Security sec) {
        Message msg = doGenericQuery(sec.getExchange(),
                                     sec.getTickerSymbol(ADAPTER_KEY));
        byte[] body = msg.getBody();
        //made sure the response ended with an ETX:
        if (!responseEnded(msg)) {
            int indexOfETX = 0;
            while (body[indexOfETX] != 0x03) {
                indexOfETX++;
            }
            //move temp up to and including the first ETX noted in the massage
            byte[] temp = new byte[indexOfETX + 1];
            System.arraycopy(body, 0, temp, 0, indexOfETX + 1);

            //Request a new query and merge the arrays.
            msg = connector.getQueryResponse();
            body = new byte[temp.length + msg.getBody().length];
            //Now merge the body of temp and the body of msg body.
            System.arraycopy(temp, 0, body, 0, temp.length);
            System.arraycopy(msg.getBody(), 0, body, temp.length, msg.getBody().
                             length);
        }
        return body;
    }
    
    /**
     * Checks the response message to see if it ended properly, signaled by a
     * closing bracket before the first non-positive byte.
     * @param msg Message to check.
     * @return True if a closing bracket is found and false if not.
     */
    private boolean responseEnded(Message msg) {
        byte[] body = msg.getBody();
        int i=0;
        while (i < body.length && body[i] > 0) {
            if (body[i] == '}') {
                return true;
            }
            i++;
        } return false;
    }
}
