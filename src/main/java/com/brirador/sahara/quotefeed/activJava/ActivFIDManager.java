/*
 * Keeps the FID lists used when subscribing, split into equity, options and futures collections.
 * Each collection is a map from a relationship id to a FidsForSpecificTable. The private
 * constructor seeds the collections with built-in arrays, then appends comma-separated FIDs read
 * from properties; an entry written as fid/relationshipId is routed to that relationship's table.
 * getFidCollection maps a FID_LISTINGS value onto one collection, and the lookup, add and listing
 * methods go through it. The shared instance is created lazily by getInstance.
 */
package com.brirador.sahara.quotefeed.activJava;

import com.brirador.utils.properties.PropertyFile;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class to handle the array of FIDs which are retrieved as part of the
 * subscription process. Add or remove FIDs as desired to this class.
 * 
 * 
 */
public class ActivFIDManager {
	/**
	 * Starts null and is filled by getInstance, so the static arrays below are already initialized
	 * when the constructor first reads them.
	 */
	private static ActivFIDManager fidManager = null;
	// Multiple fields for specific table numbers. 
	private HashMap<Character, FidsForSpecificTable> equityFidCollection = new HashMap<Character, FidsForSpecificTable>();
	private HashMap<Character, FidsForSpecificTable> optionsFidCollection = new HashMap<Character, FidsForSpecificTable>();
	private HashMap<Character, FidsForSpecificTable> futuresFidCollection = new HashMap<Character, FidsForSpecificTable>();

	public final static String ACTIV_ANALYTICS_FIDS = "ACTIV_ANALYTICS_FIDS";
	public final static String ACTIV_FUTURES_FIDS = "ACTIV_FUTURES_FIDS";
	public final static String ACTIV_OPTIONS_ANALYTICS_FIDS = "ACTIV_OPTIONS_ANALYTICS_FIDS";
	public final static String ACTIV_OPTIONS_FIDS = "ACTIV_OPTIONS_FIDS";
	private static final int VOLERA_TABLENUMBER = 6003;//Fake Table Number for Volera Analytics FIDs
	private static final char VOLERA_RELATIONSHIPID = 200;// Fake Relationship Id for Volera Analytics FIDs


	public interface RESPONSE_SYMBOL_SUFFIXES
	{
		public final static String ANALYTICS = ".-ANL";
		public final static String COMPANY = ".COM";
		public final static String VOLERA = ".hal";
	}
	public interface FID_LISTINGS {
		public final static int LEVEL_ONE = 0;
		public final static int LEVEL_TWO = 1;
		public final static int OPTIONS_LEVEL_ONE = 2;
		public final static int OPTIONS_GREEKS = 3;
		public final static int OPTIONS_LEVEL_TWO = 4;
		public final static int FUTURES = 5;
		public final static int EQUITY_ANATYICS = 6;
		public final static int COMPANY_INFO = 7;
		public final static int OPTIONS_ANALYTICS = 8;
	}

	/**
	 * Holds the same values as defaultFidsGreek below, in the same order.
	 */
	public interface GREEK_FIDS {
		public final static int BID_VOLATILITY = 6501;
		public final static int ASK_VOLATILITY = 6502;
		public final static int MID_VOLATILITY = 6521;
		public final static int LAST_VOLATILITY = -1;
		public final static int DELTA = 935;
		public final static int GAMMA = 936;
		public final static int RHO = 937;
		public final static int VEGA = 938;
		public final static int THETA = 939;
	}

	private ActivFIDManager() {
		
		//Equity Fids
		//Default Equity Fids
		FidsForSpecificTable fidsForSpecificTable = new FidsForSpecificTable((char)0, defaultFidsList);
		equityFidCollection.put((char)0, fidsForSpecificTable);

		//Equity Company information
		fidsForSpecificTable = new FidsForSpecificTable((char)106, defaultFidsCompanyInfo);
		equityFidCollection.put((char)106, fidsForSpecificTable);

		//Equity Analytics
		fidsForSpecificTable = new FidsForSpecificTable((char)115);
		// This table is created without a default array, so its FIDs come from the analytics
		// properties read below.
		equityFidCollection.put((char)115, fidsForSpecificTable);

		//Option Fids
		//Default Option Fids
		fidsForSpecificTable = new FidsForSpecificTable((char)0, defaultFidsUsEquityOption);
		optionsFidCollection.put((char)0, fidsForSpecificTable);

		//Option Greek fids
		fidsForSpecificTable = new FidsForSpecificTable((char)200, defaultFidsGreek);
		optionsFidCollection.put((char)200, fidsForSpecificTable);

		//Option Analytics
		fidsForSpecificTable = new FidsForSpecificTable((char)115);
		optionsFidCollection.put((char)115, fidsForSpecificTable);

		//Futures Fids
		fidsForSpecificTable = new FidsForSpecificTable((char)0, defaultFidsUsFuture);
		futuresFidCollection.put((char)0, fidsForSpecificTable);

		// Custom FIDs are merged after the defaults, so property entries add to the seeded tables.
		// For example, FIDS=100,311/106 adds 100 to equity table 0 and 311 to equity table 106.
		intialiseCustomFids("FIDS", equityFidCollection, (char)0);
		intialiseCustomFids(ACTIV_ANALYTICS_FIDS, equityFidCollection, (char)115);
		intialiseCustomFids(ACTIV_FUTURES_FIDS, futuresFidCollection, (char)0);
		intialiseCustomFids(ACTIV_OPTIONS_FIDS, optionsFidCollection, (char)0);
		intialiseCustomFids(ACTIV_OPTIONS_ANALYTICS_FIDS, optionsFidCollection, (char)115);
	}

