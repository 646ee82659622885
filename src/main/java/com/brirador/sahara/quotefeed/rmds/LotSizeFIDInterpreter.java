package com.brirador.sahara.quotefeed.rmds;

import com.brirador.base.Security;
import com.brirador.utils.SecurityMaster;

/**
 * Lets a multiplier value stand for the security's lot size instead of a literal number.
 */
public class LotSizeFIDInterpreter extends TriarchFIDInterpreter {

	@Override
	protected int parseMultiplierValue(String value, Security security) {
		// identifier 14 means the multiplier is the security's lot size
		if(SecurityMaster.getIdentifier(value.trim()) == 14) {
			return security.getLotSize();
		}
		// Any other value must be a plain integer; otherwise parseInt throws
		// NumberFormatException.
		return Integer.parseInt(value
				.trim());
	}

}
