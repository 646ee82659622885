/*
 * Adapts the shared ComStockConnector singleton to the quote adapter contract. connect reads the
 * level-2 settings, opens the connector, then adds configured field ids to the connector's token
 * list. Register and unregister calls go through a ComStockSession for snap quotes and watch
 * lists. Level-2 requests are delegated to an adapter built by reflection on first use. isAlive,
 * stop and reConnect all act on the one static connector instance, so every adapter object shares
 * its connection state.
 */
package com.brirador.sahara.quotefeed.comstock;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.util.List;
import java.util.Properties;

public class ComStockQuoteAdapter extends AbstractQuoteAdapter
{
    String className = "ComStockQuoteAdapter";
    PropertyFile propFile =  PropertyFile.getInstance();
    Properties prop;
    boolean islevel2Supported;
    ComStockSession session = new ComStockSession();
    String level2AdapterClass;
    private ILevel2QuoteAdapter level2Adapter;

    public ComStockQuoteAdapter()
    {
    }

    public void connect(Properties prop) throws Exception
    {
        this.prop = prop;
        String str = null;
        String[] arr = null;
        try
        {
            // LEVEL2 comes from the global property file, not from prop; only "on" or "true", in
            // any case, enable level 2, and the default "OFF" leaves islevel2Supported false and
            // level2AdapterClass null.
            str = PropertyFile.getInstance().getProperty("LEVEL2", "OFF");
            if (str.equalsIgnoreCase("on") || str.equalsIgnoreCase("true"))
            {
                this.islevel2Supported = true;
                level2AdapterClass = prop.getProperty("LEVEL2_QUOTE_ADAPTER");
                // A configured class name shorter than ten characters counts as absent and is
                // replaced by the property file value, falling back to the ComStock level-2
                // adapter.
                if (level2AdapterClass == null || level2AdapterClass.length() < 10)
                {
                    level2AdapterClass = PropertyFile.getInstance().getString("LEVEL2_QUOTE_ADAPTER",
                        "com.brirador.sahara.quotefeed.comstock.level2.ComStockLevel2QuoteAdapter");
                }


            }

            // The connector returns at once when already alive, so calling this on a live link
            // only re-reads the level-2 settings and field ids.
            ComStockConnector.getInstance().connect(prop);
            Thread.sleep(500);
            str = PropertyFile.getInstance().getFIDs();
            // The id string is split on spaces, commas or semicolons; "0001,0002 abc" gives three
            // entries, of which ckFieldID keeps only the four-digit ones; strings of three
            // characters or fewer are ignored.
            if (str != null && str.length() > 3)
            {
                arr = str.split("[ ,;]");
                ckFieldID(arr);
            }
        }
        catch (Exception e)
        {
            // Any failure, including a rejected login or a config that cannot be loaded, is only
            // logged, so connect returns normally and callers must check isAlive.
            Log.error(className, "connect(Properties prop)", e );
        }
    }

    public void register(Security security)throws Exception
    {
        Log.debug(className,"register(security)","register(S)");

        // A null security is logged and ignored rather than thrown, so one missing record does not
        // stop the caller.
        if(security == null)
        {
            Log.error("ComStockAdapter", "register", "The security that registered was null, Probably no database record exists for this symbol");
        }
        else
        {
            session.requestSnapQuote(security);
            session.watchSymbol(security);
        }
    }

    public void register(Security[] securities)throws Exception
    {
        Log.debug(className,"register(security[])","register(S[])");
        session.requestSnapQuote(securities);
        session.watchSymbols(securities);
    }

    public void unregister(Security security)throws Exception
    {
        if(security == null)
        {
            Log.error("ComStockAdapter", "unregister", "The security that unregistered was null, Probably no database record exists for this symbol");
        }
        else
        {
            session.unWatchSymbol(security);
        }
    }

    public void unregister(Security[] securities)throws Exception
    {
        // Null entries are logged and skipped, and the remaining securities are still unwatched.
        for(int i=0; i<securities.length;i++)
        {
            if(securities[i] == null)
            {
                Log.error("ComStockAdapter", "unregister([])", "The security that unregistered was null, Probably no database record exists for this symbol");
            }
            else
            {
                session.unWatchSymbol(securities[i]);
            }
        }
    }

    // adds new four-digit field ids to the token list and re-registers the tokens
    public void ckFieldID(String[] fieldIDs)
    {
        String ck = null;
        // This is the connector's live token list, so additions change it directly; setToken is
        // sent once, and only when at least one new id was added. With {"0145","12a4","0200"} and
        // 0145 already present, only 0200 is added, count is 1, and one Set_Token frame carries
        // both tokens.
        List list = ComStockConnector.getInstance().getTokenList();
        int count = 0;

        if (fieldIDs != null && fieldIDs.length > 0)
        {
            for (int loop = 0; loop < fieldIDs.length; loop++)
            {
                ck = fieldIDs[loop];
                if (ck != null && ck.length() == 4)
                {
                    if (ck.matches("[0-9]{4}"))
                    {
                        if (!list.contains(ck))
                        {
                            list.add(ck);
                            Log.notice(this.getClass().getName(),"ckFieldID", "adding="+ck);
                            count++;
                        }
                    }
                }
            }
        }
        if (count > 0)
            ComStockConnector.getInstance().setToken(list);
    }

    public void register(Security security, String[] fieldIDs) throws Exception
    {
        register(security);
        ckFieldID(fieldIDs);
    }

    public void register(Security security, String[] fieldIDs,String exchange) throws Exception
    {
        register(security);
        ckFieldID(fieldIDs);
    }

    public void register(Security[] security,String[] fieldIDs) throws Exception
    {
        register(security);
        ckFieldID(fieldIDs);
    }

    public void register(Security[] security,String[] fieldIDs,String exchange) throws Exception
    {
        register(security);
        ckFieldID(fieldIDs);
    }


    @Override
    public boolean isAlive()
    {
        return ComStockConnector.getInstance().isAlive();
    }

    @Override
    public void reConnect() throws Exception
    {
         connect(prop);
    }

    @Override
    public void stop() throws Exception
    {
         ComStockConnector.getInstance().disconnect();
    }

    private String getExchangeId(String exchangeName)
    {
        return ComStockConnector.getInstance().getExchangeId(exchangeName);
    }
    
    @Override
    public ILevel2QuoteAdapter getLevel2QuoteAdapter() throws Exception
    {
            if(level2Adapter == null)
            {
                // The adapter is created and connected with the saved properties on the first call
                // only; later calls reuse it.
                level2Adapter = (ILevel2QuoteAdapter) Class.forName(level2AdapterClass).newInstance();
                level2Adapter.connect(prop);
            }
            return level2Adapter;
    }

    @Override
    public OrderedQuoteBook getLevel2(String symbol) throws Exception
    {
        // The first call may also create and connect the level-2 adapter before the book is read.
        return  getLevel2QuoteAdapter().getQuoteBook( symbol );
    }

    @Override
    public boolean hasLevel2Data()
    {
        return islevel2Supported;
    }
}
