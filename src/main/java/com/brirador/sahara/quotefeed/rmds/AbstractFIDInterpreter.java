package com.brirador.sahara.quotefeed.rmds;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.split.QuotePropertyFilter;
import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;
import com.brirador.utils.properties.PropertyFile;
import com.portware.rules.RegShoRuleManager;
import com.reuters.sfc.realtime.general.RTField;
import com.reuters.sfc.realtime.general.RTIntegerField;
import com.reuters.sfc.realtime.general.RTNumericField;
import com.reuters.sfc.realtime.general.RTPriceField;
import com.reuters.sfc.realtime.general.RTRecord;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.IOUtils;

/**
 * Copies record fields onto a Quote. Sizes and volumes are scaled by multipliers found per symbol,
 * then per exchange, then 1, and cached per symbol for the life of the instance.
 */
public abstract class AbstractFIDInterpreter {
    
    public static final String VERSION = "20161123152457000";

    /*
     * Reusable datastructure
     */ 
    public final String SIZE_MULTIPLIER_BY_MARKETS = "SizesForMarkets";
    /**
     * When a security carries a non-blank value under this key, it wins over the exchange entry.
     */
    public static final String QUOTE_SIZE_MULTIPLIER="QUOTESIZEMULTIPLIER";
    /**
     * Exchange to size text; N and O start at 100, and SizeByMarkets entries add to or replace
     * them.
     */
    private Map<String, String> sizesByMarkets;
    /**
     * Never cleared, so a multiplier cached for a symbol holds until a new instance is built.
     */
    private Map<String,Integer> sizeMultiplierMap = new HashMap<String, Integer>();
    
    /** Key is volume multiplier by markets. */
    public final  String VOLUME_MULTIPLIER_BY_MARKETS = "VolumeByMarkets";
    /** Key of the symbol level volume multiplier in SCP. */
    public static final String QUOTE_VOLUME_MULTIPLIER = "QUOTEVOLUMEMULTIPLIER";
    /** Map between exchange and the volume multiplier specified for it. */
    private Map<String, String> volumeByMarkets = new HashMap<String, String>();
    /** Map between symbol and its volume multiplier if specified. */
    private Map<String, Integer> volumeMultiplierMap = new HashMap<String, Integer>();


    /** Trading halt values keyed by FID. */
    private Map<Integer, HashSet<String>> tradingHaltCodes = new HashMap<Integer, HashSet<String>>();

    /**
     * Filter of quote property.
     */
    protected  volatile QuotePropertyFilter quotePropertyFilter;
    
    /** Need to disable it for usecases where the regshorestriction is not sent as part of 
     * data stream **/
    private boolean enableRegShoRestriction = true;
    
    /**
     * Field initialisers run before the constructor body, so this is set before init() runs.
     */
    private final String[] propertyFids = PropertyFile.getInstance().getFIDs().split(",");
    
    /**
     * Returns the array itself, so a caller's changes show in later calls.
     */
    public String[] getPropertyFids() {
        return propertyFids;
    }

    /**
     * getValidFids filters requested FIDs against this list.
     */
    public abstract int[] getFids(Security security);
    public abstract int[] getFids2(Security security);
    public abstract void addFids(Security security, String[] fieldIds);
    public abstract DefaultFIDs getDefaultFIDs (Security security);

    public AbstractFIDInterpreter() {
        // Runs before any subclass constructor body.
        init();
    }