	private void intialiseCustomFids(String customFidsKey, HashMap<Character, FidsForSpecificTable> fidCollection, char relationshipId ) {
		String customFids = PropertyFile.getInstance().getProperty(customFidsKey);
		// A missing or empty property leaves the collection with its defaults only.
		if (customFids != null && customFids.length() > 0) {
			String[] fids = customFids.split(",");
			if (fids != null && fids.length > 0) {
				addFid(fids, fidCollection, relationshipId);				
			}
		}
	}

	private ArrayList getArrayList(int[] fidArray) {
		ArrayList<Integer> list = new ArrayList<Integer>(fidArray.length);
		for (int i = 0; i < fidArray.length; i++) {
			list.add(fidArray[i]);
		}
		return list;
	}

	public static ActivFIDManager getInstance() {
		if (fidManager == null) {
			fidManager = new ActivFIDManager();
		}

		return fidManager;
	}

	static final int defaultFidsList[] = { 456, 12, 13, 17, 54, 52, 51, 0, 1, 4, 3, 5, 6, 9, 8, 18, 22, 35, 61, 113,
			793, 397 };

	static final int defaultFidsUsEquityOption[] = { 456, 481, 280, 362, 329, 12, 16, 54, 55, 134, 0, 1, 4, 3, 5, 6, 9,
			8, 35, 61, 793, 52 };

	static final int defaultFidsIndex[] = { 456, 12, 54, 15, 18, 22, 35, 61, 26, 397 };

	static final int defaultFidsUsMarketMakerQuote[] = { 456, 0, 1, 3, 5, 6, 8, 397 };

	static final int defaultFidsAmericasListingDepth[] = { 456, 12, 54, 13, 0, 5, 1, 6, 18, 22, 397 };

	static final int defaultFidsUsFuture[] = { 456, 12, 54, 13, 0, 5, 1, 6, 18, 22, 35, 26, 793, 397 };

	static final int defaultFidsUsFutureOption[] = { 456, 12, 54, 13, 0, 5, 1, 6, 18, 22, 35, 26, 397 };

	static final int defaultListMutualFund[] = { 456, 142, 54, 139, 136, 143, 61, 269, 360, 242, 240, 241, 230, 491,
			493, 492, 494, 397 };

	static final int defaultFidsMoneyMarket[] = { 456, 394, 230, 29, 226, 229, 397 };

	static final int defaultListFeedStatus[] = { 456, 766, 767, 768 };

	static final int defaultFidsGreek[] = { 6501, // bid_volatility
			6502, // ask_volatility
			6521, // mid_volatility
			-1, // last_volatility
			935, // delta
			936, // gamma
			937, // rho
			938, // vega
			939 // theta
	};

	static final int defaultFidsCompanyInfo[] = { 311, 356 };

	/**
	 * Returns the list of the relationship 0 table in the chosen collection; the constructor seeds
	 * a table 0 in every collection, so the lookup finds one.
	 */
	public ArrayList<Integer> getListOfFIDs(int fidListing) {
		HashMap<Character, FidsForSpecificTable> fidCollection = getFidCollection(fidListing);
		return fidCollection.get((char) 0).getFidList(); 
	}

	public HashMap<Character, FidsForSpecificTable> getFidCollection(int fidListing)
	{
		// OPTIONS_LEVEL_ONE and OPTIONS_GREEKS select options and FUTURES selects futures. Every
		// other value, including LEVEL_TWO, OPTIONS_LEVEL_TWO, COMPANY_INFO and OPTIONS_ANALYTICS,
		// falls through to equity.
		if(fidListing == FID_LISTINGS.OPTIONS_LEVEL_ONE || fidListing == FID_LISTINGS.OPTIONS_GREEKS)
		{
			return optionsFidCollection;
		}
		else if(fidListing == FID_LISTINGS.FUTURES)
		{
			return futuresFidCollection;
		}
		return equityFidCollection;  		

	}


