package com.brirador.sahara.quotefeed.bloomberg.jni;

import com.brirador.sahara.quotefeed.Ticker;
import com.brirador.utils.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * RegisterQueue
 * Queue used to handle requests to register market data. Handles batching
 * based on field mask.
 *
 */
public final class RegisterQueue
{
	/**
	 * Action - Constants containing possible registry actions to take.
	 */
	public interface Action
	{
		int NONE = 0;
		int REGISTER = 1;
		int UNREGISTER = 2;
		int RESET = 3;
	}
	
	/**
	 * Element - Element referenced to register.
	 */
	static final class Element
	{
		private String[] securities;
		private int[] types;
		private int[] fids;
		private int action;
		private Ticker[] tickers;
		
		public int[] getFids() { return fids;}
		public void setFids( int[] fids) { this.fids = fids;}
		public String[] getSecurities() { return securities;}
		public void setSecurities( String[] securities) { this.securities = securities;}
		public int[] getTypes() { return types;}
		public void setTypes( int[] types) { this.types = types;}
		public Ticker[] getTickers() { return tickers;}
		public void setTickers( Ticker[] tickers) { this.tickers = tickers;}
		public int getAction() { return action;}
		public void setAction(int action) { this.action = action;}
		
	}
	
	/**
	 * SecList
	 * List of securities.
	 */
	private final class SecList
	{
		private int[] fids;
		private List secs = new LinkedList();
		
		public SecList( int[] fids) { this.fids = fids;}
		public int[] getFids() { return fids;}
		public List getSecs() { return secs;}
	}
	
	/**
	 * Sec - Keeps up with security entries into the queue.
	 */
	private final class Sec
	{
		private String security;
		private int type;
		private int action;
		private Ticker ticker;
		private boolean removed;
		public Sec() {}
		public Sec( String security, int type, Ticker ticker)
		{
			this.security = security;
			this.type = type;
			this.ticker = ticker;
		}
		
		public String getSecurity() { return security;}
		public void setSecurity( String security) { this.security = security;}
		public int getType() { return type;}
		public void setType( int type) { this.type = type;}
		public int getAction() { return action;}
		/**
		 * Once removed, the action stays UNREGISTER, so a later reset or reregisterAll cannot turn
		 * a pending unregister back into a register.
		 */
		public void setAction( int action) { if( !removed) this.action = action;}
		public Ticker getTicker() { return ticker;}
		/**
		 * Equality ignores ticker and action, so a lookup Sec built with a null ticker finds the
		 * stored entry.
		 */
		public boolean equals( Object obj)
		{
			Sec sec = (Sec)obj;
			return ((sec.security.equals( security)) && ( sec.type == type));
		}
		
		public int hashCode()
		{
			return ( security.hashCode() ^ type);
		}
	}
	
	private static final int[] NO_FIDS = new int[0];
	/**
	 * Static, so every RegisterQueue instance shares this one lock and wait set, and each
	 * notifyAll wakes waiters of all instances.
	 */
	private static final Object MONITOR = new Object();
	/**
	 * Sorted fids key to the group of Secs asking for those fields. A Sec with a key in
	 * secToFidsKeyMap is in exactly the group that key names. Unregistered Secs stay in their
	 * group until dequeue hands out their unregister.
	 */
	private Map fidsKeyToSecListMap = new HashMap();
	private Map secToFidsKeyMap = new HashMap();
	/**
	 * Reused by every dequeue call, so its contents hold only until the next call.
	 */
	private List secList = new ArrayList();
	/**
	 * Set by every change. Until the first one, dequeue returns null without scanning.
	 */
	private boolean request;