    /**
     * Built-in defaults first, then rmds.properties under the root directory. Any failure is
     * logged and swallowed, so settings read before it are kept and the rest keep their defaults.
     */
    private void init() {
        sizesByMarkets = new HashMap<String,String>();
        // Replaced when SizeByMarkets names the same exchange.
        sizesByMarkets.put("N","100");
        sizesByMarkets.put("O","100");
        
        // Used by isTradingHalted; values must match these strings exactly.
        HashSet<String> tag118Set = new HashSet<String>();
        tag118Set.add("HAI"); // TRADING_HALT_VALUE
        tag118Set.add("236"); // TRADING_HALT_CODE.
        
        HashSet<String> tag131Set = new HashSet<String>();
        tag131Set.add("TH");
        tag131Set.add("59");
        
        tradingHaltCodes.put(118, tag118Set);
        tradingHaltCodes.put(131, tag131Set);
        try {
            String rootDir = PropertyFile.getInstance().getRootDir("C:/PTS");
            String filename = rootDir+ File.separator+"rmds.properties";
            File file = new File(filename); 
            // Skips every file setting; the catch below only logs it.
            if(!file.exists()){
                throw new Exception (filename + "does not exist, please contact admin.");
            }
            Properties p = new Properties();
            BufferedInputStream lBufferedInputStream = null;
            FileInputStream lFileInputStream = null;
            try {
                p.load(lBufferedInputStream = new BufferedInputStream(lFileInputStream = new FileInputStream(file)));
            } finally {
                // closeQuietly ignores null and close errors, so closing both is harmless.
                IOUtils.closeQuietly(lFileInputStream);
                IOUtils.closeQuietly(lBufferedInputStream);
            }
            // Comma-separated EXCH:SIZE pairs, e.g. "N:100,A:10" gives N to 100 and A to 10. A
            // repeated exchange keeps the last value. Nothing is trimmed, so " A" is a different
            // key. A token without ':' throws, ending init before the volume and RegSho settings
            // are read.
            String line = (String) p.get("SizeByMarkets");
            if(line!=null){
                String[] tokens = line.split(",");
                for (int i=0; i < tokens.length; i++) {
                    String token = tokens[i];
                    int index = token.indexOf(":");
                    String exch = token.substring(0, index);
                    String size = token.substring(index+1);
                    sizesByMarkets.put(exch, size);
                }
            } else {
                Log.debug(this.getClass().getName(), "init", "SizeByMarkets is not set");
            }

            // Same EXCH:VALUE format and edge cases as SizeByMarkets; exchanges not listed get 1.
            volumeByMarkets = new HashMap<String, String>();
            String volumeByMarketsConfig = (String) p.get(VOLUME_MULTIPLIER_BY_MARKETS);
            if(volumeByMarketsConfig != null){
                String[] tokens = volumeByMarketsConfig.split(",");
                for (int i=0; i < tokens.length; i++) {
                    String token = tokens[i];
                    int index = token.indexOf(":");
                    String exch = token.substring(0, index);
                    String size = token.substring(index+1);
                    volumeByMarkets.put(exch, size);
                }
            } else {
                Log.debug(this.getClass().getName(), "init", "VolumeByMarkets is not set");
            }
            
            // True when absent; only a non-blank value goes through PropertyFile.isTrue.
            String regShoRestriction = p.getProperty("enableRegShoRestriction", "true");
            if(!StringUtils.isNullOrWhitespace(regShoRestriction)) {
                enableRegShoRestriction = PropertyFile.isTrue(regShoRestriction);
            }
            
        } catch (Exception ex) {
            // Swallowed so construction does not fail on config.
            Log.error(this.getClass().getName(), "init", ex);
        }
    }

    public void setQuotePropertyFilter(QuotePropertyFilter filter){
        this.quotePropertyFilter = filter;
    }
    
    /**
     * Updates the quote from all elements of a newly arrived record and
     * checks the short sale restriction if enabled.
     */
    public void processRecordSync(RTRecord record, Quote quote, Security security, QuoteUpdateProcessor updateProcessor) {
    	DefaultFIDs dfids = this.getDefaultFIDs(security);
        // Every element of the record, unlike processUpdateComplete.
        updateProcessor.updateQuote(record, record.elements(), quote, security, dfids);
        // After the quote update, and only when rmds.properties has not turned it off.
        if(enableRegShoRestriction)
            updateTradingStatus(record, quote, dfids);
    }
    
    /**
     * Updates the quote from the updated elements of a record and
     * checks the short sale restriction if enabled.
     */
    public void processUpdateComplete(RTRecord record, Quote quote, Security security, QuoteUpdateProcessor updateProcessor) {
    	DefaultFIDs dfids = this.getDefaultFIDs (security);
        // Only the elements changed by this update.
        updateProcessor.updateQuote(record, record.updatedElements(), quote, security, dfids);
        if(enableRegShoRestriction)
            updateTradingStatus(record, quote, dfids);
    }
    
    protected double getDouble (RTField fld) {
        double d = 0.0;
        // Type codes not listed leave 0.0. Types 5 and 9 parse the text, so non-numeric text
        // throws NumberFormatException.
        switch(fld.type()) {
            case 1: 
                d = (double) ((RTIntegerField) fld).toInteger();
                break;
            case 2: 
                d = ((RTNumericField) fld).toDouble();
                break;
            case 4: 
                d = ((RTPriceField) fld).toDouble();
                break;
            case 5: 
                d = Double.parseDouble(fld.string());
                break;
            case 9: 
                d = Double.parseDouble(fld.string());
                break;
        }
        return d;
    }
    