	/**
	 * Whether the fid belongs to any table of the given listing.
	 * 
	 * @param fid
	 * @param fidListing
	 * @return true if one of the listing's tables contains the fid
	 */
	public boolean isValidFid(int fid, int fidListing) {
		// Scans every table in the collection, not only table 0. So with LEVEL_ONE, the
		// company-info FID 311 held in table 106 counts as valid.
		HashMap<Character, FidsForSpecificTable> fidCollection = getFidCollection(fidListing);
		for(FidsForSpecificTable fidsForSpecificTable : fidCollection.values())	
		{
			if(fidsForSpecificTable.containsFid(fid))
			{
				return true;
			}
		}
		return false;

	}
	public boolean isValidFid(int fid) {
		return isValidFid(fid, FID_LISTINGS.LEVEL_ONE);
	}


	/**
	 * Adds the FIDs to the default table of the given listing.
	 */
	public void addFid(int[] fid, int fidListing) {

		// Appends directly to the list that getListOfFIDs returns for table 0, not through
		// FidsForSpecificTable.addFid; a null array adds nothing.
		ArrayList fidList = getListOfFIDs(fidListing);
		if (fid != null) {
			for (int i = 0; i < fid.length; i++) {
				fidList.add(fid[i]);
			}
		}
	}

	/**
	 * Adds a single FID to the default table of the given listing.
	 */
	public void addFid(int fid, int fidListing) {
		this.addFid(new int[]{fid}, fidListing);
	}

	public void addFid(String[] fid, int fidListing) {
		HashMap<Character, FidsForSpecificTable> fidCollection = getFidCollection(fidListing);
		// The public String form starts at relationship 0, but an entry with a /relationshipId
		// suffix is still rerouted by the private overload.
		addFid(fid, fidCollection, (char) 0);
	}
	/**
	 * Adds each entry to the table for relationshipId, creating that table if it is absent. An
	 * entry containing the delimiter is split into a FID and a relationship id and passed back in
	 * recursively, so 12/200 lands in table 200 and creates that table when needed. An entry that
	 * splits into anything but two parts, such as 1/2/3, is dropped.
	 */
	private void addFid(String[] fid, HashMap<Character, FidsForSpecificTable> fidCollection, char relationshipId) {
		FidsForSpecificTable fidsForSpecificTable = fidCollection.get(relationshipId);

		if(fidsForSpecificTable ==  null)
		{
			fidsForSpecificTable = new FidsForSpecificTable(relationshipId);
			fidCollection.put(relationshipId, fidsForSpecificTable);
		}
		if (fid != null) {
			for (int i = 0; i < fid.length; i++) {
				try {
					if(fid[i].indexOf(FID_TABLENUMBER_DELIMITER) != -1)
					{// FID specified is for a particular table number.
						String[] fidTable = fid[i].split(FID_TABLENUMBER_DELIMITER);

						if(fidTable != null && fidTable.length == 2)
						{
							String tableFid = fidTable[0];
							// Casting to char keeps only the low 16 bits, so a relationship id of
							// 65536 would map to table 0.
							char tableRelationship = (char)Integer.parseInt(fidTable[1]);
							addFid(new String[]{tableFid}, fidCollection, tableRelationship);
						}
					}
					else
					{
						// A non-numeric entry throws NumberFormatException, which the empty catch
						// below swallows, so a bad entry skips only itself and the loop continues.
						int num = Integer.parseInt(fid[i]);
						fidsForSpecificTable.addFid(num);
					}
				} catch (Exception ex) {

				}
			}
		}
	}
	public void addFid(String fid, int fidListing) {
		this.addFid(new String[]{fid}, fidListing);
	}


	public ArrayList<FidsForSpecificTable> getEquityFidCollection() {
		// Returns a new list holding the same table objects. Changes to the list leave the map
		// untouched, while changes made to a table are shared.
		return new ArrayList<FidsForSpecificTable>(equityFidCollection.values());
	}

	public ArrayList<FidsForSpecificTable> getOptionFidCollection() {
		return new ArrayList<FidsForSpecificTable>(optionsFidCollection.values());
	}
	
	/**
	 * String.split treats this as a regular expression; a slash has no special meaning there, so
	 * it splits literally.
	 */
	public static final String FID_TABLENUMBER_DELIMITER = "/";
}
