package com.brirador.sahara.quotefeed.comstock.level2;

public class CBoTLevel2ExchangeMessageDecoder extends
		Level2ExchangeMessageDecoder {

	private String className = "CBoTLevel2ExchangeMessageDecoder";

	/**
	 * Updates the Quote Book.  For CBoT Level2 symbols we will let market
	 * makers remove their quotes from the quote book if they send a
	 * message with a zero bid size or a zero ask size.  The current
	 * Level2 data is reset afterwards in every case.
	 */
	protected void updateQuoteBook() {
		// only touch the book if we have both a book and a Level2 object.
		if ((this.quoteBook != null) && (this.l2Data != null)) {
			// if the ask size is zero, remove the asker from the quote
			// book, otherwise update its ask quote if the ask changed.
			if (l2Data.getAskSize() <= 0)
				quoteBook.removeAsk(l2Data.getMarketMaker());
			else if (l2Data.askUpdate) {
				// The update happens only if the ask changed. A positive size with no ask change
				// leaves the book entry as it is.
				quoteBook.updateAskQuote(l2Data.getSource(),
						l2Data.getMarketMaker(), 
						l2Data.getSymbol(),
						l2Data.getAsk(), l2Data.getAskSize());
			}
			
			// if the bid size is zero, remove the bidder from the quote
			// book, otherwise update its bid quote if the bid changed.
			if (l2Data.getBidSize() <= 0)
				quoteBook.removeBid(l2Data.getMarketMaker());
			else if (l2Data.bidUpdate) {
				quoteBook.updateBidQuote(l2Data.getSource(),
						l2Data.getMarketMaker(), 
						l2Data.getSymbol(),
						l2Data.getBid(), l2Data.getBidSize());
			}
		}
		// This runs even when the book or the Level2 data is null, so no field values carry over
		// into the next message.
		resetLevel2Data();
	}
}
