package com.brirador.sahara.quotefeed.rmds;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.level2.AbstractLevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteList;
import com.brirador.utils.SecurityMaster;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Properties;

public class LevelTwoAdapter  extends AbstractLevel2QuoteAdapter{
	private SecurityMaster sM = SecurityMaster.getInstance();
	private final QuoteManager QUOTE_MANAGER = QuoteManager.getInstance();
	private LevelTwoListener levelTwoListener=new LevelTwoListener();

	/**
	 * Creates a level2 quote adapter.
	 */
	public LevelTwoAdapter(){
		// Gives the listener a reference back to this adapter. The listener already exists here
		// because field initializers run before the constructor body.
		levelTwoListener.setLevelTwoAdapter(this);
	}

	public OrderedQuoteList createOrderQuoteList(Comparator comparator, int type){
		return new OrderedQuoteListImpl(comparator,type);
	}

	/**
	 * Does nothing!
	 *
	 * @param properties Properties
	 * @throws Exception
	 */
	public void connect(Properties properties)throws Exception{

	}

	/**
	 * Does nothing!
	 *
	 * @throws Exception
	 */
	public void disconnect()throws Exception{

	}

	/**
	 * Registers this component as a listener for level 2 data of the passed in symbols.
	 *
	 * @param symbols String[]
	 */
	public void register(String[] symbols)throws Exception{
		HashMap map=sM.getSecurity(symbols);
		// The array follows HashMap iteration order, not the order of the passed-in symbols. An
		// empty map yields a zero-length array, which is still passed on.
		Security[] s = (Security[])map.values().toArray(new Security[]{});
		this.register(s);
	}

	/**
	 * Registers this component as a listener for level 2 data of the passed in Securities.
	 *
	 * @param secs Security[]
	 */
	public void register(Security[] secs)throws Exception{
		levelTwoListener.register(secs);
	}

	/**
	 * Unregisters this component from listening to level 2 data of the passed in Securities.
	 *
	 * @param secs Security[]
	 */
	public void unregister(Security[] secs)throws Exception{
		levelTwoListener.unregister(secs);
	}

	/**
	 * Removes this component as a listener for level 2 data from the passed in symbols
	 *
	 * @param symbols String[]
	 */
	public void unregister(String[] symbols)throws Exception{
		HashMap map=sM.getSecurity(symbols);
		// The array follows HashMap iteration order, not the order of the passed-in symbols.
		Security[] s = (Security[])map.values().toArray(new Security[]{});
		this.unregister(s);
	}

	/**
	 * Returns the quotebook for a symbol that has been registered for level 2 data.
	 *
	 * @param symbol String
	 * @return OrderedQuoteBook
	 */
	public OrderedQuoteBook getQuoteBook(String symbol){
		// Quote books are held by the listener, not by this adapter.
		return levelTwoListener.getQuoteBook(symbol);
	}

}
