/*
 * Holds the latest level-one values for one symbol as a map from numeric field id to value, and
 * turns those values into typed prices, sizes, conditions and option attributes. Values go in
 * through putField and come out through get, which casts to String, so every typed getter expects
 * string values. Prices pass through strToDouble, which drops text from "<" onward and accepts
 * fractions; sizes parse as integers and give 0 when the field is absent. The map is concurrent
 * and the event fields are volatile, so a feed thread can write while other threads read.
 */
package com.brirador.sahara.quotefeed.activJava;

import com.activfinancial.contentplatform.contentgatewayapi.consts.FieldIds;
import com.activfinancial.samples.common.busobj.ICacheItem;
import com.brirador.base.Option;
import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

/**
 *
 * For Stock /Option LEVEL ONE Data Export
 *
 *
 */
@SuppressWarnings("unchecked")
public class LevelOneData implements ICacheItem
{
    /**
     * This marks an item that has not yet been given a row index by a collection.
     */
    public static final int INVALID_IDX = -1;

    public interface TYPE
    {
        public int EQUITY = 0;
        public int OPTION = 1;
    }

    private String symbol;
    private int securityType;
    /**
     * The owning collection sets this to the item's row index.
     */
    private int id = INVALID_IDX;
    private volatile int eventType;
    private volatile char updateId;
    private Map<Integer, Object> fieldContentsMap = new ConcurrentHashMap<Integer, Object>();


    public LevelOneData(String symbol, int securityType)
    {
        this.symbol = symbol;
        this.securityType = securityType;
    }

    public int getId()
    {
        return id;
    }

    public String getSymbol()
    {
        return symbol;
    }

