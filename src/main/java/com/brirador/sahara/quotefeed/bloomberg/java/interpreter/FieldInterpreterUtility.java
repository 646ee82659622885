/*
 * Routes each incoming blpapi field to a handler chosen by the field's own name, and falls back to
 * DefaultFieldInterpreter for names that have no handler. The private constructor builds the
 * handlers once, and they are shared through a single instance created on first use. Two names are
 * handled differently: NAME runs the default handler and then its own handler, and
 * SEC_SHORT_SALE_CODE updates RegShoRuleManager instead of the quote.
 */
package com.brirador.sahara.quotefeed.bloomberg.java.interpreter;

import com.bloomberglp.blpapi.Element;
import com.brirador.sahara.quotefeed.Quote;
import com.portware.rules.RegShoRuleManager;

import java.util.HashMap;
import java.util.Map;

public class FieldInterpreterUtility {
	/**
	 * Lookup keys are blpapi field names as returned by field.name(), not the fieldID passed to
	 * processField.
	 */
	private Map<String, BBFieldInterpreter> interpreterByFieldName;
	private BBFieldInterpreter defaultInterpreter;
	private static FieldInterpreterUtility this_;
	private static final String SEC_SHORT_SALE_CODE = "SEC_SHORT_SALE_CODE";
	
	public static FieldInterpreterUtility getInstance() {
		if (this_ == null) {
			this_ = new FieldInterpreterUtility();
		}
		return this_;
	}
	
	private FieldInterpreterUtility() {
		interpreterByFieldName = new HashMap<String, BBFieldInterpreter>();

		interpreterByFieldName.put("BID", new BidFieldInterpreter());
		interpreterByFieldName.put("ASK", new AskFieldInterpreter());
		interpreterByFieldName.put("BID_SIZE", new BidSizeFieldInterpreter());
		interpreterByFieldName.put("ASK_SIZE", new AskSizeFieldInterpreter());
		interpreterByFieldName.put("HIGH_TDY", new HighFieldInterpreter());
		interpreterByFieldName.put("LOW_TDY", new LowFieldInterpreter());
		interpreterByFieldName.put("LAST_PRICE", new LastPriceFieldInterpreter());
		interpreterByFieldName.put("SIZE_LAST_TRADE", new LastSizeFieldInterpreter());
		interpreterByFieldName.put("OPEN", new OpenFieldInterpreter());
		interpreterByFieldName.put("VOLUME_TDY", new VolumeFieldInterpreter());
		interpreterByFieldName.put("PX_YEST_CLOSE", new PreviousCloseFieldInterpreter());
		interpreterByFieldName.put("NAME", new DisplayNameFieldInterpreter());
		interpreterByFieldName.put("EXCH_CODE_ASK", new AskExchangeFieldInterpreter());
		interpreterByFieldName.put("EXCH_CODE_BID", new BidExchangeFieldInterpreter());
		interpreterByFieldName.put("EXCH_CODE_LAST", new LastExchangeFieldInterpreter());
		interpreterByFieldName.put("INDUSTRY_GROUP", new IndustryFieldInterpreter());
		interpreterByFieldName.put("INDUSTRY_SECTOR", new SectorFieldInterpreter());
		
		// used for fields without a dedicated interpreter
		defaultInterpreter = new DefaultFieldInterpreter();
	}

	public void processField(Element field, Quote quote, String fieldID, int sizeMultiplier) {
		// A name with no entry gives null here, and that null selects the default handler at the
		// end.
		BBFieldInterpreter interpreter = interpreterByFieldName.get(field.name().toString());

		String fieldName = field.name().toString();
		// NAME first goes through the default handler, which stores the value under its fieldID
		// and extra keys, and then the display name is set as well.
		if( fieldName.equals("NAME")) {
			defaultInterpreter.processField(field, fieldID, quote, sizeMultiplier);
			if( interpreter != null )
				interpreter.processField(field, fieldID, quote, sizeMultiplier);

			return;
		}

		if(fieldName.equals(SEC_SHORT_SALE_CODE))
		{
			String value = field.isNull() ? "" : field.getValueAsString();
			// A null field becomes "" and falls into the else branch, so a null code calls
			// removeRestricted for the quote's symbol, the same as any value other than "A" or
			// "C".
			if(value.equals("A"))
			{
				RegShoRuleManager.setRestrictActivated(new String[]{quote.getSymbol()});
			} else if(value.equals("C"))
			{
				RegShoRuleManager.setRestrictContinued(new String[]{quote.getSymbol()});
			}
			else
			{
				RegShoRuleManager.removeRestricted(new String[]{quote.getSymbol()});
			}
			// Returns without touching the quote, so this field never reaches the generic
			// name/value store.
			return;
		}		
		
		if( interpreter == null ) {
			defaultInterpreter.processField(field, fieldID, quote, sizeMultiplier);			
		} else {
			interpreter.processField(field, fieldID, quote, sizeMultiplier);
		}

		
	}
}
