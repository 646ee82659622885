/*
 * Applies a realtime record update to a Quote. updateQuote walks the supplied fields, matches each
 * field ID against the given DefaultFIDs set and passes the converted value to the shared FID
 * interpreter, which writes it into the quote. The EQUITY and FUTURE instances differ only in how
 * they read the open price from the whole record. The static helpers convert a field according to
 * its type code.
 */
package com.brirador.sahara.quotefeed.rmds;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.fidmap.IFidMapper;
import com.reuters.sfc.realtime.general.RTField;
import com.reuters.sfc.realtime.general.RTIntegerField;
import com.reuters.sfc.realtime.general.RTNumericField;
import com.reuters.sfc.realtime.general.RTPriceField;
import com.reuters.sfc.realtime.general.RTRecord;

import java.util.Enumeration;

public abstract class QuoteUpdateProcessor 
{
	/**
	 * Static, so every processor shares one interpreter taken from the Connector singleton when
	 * the class loads; the Connector must already be usable at that point, because EQUITY and
	 * FUTURE are built during the same class initialization.
	 */
	private static AbstractFIDInterpreter fidInterpreter = Connector.getInstance().getFIDInterpreter();
	private IFidMapper fidMapper = Connector.getInstance().getFidMapper();
	
	protected abstract double getOpenPrice(RTRecord record, DefaultFIDs FIELD_IDS );
	
	/**
	 * recordEnum supplies the fields to apply, while record is read directly only to compute the
	 * open price.
	 */
	public void updateQuote(RTRecord record, Enumeration recordEnum, Quote q, Security security, DefaultFIDs FIELD_IDS) {
		boolean openPriceUpdated = false;
		// Holding the quote's monitor for the whole loop keeps the batch of writes together for
		// any other code that synchronizes on the same quote.
		synchronized (q) {
			while (recordEnum.hasMoreElements()) {
				RTField fld = (RTField) recordEnum.nextElement();
				
				int fid = fld.fid();
				
				if(fid == FIELD_IDS.DSPLY_NAME)
					fidInterpreter.setDisplayName(getString(fld), q);
				else if (fid == FIELD_IDS.TRDPRC_1 )
					fidInterpreter.setLast(getDouble(fld), q);
				else if (fid == FIELD_IDS.HIGH_1)
					fidInterpreter.setDayHigh(getDouble(fld), q);
				else if (fid == FIELD_IDS.LOW_1)
					fidInterpreter.setDayLow(getDouble(fld), q);
				else if (fid == FIELD_IDS.CURRENCY )
					fidInterpreter.setCurrency(getString(fld),q);
				else if (fid == FIELD_IDS.OPEN_PRC || fid == FIELD_IDS.OPEN_1 ) {
					// OPEN_PRC and OPEN_1 can both appear in one batch, and getOpenPrice reads
					// both from the record anyway, so the flag sets the open at most once per
					// call.
					if(!openPriceUpdated) {
						fidInterpreter.setOpen(getOpenPrice(record, FIELD_IDS),q, security);
						openPriceUpdated = true;
					}
				} else if (fid == FIELD_IDS.HST_CLOSE)
					fidInterpreter.setPriorClose(getDouble(fld), q);
				else if (fid == FIELD_IDS.BID)
					fidInterpreter.setBid(getDouble(fld), q);
				else if (fid == FIELD_IDS.ASK)
					fidInterpreter.setAsk(getDouble(fld), q);
				else if (fid == FIELD_IDS.BIDSIZE)
					fidInterpreter.setBidSize(getInt(fld),q, security);
				else if (fid == FIELD_IDS.ASKSIZE)
					fidInterpreter.setAskSize(getInt(fld),q, security);
				else if (fid == FIELD_IDS.ACVOL_1)
					fidInterpreter.setVolume(getLong(fld), q, security);
				else if (fid == FIELD_IDS.TRDVOL_1)
					fidInterpreter.setLastSize(getInt(fld),q);
				else {
					//Any other FID is passed on under its mapped name.
					fidInterpreter.setValue(fidMapper.getPortwareFID(security, Integer.toString(fid)), fld.string(), q);
				}
			}
		}
	}
	
	public static QuoteUpdateProcessor EQUITY = new QuoteUpdateProcessor()
	{
		protected double getOpenPrice(RTRecord record, DefaultFIDs FIELD_IDS)
		{
			// Equities take the open from OPEN_PRC alone.
			RTField openPriceField = record.field(FIELD_IDS.OPEN_PRC);
			return getDouble(openPriceField);	
		}
		
	};
	
	public static QuoteUpdateProcessor FUTURE = new QuoteUpdateProcessor()
	{
		protected double getOpenPrice(RTRecord record, DefaultFIDs FIELD_IDS)
		{
			// A field missing from the record counts as 0, and a positive OPEN_1 wins. For
			// example, OPEN_PRC 101.5 with OPEN_1 0 gives 101.5, while OPEN_1 102 gives 102.
			double openPrice1 = 0, openPrice2 = 0;
			RTField openPriceField = record.field(FIELD_IDS.OPEN_PRC);
			RTField openPrice2Field = record.field(FIELD_IDS.OPEN_1);
		
			if( openPriceField != null )
				openPrice1 = getDouble(openPriceField);
			if( openPrice2Field != null )
				openPrice2 = getDouble(openPrice2Field);
			if( openPrice2 > 0 )
				return openPrice2;
			
			return openPrice1;
		}
	};
	
	//Field type codes as returned by RTField.type()
	public static double getDouble(RTField fld) {
		double d = 0.0;
		switch (fld.type()) {
		case 2:
			d = ((RTNumericField) fld).toDouble();
			break;
		case 1:
			d = ((RTIntegerField) fld).toInteger();
			break;
		case 4:
			d = ((RTPriceField) fld).toDouble();
			break;
		case 5:
			// A string that does not parse as a number throws NumberFormatException out to the
			// caller; unlisted type codes leave 0.
			d = Double.parseDouble(fld.string());
			break;
		case 9:
			d = Double.parseDouble(fld.string());
			break;
		default:
			break;
		}
		return d;
	}
	
	public static int getInt(RTField fld) {
		int i = 0;
		switch (fld.type()) {
		case 2:
			i = ((RTNumericField) fld).toInteger();
			break;
		case 1:
			i = ((RTIntegerField) fld).toInteger();
			break;
		case 4:
			// Only the whole part of a price is kept, so 12.75 becomes 12.
			i = (int) ((RTPriceField) fld).wholePart();
			break;
		case 5:
			i = Integer.parseInt(fld.string());
			break;
		case 9:
			i = Integer.parseInt(fld.string());
			break;
		default:
			break;
		}
		return i;
	}
	
	public static long getLong(RTField fld) {
		long i = 0L;
		// Only type codes 2, 1 and 4 are converted; any other code, including 5 and 9, yields 0.
		switch (fld.type()) {
		case 2:
			i = ((RTNumericField) fld).toLong();
			break;
		case 1:
			i = ((RTIntegerField) fld).toLong();
			break;
		case 4:
			i = (long) ((RTPriceField) fld).wholePart();
			break;
		default:
			break;
		}
		return i;
	}
	
	public static String getString(RTField fld) {
		return fld.string();
	}
	
}
