/*
 * Holds the string keys for message fields as public static Strings, most of them two letters and
 * a few longer, such as MSG_TYPE, with one named constant per key. They are not final, so any code
 * can reassign them at run time. DEFAULT_FIELDS gathers eleven of them for use when a caller names
 * no fields of its own.
 */
package com.brirador.sahara.quotefeed.nyfix;

/**
 * A <code>Fields</code> holds values for all defined field IDs.
 */
public class Fields
{
	 /** FIX protocol-like field IDs.*/
    public static String MessageType = "MSG_TYPE";
    /**
     * REC_STATUS and REC_TYPE are longer keys in the same style as MSG_TYPE, unlike the two-letter
     * IDs that follow.
     */
    public static String RecordStatus = "REC_STATUS";
    public static String RecordType = "REC_TYPE";
    public static String EventType = "ET";
    public static String NYFIXTime = "LD";
    public static String PriceRepresentation = "PA";
    public static String Region = "RA";
    public static String Exchange = "EA";
    public static String CurrencyCode = "CC";
    public static String SecurityType = "TA";
    public static String Symbol = "SA";
    public static String TemporarySuffix = "TS";
    public static String TestIndicator = "TI";
    public static String BankruptcyIndicator = "BI";
    /**
     * Trade-related constants begin here and continue through TradeExchange.
     */
    public static String TradeSeqNumber = "NT";
    public static String TradeStatus = "ST";
    public static String PublishedTradeTime = "TT";
    public static String NYFIXTradeTime = "LT";
    public static String SaleConditions = "SC";
    public static String HeldTradeIndicator = "HI";
    public static String StopStockIndicator = "SI";
    public static String TradePrice = "TP";
    public static String TradeVolume = "VA";
    public static String SellerSaleDays = "SS";
    public static String HighPrice = "HP";
    public static String LowPrice = "LP";
    public static String TotalVolume = "TV";
    public static String TradeExchange = "TE";
    public static String MarketCenterCloseIndicator = "MC";
    /**
     * Quote-related constants begin here and continue through UPCIndicator.
     */
    public static String QuoteSequenceNumber = "NQ";
    public static String QuoteStatus = "SQ";
    public static String PublishedQuoteTime = "QT";
    public static String NYFIXQuoteTime = "LQ";
    public static String BidPrice = "BP";
    public static String AskPrice = "AP";
    public static String BidSize = "BS";
    public static String AskSize = "AS";
    public static String BidExchange = "BE";
    public static String BidTick = "BT";
    public static String AskExchange = "AE";
    public static String QuoteCondition = "QC";
    public static String CancelCorrectionIndicator = "QX";
    public static String SettlementCondition = "QS";
    public static String MarketCondition = "QM";
    public static String UPCIndicator = "UP";
    public static String KillReason = "KR";
    public static String ServiceGroup = "GG";
    public static String SecondsInterval = "IS";
    public static String StatusType = "SZ";
    public static String SourceSystemName = "CN";
    public static String DataQuality = "DQ";
    /**
     * These market-maker constants are looked up only by name in the code shown here, so their
     * string values must match the keys in received messages exactly.
     */
    public static String NASDAQMarketMaker = "NA";
    public static String NASDAQBidMM = "NB";
    public static String NASDAQAskMM = "NA";
    public static String MarketMaker = "MM";
    public static String MarketMakerLocation = "ML";
    public static String MarketMakerDesk = "MD";
    public static String FixType = "FA";
    /**
     * Every value in the Original group starts with O.
     */
    public static String OriginalSequenceNumber = "OS";
    public static String OriginalTradePrice = "OP";
    public static String OriginalTradeStatus = "OX";
    public static String OriginalSaleConditions = "OC";
    public static String OriginalCurrency = "OM";
    public static String OriginalTradeVolume = "OV";
    public static String OriginalSellersSaleDays = "OD";
    public static String OriginalStopStockIndicator = "OI";
    /**
     * Every value in the Corrected group starts with F, and the letter after it matches the
     * Original constant of the same role; for example, OX pairs with FX and OV pairs with FV.
     */
    public static String CorrectedPrice = "FP";
    public static String CorrectedTradeStatus = "FX";
    public static String CorrectedSaleConditions = "FC";
    public static String CorrectedCurrency = "FM";
    public static String CorrectedTradeVolume = "FV";
    public static String CorrectedSellersSaleDays = "FD";
    public static String CorrectedStopStockIndicator = "FI";
    /**
     * Every value in the Consolidated group starts with C.
     */
    public static String ConsolidatedExchange = "CE";
    public static String ConsolidatedLastPrice = "CP";
    public static String ConsolidatedTradeStatus = "CX";
    public static String ConsolidatedCurrency = "CM";
    public static String ConsolidatedHighPrice = "CH";
    public static String ConsolidatedLowPrice = "CL";
    public static String ConsolidatedTotalVolume = "CT";
    /**
     * The Participant constants all start with P: PP, PV and PT.
     */
    public static String ParticipantLastPrice = "PP";
    public static String ParticipantTotalVolume = "PV";
    public static String ParticipantTick = "PT";
    /**
     * These three are the last IDs before DEFAULT_FIELDS.
     */
    public static String SequenceNumber = "SN";
    public static String ControlCategory = "CA";
    public static String SequenceReset = "SR";

    // Declared after the field IDs so that they are initialized when this array is built
    public static final String [] DEFAULT_FIELDS = { 
        Fields.Symbol, Fields.SecurityType, Fields.Exchange, 
        Fields.TradePrice, Fields.TradeVolume, 
        Fields.BidPrice, Fields.AskPrice, Fields.BidSize, Fields.AskSize, 
        Fields.BidExchange, Fields.AskExchange };
}