    public void setSymbol(String key)
    {
        symbol = key;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    @Override
    public String get(int iFieldId)
    {
        // A value stored through putField that is not a String makes this cast throw
        // ClassCastException.
        return (String) fieldContentsMap.get(iFieldId);
    }

    public void putField(int fieldId, Object value)
    {
        fieldContentsMap.put(fieldId, value);
    }

    public Map getFieldContentMap()
    {
        return fieldContentsMap;
    }

    public void setEventType(int eventType)
    {
        this.eventType = eventType;
    }

    public void setUpdateId(char updateId)
    {
        this.updateId = updateId;
    }

    //  Summary activData fields
    public double getOpen()
    {
        // Each getter reads a fixed field id; a missing or empty price field yields 0.
        String str = get(35);
        return strToDouble(str);
    }

    public double getPriorClose()
    {
        String str = get(113);
        return strToDouble(str);
    }

    public double getDayHigh()
    {
        String str = get(18);
        return strToDouble(str);
    }

    public double getDayLow()
    {
        String str = get(22);
        return strToDouble(str);
    }

    public long getVolume()
    {
        String str = get(52);
        if (str != null && !str.equals("")) {
            // Long.parseLong throws on decimal or fractional text; getCumulativeVolume reads the
            // same field 52 but parses it more leniently.
            return Long.parseLong(str);
        }
        else {
            return 0;
        }
    }

    //  Last trade
    public double getTrade()
    {
        String str = get(12);
        return strToDouble(str);
    }

    public String getTradeCondition()
    {
        String str = get(14);
        return str;
    }

    public String getTradeDate()
    {
        String str = get(16);
        return str;
    }

    public String getTradeExchange()
    {
        String str = get(17);
        return str;
    }

    public int getTradeSize()
    {
        String str = get(13);
        if (str != null && !str.equals("")) {
            return Integer.parseInt(str);
        }
        else {
            return 0;
        }
    }

    public String getTradeTime()
    {
        String str = get(15);
        return str;
    }

    //  Current bid
    public double getBid()
    {
        String str = get(0);
        return strToDouble(str);
    }

    public String getBidCondition()
    {
        String str = get(2);
        if (str != null && !str.equals("")) {
            try {
               // Integer.decode accepts decimal, "0x" hex or leading-zero octal, and the number
               // becomes the character with that code, so "65" gives "A"; non-numeric text is
               // returned unchanged because the exception is swallowed.
               Integer code = Integer.decode(str);
               str = "" + (char)code.intValue();
            }
            catch (Exception e) {
            }
        }

        return str;
    }

    public double getCumulativeValue()
    {
        double  iCumulativeValue = 0;
        String str = get(51);

        if (str == null || str.equals("")) {
            return 0;
        }

        try {
            // A fraction such as "3 5/8" gives 3.625; on failure the error is logged and
            // Double.parseDouble is tried, which throws again if the text still cannot be parsed.
            iCumulativeValue = fractionToDouble(str);
        }
        catch (Exception e) {
            Log.error(getClass().getName(), "getCumulativeValue ", str, e);
            iCumulativeValue = Double.parseDouble(str);
        }
        return iCumulativeValue;
    }

    public double getCumulativeVolume()
    {
        double  iCumulativeVolume = 0;
        String str = get(52);

        if (str == null || str.equals("")) {
            return 0;
        }

        try {
            iCumulativeVolume = fractionToDouble(str);
        }
        catch (Exception e) {
            Log.error(getClass().getName(), "getCumulativeVolume ", str, e);
            iCumulativeVolume = Double.parseDouble(str);
        }
        return iCumulativeVolume;
    }

    public String getBidExchange()
    {
        String str = get(4);
        return str;
    }

    public int getBidSize()
    {
        String  str = get(1);
        if (str != null && !str.equals("")) {
            return Integer.parseInt(str);
        }

        return 0;
    }

    public String getBidTime()
    {
        return get(3);
    }

    //  Current ask
    public double getAsk()
    {
        String str = get(5);
        return strToDouble(str);
    }

    public String getAskCondition()
    {
        String str = get(7);
        if (str != null && !str.equals("")) {
            try {
               Integer code = Integer.decode(str);
               str = "" + (char)code.intValue();
            }
            catch (Exception e) {

            }
        }

        return str;
    }

    public String getAskExchange()
    {
        String str = get(9);
        return str;
    }

    public int getAskSize()
    {
        int size = 0;

        String  str = get(6);
        if (str != null && !str.equals("")) {
            size = Integer.parseInt(str);
        }

        return size;
    }

    public String getAskTime()
    {
        return get(8);
    }

    public int getEventType() {
        return eventType;
    }

    public boolean isQuoteUpdateEvent()
    {
        // Event codes 3 and 10 count as quote updates, 1, 2 and 4 as trade updates, and 0 as no
        // event.
        return 3 == eventType
                || 10 == eventType;
    }

    public boolean isTradeUpdateEvent()
    {
        return 1 == eventType
                || 2 == eventType
                || 4 == eventType;
    }

    public boolean isNoneTypeEvent()
    {
        return 0 == eventType;
    }

    public static boolean isQuoteUpdateField(int fid)
    {
        // Ids 0 to 4 are the bid fields and 5 to 9 the ask fields that the getters above read.
        return fid == 0
        || fid == 2
        || fid == 4
        || fid == 1
        || fid == 3

        || fid == 5
        || fid == 7
        || fid == 9
        || fid == 6
        || fid == 8 ;
    }

    public static boolean isTradeUpdateField(int fid)
    {
        // Ids 12 to 17 are the last-trade fields read by the trade getters.
        return fid == 12
        || fid == 14
        || fid == 16
        || fid == 17
        || fid == 13
        || fid == 15;
    }

    //  Accepts a plain number or a price with a fraction such as "4 xx/yy" or "3 5/8"
    public static double fractionToDouble(String num) {
        double  integer = 0.0;
        double  fraction = 0.0;

        if (isFraction(num)) {
            String  fractionStr;

            //  First parse the price
            int space = num.indexOf(" ");
            // Without a space the whole text is the fraction, so "5/8" gives 0.625.
            if (space == -1) {
                fractionStr = num;
                integer = 0;
            }
            else {
                fractionStr = num.substring(space + 1);
                integer = Double.parseDouble(num.substring(0, space));
            }

            //  Now parse the fraction "x/y"
            int slash = fractionStr.indexOf("/");
            // For "3 5/8" the numerator is "5" and the denominator "8", giving 3 + 0.625 = 3.625;
            // a zero denominator gives Infinity or NaN under double division.
            String  numerator = fractionStr.substring(0, slash);
            String  denominator = fractionStr.substring(slash + 1);

            //  Compute result
            fraction = Double.parseDouble(numerator) / Double.parseDouble(denominator);
        }
        else {
            integer = Double.parseDouble(num);
        }

        return (integer + fraction);
    }

    public static boolean isFraction(String num) {
        int slash = num.indexOf("/");
        // A slash at index 0, as in "/8", does not count as a fraction, so such text goes to
        // Double.parseDouble and throws.
        return slash > 0;
    }

    public String   toString() {
        String               showStr = " SYMBOL=" + this.getSymbol();
        int fid;
        // The field order follows the key set and is unspecified.
        Integer idkeys[] = this.getAllFieldsIDKey();
        for (int i = 0; i < idkeys.length; i++) {
            fid = idkeys[i].intValue();
            showStr = showStr + "**" + LevelOneData.fieldIDtoName(fid) + "=" + get(fid);
        }
        return showStr;
    }

    public static String  fieldIDtoName(int fid) {
        return FieldIds.getUniversalFieldName(fid);
    }

    public static double strToDouble(String str) {
        if (str != null && !str.equals("")) {

            // Text from "<" onward is cut, so "12.5<x" gives 12.5, and the fraction check below is
            // skipped.
            int at = str.indexOf("<");
            if(at != -1 )
            {
                str = str.substring(0,at);
                return Double.parseDouble(str);
            }

            // is32ndsFormat accepts any slash, so "3 5/8" is parsed as 3.625 even though the
            // denominator is not 32.
            if(LevelOneData.is32ndsFormat(str))
            	return LevelOneData.parse32nds(str);
            else
            	return Double.parseDouble(str);
        }

        return 0;
    }

    /**
     * These are the open, prior close, high, low and volume ids read by the summary getters.
     */
    public static boolean   isSummaryField(int fid) {
        return
            fid == 35
            || fid == 113
            || fid == 18
            || fid == 22
            || fid == 52
            ;
    }

    /*
     * STOCK AND OPTION COMMON FIELDS ABOVE, THE FOLLOWING NEED TO SEPARATE but also leave them here
     *
     */
    private void setAllFields(Quote quote)
    {
        // Every raw field is first copied under its id as a string key; the later setValue calls
        // replace fields 2 and 7 with decoded condition characters, and 51 and 52 with parsed
        // numbers when those are nonzero, so this order must be kept.
        int fid;
        Integer idkeys[] = getAllFieldsIDKey();
        for (int i = 0; i < idkeys.length; i++)
        {
            fid = idkeys[i].intValue();

            quote.setValue( Integer.toString(fid), get(fid) );
        }

        quote.setValue(String.valueOf(2), getBidCondition());
        quote.setValue(String.valueOf(7), getAskCondition());

        double cumValue = getCumulativeValue();
        if( cumValue != 0 )
        {
            quote.setValue(String.valueOf(51), "" + cumValue );
        }
        double cumVol = getCumulativeVolume();
        if( cumVol != 0 )
        {
            quote.setValue(String.valueOf(52), "" + cumVol );
        }
    }

    public Integer[] getAllFieldsIDKey() {
        // This takes a snapshot of the keys; fields added at the same time may be missed.
        return fieldContentsMap.keySet().toArray((new Integer[fieldContentsMap.size()]));
    }

    public int getSizeMultiplier(Quote quote, Security security)
    {
        //  An explicit trade size factor field takes precedence
        if (fieldContentsMap.containsKey(793))
        {
            // Field 793, when present, overrides everything else; a value that is not an integer
            // makes parseInt throw.
            return Integer.parseInt((String)fieldContentsMap.get(793));
        }

        String exch = getExchange(security);
        // For exchange TO or TV, a prior close from 0 up to 0.1 gives 1000 and one from 0.1 up to
        // 1 gives 500, so 0.05 gives 1000; any other price, including a negative one, falls
        // through to 100.
        if ("TO".equalsIgnoreCase(exch) || "TV".equalsIgnoreCase(exch))
        {
            double price = quote.getPriorClose();
            if (price >= 0 && price < .1)
                return 1000;
            else if (price >= .1 && price < 1)
                return 500;
        }

        return 100;
    }

    private static String getExchange(Security security)
    {
        String exch = null;
        try
        {
            // The exchange is the text after the last dot of the "activ" ticker, so "ABC.TO" gives
            // "TO"; with no dot, or on an exception, the result is null.
            int index = security.getTickerSymbol("activ").lastIndexOf(".");
            if (index != -1)
            {
                exch = security.getTickerSymbol("activ").substring(index + 1);
            }
        }
        catch (Exception ex)
        {
            Log.error("ActivQuoteMessage", "getExchange", ex);
        }

        return exch;
    }

    public String getDelta()
    {
        return get(935);
    }

    public String getGamma()
    {
        return get(936);
    }

    public String getRho()
    {
        return get(937);
    }

    public String getTheta()
    {
        return get(939);
    }

    public String getVega()
    {
        return get(938);
    }

    public String getOpenInterest()
    {
        return get(134);
    }
    
	public String getAskVolatility()
	{
		return get(6502);
	}

    public String getBidVolatility()
    {
        return get(6501);
    }

    public String getLastVolatility()
    {
        return get(-1);
    }

    public String getMidVolatility()
    {
        return get(6521);
    }
    
    public String getChangePercentage()
    {
    	return get(55);
    }    

	public String getDisplayName()
	{
		return get(311);
	}

	// OPTION
	public double getStrikePrice()
  {
  	// The strike uses the same parsing as other prices, so fractions and "<" suffixes are handled.
  	return strToDouble(get(362));
  }

	public Date getOptionExpiry()
	{
		Date expiryDateObj = null;
		String expiryDate 	= get(280);
		try
		{
			if( expiryDate == null )
			{
				return null;
			}
  			// SimpleDateFormat is not thread-safe, so the shared static instance is locked while
  			// it parses; text that does not match yyyy-MM-dd leaves the result null.
  			synchronized (expiryDateformat)
  			{
  				expiryDateObj = expiryDateformat.parse(expiryDate);
  			}
		}
		catch(Exception pe)
		{
			System.out.println("Unable to parse ExpiryDate " + expiryDate + " for " + this.symbol);
		}
		return expiryDateObj;
	}

	public Option.OptionType getOptionType()
	{
		Option.OptionType optType 	= null;
		String optTypeStr			= get(329);
		// "C" maps to CALL and "P" to PUT; any other value, or a missing field, returns null.
		if( optTypeStr != null && optTypeStr.equals("C"))
		{
			optType = Option.OptionType.CALL;
		}
		else if( optTypeStr != null && optTypeStr.equals("P"))
		{
			optType = Option.OptionType.PUT;
		}
		return optType;
	}

	/**
	 * This single instance is shared by all instances of the class, which is why getOptionExpiry
	 * synchronizes on it.
	 */
	private static SimpleDateFormat expiryDateformat = new SimpleDateFormat("yyyy-MM-dd");


	public static boolean is32ndsFormat(String str)
	{
		int index = str.indexOf("/");
		if( index == -1 )
			return false;
		else
			return true;
	}
	public static double parse32nds(String str)
	{
		// The text is split on whitespace; with exactly two tokens the first is the whole part,
		// otherwise the whole part is 0 and the first token is taken as the fraction, so "1 2 3/4"
		// throws because "1" has no slash.
		StringTokenizer st = new StringTokenizer(str);
        String  str_intPart = "";
        String  str_fractPart = "";

		if( st.countTokens() != 2 )
		{
			str_intPart = "0";
		}
		else
		{
			str_intPart = st.nextToken();
		}

		str_fractPart = st.nextToken();

		st = new StringTokenizer(str_fractPart, "/");
		int index = str_fractPart.indexOf("/");
		String  str_numerator = "";
		String  str_denominator = "";

		if( index == -1 )
			throw new IllegalArgumentException(str_fractPart + " of " + str + " is not a fraction");

		str_numerator = str_fractPart.substring(0,index);
		str_denominator = str_fractPart.substring(index+1);
		double decimalPart = Double.parseDouble(str_numerator)/Double.parseDouble(str_denominator);
		decimalPart = Fields.format_double(decimalPart, 4);

		double intergerPart = Double.parseDouble(str_intPart);
		return (intergerPart+decimalPart);

	}

     public void clear()
     {
     	// Only the fields are removed; the symbol, id and event type keep their values.
     	fieldContentsMap.clear();
     }
}