    protected int getInt (RTField fld) {
        int i = 0;
        // Same codes as getDouble; codes not listed give 0. Integer.parseInt rejects decimal text
        // such as "12.5".
        switch(fld.type()) {
            case 1: 
                i = (int) ((RTIntegerField) fld).toInteger();
                break;
            case 2: 
                i = (int) ((RTNumericField) fld).toInteger();
                break;
            case 4: 
                i = (int) ((RTPriceField) fld).wholePart();
                break;
            case 5: 
                i = Integer.parseInt(fld.string());
                break;
            case 9: 
                i = Integer.parseInt(fld.string());
                break;
        }
        return i;
    }
    
    protected String getString (RTField fld) {
        return fld.string();
    }
    
    /** Set the last on the property filter. */
    protected void setLast(double last, Quote q) {
        // With no filter the value goes straight to the quote; otherwise the filter sets it. Each
        // setter below follows this.
        if (quotePropertyFilter == null) {
            q.setLast(last);
        } else {
            quotePropertyFilter.setLast(q, last);
        }
    }

    /** Set the day high on the property filter. */
    protected void setDayHigh(double high, Quote q) {
        if (quotePropertyFilter == null) {
            q.setDayHigh(high);
        } else {
            quotePropertyFilter.setDayHigh(q, high);
        }
    }
    
    /** Set the day low on the property filter. */
    protected void setDayLow(double low, Quote q) {
        if (quotePropertyFilter == null) {
            q.setDayLow(low);
        } else {
            quotePropertyFilter.setDayLow(q, low);
        }
    }

    /** Set the currency on the property filter. */
    protected void setCurrency(String ccy, Quote q) {
        if (quotePropertyFilter == null) {
            q.setCurrency(ccy);
        } else {
            quotePropertyFilter.setCurrency(q, ccy);
        }
    }

    /** Set the prior close on the property filter. */
    protected void setPriorClose(double priorClose, Quote q) {
        if (quotePropertyFilter == null) {
            q.setPriorClose(priorClose);
        } else {
            quotePropertyFilter.setPriorClose(q, priorClose);
        }
    }
    
    /** Set the bid on the property filter. */
    protected void setBid(double bid, Quote q) {
        if (quotePropertyFilter == null) {
            q.setBid(bid);
        } else {
            quotePropertyFilter.setBid(q, bid);
        }
    }

    /** Set the ask on the property filter. */
    protected void setAsk(double ask, Quote q) {
        if (quotePropertyFilter == null) {
            q.setAsk(ask);
        } else {
            quotePropertyFilter.setAsk(q, ask);
        }
    }

    /** Set the value on the property filter. */
    protected void setValue(String fid, String fidString, Quote q) {
        if (quotePropertyFilter == null) {
            q.setValue(fid, fidString);
        } else {
            quotePropertyFilter.setValue(q, fid, fidString);
        }
    }

    /** Set the bid size on the property filter. */
    protected void setBidSize(int size, Quote q, Security security) {
        // Only security type 1 is scaled, e.g. size 5 on N with the default 100 gives 500. The int
        // product wraps past Integer.MAX_VALUE.
        if(security.getSecurityType() == 1){
            int sizeMultiplier = getSizeMultiplier(security);
            if (quotePropertyFilter == null) {
                q.setBidSize(size*sizeMultiplier);
            } else {
                quotePropertyFilter.setBidSize(q, size*sizeMultiplier);
            }
        } else {
            if (quotePropertyFilter == null) {
                q.setBidSize(size);
            } else {
                quotePropertyFilter.setBidSize(q, size);
            }
        }
    }

    /** Set the ask size on the property filter. */
    protected void setAskSize(int size, Quote q, Security security) {
        // Same scaling rule as setBidSize.
        if(security.getSecurityType() == 1){
            int sizeMultiplier = getSizeMultiplier(security);
            if (quotePropertyFilter == null) {
                q.setAskSize(size*sizeMultiplier);
            } else {
                quotePropertyFilter.setAskSize(q, size*sizeMultiplier);
            }
        } else {
            if (quotePropertyFilter == null) {
                q.setAskSize(size);
            } else {
                quotePropertyFilter.setAskSize(q, size);
            }
        }
    }
    
    /** Set the volume on the property filter. */
    protected void setVolume(long size, Quote q, Security security) {
        // Every security type is scaled, unlike sizes. The product is computed as long, e.g. 2000
        // with a multiplier of 10 gives 20000.
        int volumeMultiplier = getVolumeMultiplier(security);
        if (quotePropertyFilter == null) {
            q.setVolume(size*volumeMultiplier);
        } else {
            quotePropertyFilter.setVolume(q, size*volumeMultiplier);
        }
    }