	/**
	 * createFidsKey
	 * Creates a string key to fids.
	 * @param fids - Array of IDs to return for request.
	 * @return String
	 */
	private String createFidsKey( int[] fids)
	{
		// Sorting gives the same key for any order of the same fids, e.g. {5,3} and {3,5} both
		// give "3|5|". The caller's array is sorted in place and is the one a new SecList keeps.
		Arrays.sort( fids);
		StringBuffer sb = new StringBuffer();
		for( int i = 0; i < fids.length; i++)
		{
			sb.append( fids[ i]);
			sb.append( '|');
		}
		
		return sb.toString();
	}
	
	
	/**
	 * setActionAll - Sets the given action on every queued security.
	 * @param action - Action to take.
	 */
	private void setActionAll( int action)
	{
		synchronized( MONITOR)
		{
			for( Iterator i = fidsKeyToSecListMap.entrySet().iterator(); i.hasNext();)
			{
				Map.Entry entry = (Map.Entry)i.next();
				SecList list = (SecList)entry.getValue();
				for( Iterator j = list.getSecs().iterator(); j.hasNext();)
				{
					Sec sec = (Sec)j.next();
					sec.setAction( action);
				}
			}
			
			request = true;
			MONITOR.notifyAll();
		}
	}
	
	
	/**
	 * unregisterAll - Unregisters all securities in the queue.
	 */
	public void unregisterAll()
	{
		setActionAll( Action.UNREGISTER);
	}
	
	
	/**
	 * reregisterAll - Reregisters all securities in the queue.
	 */
	public void reregisterAll()
	{
		setActionAll( Action.REGISTER);
	}
	
	
	/**
	 * reset - Marks securities whose exchange matches the pattern for refresh.
	 * @param exchangePattern - Pattern of the exchanges to refresh.
	 */
	public void reset( Pattern exchangePattern)
	{
		synchronized( MONITOR)
		{
			for( Iterator i = fidsKeyToSecListMap.entrySet().iterator(); i.hasNext();)
			{
				Map.Entry entry = (Map.Entry)i.next();
				SecList list = (SecList)entry.getValue();
				for( Iterator j = list.getSecs().iterator(); j.hasNext();)
				{
					Sec sec = (Sec)j.next();
					// Grouped Secs always come from register, which rejects a null ticker, so
					// ticker is set here.
					String exchange = sec.ticker.getSecurity().getExchange();
					if( matches( exchangePattern, exchange))
					{
						Log.debug( "RegisterQueue", "reset",
							"Refreshing: " + sec.getSecurity() + ", " + sec.getType());
						sec.setAction( Action.RESET);
					}
				}
			}
			
			request = true;
			MONITOR.notifyAll();
		}
	}
	
	private boolean matches( Pattern exchangePattern, String exchange)
	{
		if( exchange == null)
		{
			// A missing exchange is matched as an empty string.
			exchange = "";
		}
		Matcher matcher = exchangePattern.matcher( exchange);
		return matcher.matches();
	}
	
