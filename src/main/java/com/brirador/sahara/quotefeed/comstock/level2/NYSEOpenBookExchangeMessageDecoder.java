package com.brirador.sahara.quotefeed.comstock.level2;

import com.brirador.sahara.quotefeed.level2.Level2Data;

/**
*
* NYSE OpenBook L2 messages decoder.
* The main difference between NYSE Open Book and NYSE is that Open book counts for size==0.
* In this case you must remove corresponding marketmaker data from quotbook.
*
*/
public class NYSEOpenBookExchangeMessageDecoder extends Level2ExchangeMessageDecoder {
	private String className = "NYSELevel2ExchangeMessageDecoder";

	/**
	 * Updates appropriate quoteBook.
	 */
	protected void updateQuoteBook() {
		if(quoteBook!=null && l2Data!=null ) {
				// remove marketmaker from book:
				if( "0".equals( l2Data.getStatus() ) ) {
					removeMarketMaker( quoteBook, l2Data.getMarketMaker() );
				} else {
					// OpenBook:
					// remove ask if size == 0
					if( l2Data.getAskSize() <= 0 ) {
						quoteBook.removeAsk( l2Data.getMarketMaker() );
					} else if( l2Data.askUpdate ) {
						quoteBook.updateAskQuote( l2Data.getSource(), l2Data.getMarketMaker(), l2Data.getSymbol(), l2Data.getAsk(), l2Data.getAskSize() );
					}

					if( l2Data.getBidSize() <= 0 ) {
						// remove bid if size == 0
						quoteBook.removeBid( l2Data.getMarketMaker() );
					} else if( l2Data.bidUpdate ) {
						quoteBook.updateBidQuote( l2Data.getSource(), l2Data.getMarketMaker(), l2Data.getSymbol(), l2Data.getBid(), l2Data.getBidSize() );
					}
				}
		}
	}

	/**
	 * Returns new extended level2Data instance
	 * @param symbol
	 * @return
	 */
	protected Level2Data getLevel2Data(String symbol) {
		// A fresh NYSELevel2Data is built per call, so no field from an earlier message carries
		// over.
		NYSELevel2Data level2 = new NYSELevel2Data();
		level2.setSymbol(symbol);
		return level2;
	}



}