    /** Set the last size on the property filter. */
    protected void setLastSize(int size, Quote q) {
        if (quotePropertyFilter == null) {
            q.setLastSize(size);
        } else {
            quotePropertyFilter.setLastSize(q, size);
        }
    }
    
    /** Set the open on the property filter. */
    protected void setOpen(double open, Quote q, Security security) {
        if (quotePropertyFilter == null) {
            q.setOpen(open);
        } else {
            quotePropertyFilter.setOpen(q, open);
        }
    }

    /** Set the display name on the property filter. */
    protected void setDisplayName(String displayName, Quote q) {
        // Only the first non-empty name is kept; later ones are ignored.
        if (q.getDisplayName().length() == 0) {
            if (quotePropertyFilter == null) {
                q.setDisplayName(displayName);
            } else {
                quotePropertyFilter.setDisplayName(q, displayName);
            }
        }
    }
    
    /**
     * Get a list of valid fids. 
     * @param security
     * @param fieldIds
     * @return the given FIDs not already subscribed for the security
     */
    protected int[] getValidFids(Security security, String[] fieldIds) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        int[] fids = getFids(security);
        // A null fieldIds throws NullPointerException here.
        int length = fieldIds.length;
        for (int i = 0; i < length; i++) {
            boolean contains = false;
            try {
                // Not a numeric FID, so it is dropped before parsing and not logged.
                if( fieldIds[i] != null && 
                    fieldIds[i].equals("StaleStatus")) continue;
                // Non-numeric or null entries throw NumberFormatException; the catch logs and
                // drops only that entry.
                int fid = Integer.parseInt(fieldIds[i]);
                int l = fids.length;
                for (int j = 0; j < l; j++) {
                    if (fids[j] == fid) {
                        contains = true;
                        break;
                    }
                }
                if( !contains ) {
                    // Repeats in fieldIds are kept: "22","22" gives 22, 22 when 22 is not in
                    // getFids.
                    list.add(new Integer(fid));
                }
            } catch (Exception e) {
                Log.error("AbstractFIDInterpreter", "getValidFids", "Invalid FID: "+fieldIds[i], e);
            }
        }
        int[] _fids = new int[list.size()];
        int length1 = _fids.length;
        for (int i = 0; i < length1; i++) {
            _fids[i] = list.get(i).intValue();
        }
        return _fids;
    }
    
    void print(int[] fids){
        StringBuffer sb = new StringBuffer();
        for(int i=0;i<fids.length;i++){
            sb.append(fids[i]+",");
        }
        Log.debug("AbstractFidInterpreter","",sb.toString());
    }
    
    public boolean validUpdate(RTRecord record, Security security) {
        // Accepts every update unless a subclass overrides this.
        return true;
    }
    
    /**
     * Get the size mulitplier for the given security.  Cache the
     * result in a local hashmap so that we don't have to do this
     * every time is called.  The sizes by markets, as well as symbols
     * will be read in only once, and stored in an internal structure */
    private int getSizeMultiplier(Security security) {

        // first check if we have the symbol in the map first
        Integer sizeMultiplier = sizeMultiplierMap.get(security.getSymbol());
        // Keyed by symbol alone, so securities sharing a symbol share the first multiplier found.
        if(sizeMultiplier!=null) return sizeMultiplier.intValue();

        //Now let's check if we have a SCP mapping defined
        String sizeMultString = security.getValue(QUOTE_SIZE_MULTIPLIER);
        if (!StringUtils.isNullOrWhitespace(sizeMultString)) {
            // Non-numeric text throws out to the caller and is not cached, so it is parsed again
            // next time.
            int symbolLevelMultiplier = Integer.parseInt(sizeMultString.trim());
            sizeMultiplierMap.put(security.getSymbol(), symbolLevelMultiplier);
            return symbolLevelMultiplier;
        }
       
        // ok grab the exchange information and get the size multiplier value
        String exch = getExchange(security);
        String size_str = sizesByMarkets.get(exch);
        // A missing or blank exchange entry means no scaling.
        if(StringUtils.isNullOrWhitespace(size_str)) {
            size_str = "1";
        }
        int value = 1;
        try {
            // A failure leaves 1, and that 1 is cached, so the warning appears once per symbol.
            value = parseMultiplierValue(size_str, security);
        } catch (Exception e) {
        	Log.warning(this.getClass().getName(), "getSizeMultiplier()", "Unable to fetch size multiplier for " + security.getSymbol() + ". Using a default value of 1");
        }

        sizeMultiplierMap.put(security.getSymbol(), value);            
        return value;
    }
    
    /**
     * Parses a configured multiplier value. Subclasses may override this
     * to interpret the value differently.
     * 
     * @param value
     * @param security
     * @return the multiplier
     * @throws NumberFormatException
     */
    protected int parseMultiplierValue(String value, Security security) {
        // Surrounding spaces are allowed: " 100 " gives 100, while "1.5" throws.
        return Integer.parseInt(value.trim());
    }
    
    /**
     * Get the volume multiplier for the given security.  The volume multiplier is retrieved
     * from the exchange. If not specified, is set to 1.  The values is also cached so that
     * next time the same multiplier is used.
     */
    private int getVolumeMultiplier(Security security) {
        // first check if we have the symbol in the map first
        Integer multiplier = volumeMultiplierMap.get(security.getSymbol());
        // Same order, caching and failure rules as getSizeMultiplier, using QUOTEVOLUMEMULTIPLIER
        // and volumeByMarkets.
        if(multiplier!=null) {
            return multiplier;
        }

        //Now let's check if we have a SCP mapping defined
        String volumeMultString = security.getValue(QUOTE_VOLUME_MULTIPLIER);
        if (!StringUtils.isNullOrWhitespace(volumeMultString)) {
            int symbolLevelMultiplier = Integer.parseInt(volumeMultString.trim());
            volumeMultiplierMap.put(security.getSymbol(), symbolLevelMultiplier);
            return symbolLevelMultiplier;
        }

        // ok grab the exchange information and get the size multiplier value
        String exch = getExchange(security);
        String volumeMultiplier = volumeByMarkets.get(exch);
        if(StringUtils.isNullOrWhitespace(volumeMultiplier)) {
            volumeMultiplier = "1";
        }
        int value = 1;
        try {
            value = parseMultiplierValue(volumeMultiplier, security);
        } catch (Exception e) {
        	Log.warning(this.getClass().getName(), "getVolumeMultiplier()", "Unable to fetch volume multiplier for " + security.getSymbol() + ". Using a default value of 1");
        }
        volumeMultiplierMap.put(security.getSymbol(), value);            
        return value;
    }

    /**
     * Get the exchange from the security object. 
     */
    private String getExchange(Security security){
    	String exch = security.getExchange(); 
    	// Falls back to the text after the last dot of the ticker, e.g. "ABC.N" gives "N"; with no
    	// dot lastIndexOf is -1, so the whole ticker is used.
    	if(exch==null || "".equals(exch)){
    		int index = security.getTickerSymbol().lastIndexOf(".");
    		exch = security.getTickerSymbol().substring(index+1);
    	}
    	return exch;
    }

    /** Check the record for a short sale restriction  */
    public void updateTradingStatus(RTRecord rtRecord, Quote quote, DefaultFIDs FIELD_IDS) {
      // Nothing changes when this field is absent. "E" activates the restriction and "C" continues
      // it; any other value removes it.
      RTField shortSaleField = rtRecord.field(1044);
      if(shortSaleField != null) {
          String restrictionStatus = shortSaleField.string();
          if(ShortSale_Restriction.INEFFECT.getStatusCode().equals(restrictionStatus)){
              RegShoRuleManager.setRestrictActivated(new String[]{quote.getSymbol()});

          } else if(ShortSale_Restriction.CONTINUED.getStatusCode().equals(restrictionStatus)){
              RegShoRuleManager.setRestrictContinued(new String[]{quote.getSymbol()});

          } else {
              RegShoRuleManager.removeRestricted(new String[]{quote.getSymbol()});
          }
      }
  }
    
  public enum ShortSale_Restriction {
      
      /**
       * updateTradingStatus removes the restriction for any code other than C and E, not only for
       * this one.
       */
      CONTINUED("C"), INEFFECT("E"), NOTINEFFECT(""); // Need to verify the null status 

      private final String statusCode;

        private ShortSale_Restriction(String statusCode) {
            this.statusCode = statusCode;
        }

        public String getStatusCode() {
            return statusCode;
        }
  }

  /**
   * Check if the stock is halted or not and then return the boolean value.
   * @param field
   * @return true if the field carries a trading halt value
   */
  private boolean isTradingHalted(RTField field){
    // Halted only when the field's FID has a set here and its string is in that set, e.g. FID 131
    // with "TH".
    if(field == null) return false;
    int fid = field.fid();
    if (tradingHaltCodes.containsKey(fid)) {
        String value = field.string();
        if (tradingHaltCodes.get(fid).contains(value))
            return true;
    }
    return false;
}

}