	/**
	 * unregister - Marks a single security/type to be unregistered.
	 * @param security - Security to unregister.
	 * @param type - Type of security to unregister.
	 */
	public void unregister( String security, int type)
	{
		if( security == null)
			return;
		
		Sec sec = new Sec( security, type, null);
		synchronized( MONITOR)
		{
			String fidsKey = (String)secToFidsKeyMap.get( sec);
			if( fidsKey == null)
			{
				// Nothing registered for this security/type.
				return;
			}
			
			List secs = ((SecList)fidsKeyToSecListMap.get( fidsKey)).getSecs();
			// Swap the lookup key for the stored instance so the flags land on the entry dequeue
			// reads. An earlier removed entry with the same security/type may still wait in the
			// group, so the last one is the live one.
			sec = (Sec)secs.get( secs.lastIndexOf( sec));
			sec.setAction( Action.UNREGISTER);
			// Must follow setAction, because setAction is ignored once removed is true.
			sec.removed = true;
			// The Sec stays in its group until dequeue takes its unregister. Dropping the key
			// makes a later register treat the security/type as new.
			secToFidsKeyMap.remove( sec);
			
			request = true;
			MONITOR.notifyAll();
		}
	}
	
	
	/**
	 * register - Security to be registered.
	 * @param security - Security to be registered.
	 * @param type - Type of the security for the security to be registered.
	 * @param ticker - Ticker containing requested security.
	 * @param fids - Field IDs associated with request. Null is treated as
	 * an empty list.
	 */
	public void register( String security, int type, Ticker ticker, int[] fids)
	{
		// Requests without a security or ticker, or with a type outside 701..741, are dropped
		// silently.
		if( (security == null) || (ticker == null) || ( type < 701) || ( type > 741))
		{
			return;
		}
		
		if( fids == null)
		{
			fids = NO_FIDS;
		}
		
		Sec sec = new Sec( security, type, ticker);
		sec.setAction( Action.REGISTER);
		String newFidsKey = createFidsKey( fids);
		
		synchronized( MONITOR)
		{
			// Read before the put below, which replaces it.
			String oldFidsKey = (String)secToFidsKeyMap.get( sec);
			
			// Map the sec/type to its new fids group.
			secToFidsKeyMap.put( sec, newFidsKey);
			
			// Remove the sec/type from its previous fids group, dropping
			// the group once it is empty.
			if( oldFidsKey != null)
			{
				SecList list = (SecList)fidsKeyToSecListMap.get( oldFidsKey);
				List secs = list.getSecs();
				// lastIndexOf skips an earlier removed entry with the same security/type that is
				// still waiting in this group.
				secs.remove( secs.lastIndexOf( sec));
				if( secs.size() == 0)
				{
					fidsKeyToSecListMap.remove( oldFidsKey);
				}
			}
			
			SecList list = (SecList)fidsKeyToSecListMap.get( newFidsKey);
			if( list == null)
			{
				list = new SecList( fids);
				fidsKeyToSecListMap.put( newFidsKey, list);
			}
			
			// The new Sec carries REGISTER. Any action still pending on the replaced entry is
			// dropped with it.
			list.getSecs().add( sec);
			
			request = true;
			MONITOR.notifyAll();
		}
	}
	
	/**
	 * dequeue - Collects up to 10 pending securities of one fids group
	 * that share the same action, and clears their action.
	 * @return Element
	 */
	public Element dequeue()
	{
		int[] fids = null;
		int action = Action.NONE;
		synchronized( MONITOR)
		{
			if( !request)
			{
				return null;
			}
			
			List secList = this.secList;
			secList.clear();
			// Stops after the first group that yields a Sec, so one Element covers one fids group
			// and one action, with at most 10 Secs.
			for( Iterator i = fidsKeyToSecListMap.entrySet().iterator(); i.hasNext() && (secList.size() == 0);)
			{
				Map.Entry entry = (Map.Entry)i.next();
				SecList list = (SecList)entry.getValue();
				fids = list.getFids();
				for( Iterator j = list.getSecs().iterator(); j.hasNext() && (secList.size() < 10);)
				{
					Sec sec = (Sec)j.next();
					// The first pending Sec fixes the action for this call. Secs with another
					// action stay pending for later calls.
					if(( action == Action.NONE) && (sec.getAction() != Action.NONE))
					{
						action = sec.getAction();
						sec.setAction( Action.NONE);
						secList.add( sec);
						// A removed Sec leaves its group only once its unregister has been handed
						// out.
						if( sec.removed) j.remove();
					}
					else if(( action != Action.NONE) && (sec.getAction() == action))
					{
						sec.setAction( Action.NONE);
						secList.add( sec);
						if( sec.removed) j.remove();
					}
				}
				// Empty groups are dropped. No live security/type still points at them.
				if( list.getSecs().isEmpty()) i.remove();
			}
			
			if( secList.size() == 0)
			{
				return null;
			}
		}
		
		Element element = new Element();
		
		String[] securities = new String[ this.secList.size()];
		Ticker[] tickers = new Ticker[ this.secList.size()];
		int[] types =  new int[ this.secList.size()];
		for( int i = this.secList.size() - 1; i >= 0; i--)
		{
			Sec sec = (Sec)this.secList.get( i);
			securities[ i] = sec.getSecurity();
			types[ i] = sec.getType();
			tickers[i] = sec.getTicker();
		}
		
		element.setSecurities( securities);
		element.setTypes( types);
		// The group's own sorted array, not a copy.
		element.setFids( fids);
		element.setAction( action);
		element.setTickers( tickers);
		
		return element;
	}
}
