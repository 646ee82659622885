/*
 * Callback contract for feed events: quote messages for level one, level two and options, each
 * except the option level-two call carrying an action code, plus connect and disconnect notices.
 */
package com.brirador.sahara.quotefeed.activJava;

import com.brirador.sahara.quotefeed.level2.Level2Quote;

public interface IActivQuoteListener
{
	void		onQuoteMessage(String msg, short action);
	void		onLevel2QuoteMessage(Level2Quote level2Quote, short action);
	void		onOptionQuoteMessage(String optionSymbol, String underlying, String activSymbol, short action);
	void		onOptionLevel2QuoteMessage(String optionSymbol);
	void		onConnect();
	void		onDisconnect();

}
