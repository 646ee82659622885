package com.brirador.sahara.quotefeed.comstock.level2;

import com.brirador.sahara.quotefeed.level2.AbstractLevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.ILevel2ServerSession;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteList;
import com.brirador.utils.Log;

import java.util.Comparator;
import java.util.Properties;

public class ComStockLevel2QuoteAdapter extends AbstractLevel2QuoteAdapter
{
    private String classname = "ComStockLevel2QuoteAdapter";
    private ILevel2ServerSession session;

    /**
     * This method initializes level2 service.
     *
     * @return void
     */
    public void connect(Properties props)
    {
        // A startup failure is logged, not rethrown. The session then stays null, and register,
        // unregister, getQuoteBook and disconnect do nothing.
        try
        {
          startLevel2Session(props);
        }
        catch (Exception e)
        {
          Log.error(classname, "connect(Properties props)", e);
        }
    }

    /**
     * This method disconnects level2 connection.
     *
     * @return void
     */
    public void disconnect() throws Exception
    {
        if (session != null)
        {
            session.disconnect();
        }
    }

    /**
     * This method defines method to get the order quote book associated with the symbol.
     * that is a unique id used to identify a ticker
     *
     * @return OrderedQuoteBook
     */
    public OrderedQuoteBook getQuoteBook(String symbol)
    {
        if(session != null)
        {
          return session.getQuoteBook(symbol);
        }
        // A null result also means no session was started.
        return null;
    }

    /**
     * This method handles ticker registration for level 2 quote.
     *
     * @param symbols
     *
     * @return void
     */
    public void register(String[] symbols) throws Exception
    {
        if(session != null)
        {
          session.register(symbols);
        }
    }

    /**
     * This method handles ticker un-registration for Level 2 quote.
     *
     * @param symbols
     *
     * @return void
     */
    public void unregister(String[] symbols) throws Exception
    {
        if(session != null)
        {
          session.unregister(symbols);
        }
    }

    private void startLevel2Session(Properties props) throws Exception
    {
        // The SESSION property can name another class. That class needs a public no-argument
        // constructor and must implement ILevel2ServerSession.
        String level2Session =
            props.getProperty("SESSION", "com.brirador.sahara.quotefeed.comstock.level2.ComStockLevel2ServerSession");
        this.session = (ILevel2ServerSession)Class.forName(level2Session).newInstance();
        // This static field is set whichever session class was loaded, so the adapter that
        // connected last is the one it holds.
        ComStockLevel2ServerSession.level2 = this;
    }

    public ILevel2ServerSession getLevel2Session() {
        return this.session;
    }

    public OrderedQuoteList createOrderQuoteList(Comparator comparator, int type) {
        return new ComStockOrderedQuoteListImpl(type);
    }
}
