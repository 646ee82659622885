/*
 * Groups the numeric and string codes of NYFIX feed messages into nested constant interfaces. The
 * listeners in this package compare a message's EventType with EVENT_TPYES values and its
 * SecurityType with SECURITY_TYPE.EQUITY. QUOTE_STATUS and TRADE_STATUS hold single-bit flags that
 * can be combined with | and tested with &, while the other groups are plain enumerated codes.
 */
package com.brirador.sahara.quotefeed.nyfix;

public class NyfixTypes {

    /**
     * Values of the EventType field; the Level 1 listener handles Trade, Quote, TradingStatus and
     * both end-of-day summaries, the Level 2 listener only MarketMakerQuote, and any other value
     * is ignored by both.
     */
    public interface EVENT_TPYES {
        //Reserved 
        public static final int Undefined = 0;

        public static final int Trade = 1;

        public static final int Quote = 2;

        public static final int TradeCorrection = 3;

        public static final int Control = 4;

        public static final int Admin = 5;

        public static final int Status = 6;

        public static final int TradingStatus = 7;

        public static final int EndOfDayTradeSummary = 8;

        public static final int MarketMakerQuote = 9;

        public static final int EndOfDayQuoteSummary = 10;

        public static final int QuoteStatus = 11;

        public static final int Miscellaneous = 12;
    }

    /**
     * Tick direction codes, numbered 1 to 4 after the reserved 0.
     */
    public interface TICK_TYPES {
        //Reserved 
        public static final int Undefined = 0;

        public static final int Up = 1;

        public static final int Down = 2;

        public static final int ZeroUp = 3;

        public static final int ZeroDown = 4;
    }

    /**
     * Control event codes, numbered 1 to 16 in sequence after the reserved 0.
     */
    public interface CONTROL_TYPES {
        //Reserved 
        public static final int Undefined = 0;

        public static final int StartOfDay = 1;

        public static final int EndOfDay = 2;

        public static final int StartOfRetransmission = 3;

        public static final int EndOfRetransmission = 4;

        public static final int ResetSeqNumber = 5;

        public static final int StartOfTestCycle = 6;

        public static final int EndOfTestCycle = 7;

        public static final int EndOfTransmission = 8;

        public static final int MarketOpened = 9;

        public static final int MarketClosed = 10;

        public static final int SessionOpened = 11;

        public static final int SessionClosed = 12;

        public static final int EmergencyMarketResume = 13;

        public static final int EmergencyMarketHalt = 14;

        public static final int StartOfFeedHandler = 15;

        public static final int EndOfFeedHandler = 16;
    }

    /**
     * Single-letter string codes; since they are Strings, compare them with equals.
     */
    public interface NASDAQ_ADMIN_TYPES {
        public static final String Administrative = "A";

        public static final String IssueMaintenance = "I";

        public static final String DividendDetail = "D";

        public static final String MarketMakerMaintenance = "M";

        public static final String IndexMaintenance = "F";

        public static final String ClosingReportRecap = "C";
    }

    /**
     * Trade correction codes, numbered 1 to 3.
     */
    public interface CORRECTION_TYPES {
        public static final int Cancel = 1;

        public static final int Error = 2;

        public static final int Correction = 3;
    }

    /**
     * Each flag doubles the previous one from 1 to 65536, so one status word can carry several;
     * e.g. Halted | Closed is 2 + 8 = 10, and (status & Halted) != 0 tests a single flag.
     */
    public interface QUOTE_STATUS {
        public static final int NBBOElligible = 1;

        public static final int Halted = 2;

        public static final int NonFirm = 4;

        public static final int Closed = 8;

        public static final int Killed = 16;

        public static final int BidOnly = 32;

        public static final int Locked = 64;

        public static final int Crossed = 128;

        public static final int NoQuote = 256;

        public static final int OneSidedQuote = 512;

        public static final int OpeningQuote = 1024;

        public static final int DepthonBid = 2048;

        public static final int DepthonAsk = 4096;

        public static final int UnsolicitedBid = 8192;

        public static final int UnsolicitedAsk = 16384;

        public static final int BidWanted = 32768;

        public static final int OfferWanted = 65536;

        /**
         * 131072 is the next power of two above OfferWanted.
         */
        public static final int BitCount = 131072;
    }

    /**
     * Bit flags: the first five are written in decimal as 1 to 16, and ConsolidatedNote2 through
     * ConsolidatedHighChanged double in hexadecimal from 0x40 to 0x80000.
     */
    public interface TRADE_STATUS {
        public static final int ConsolidatedLast = 1;

        public static final int ConsolidatedHighLow = 2;

        public static final int ParticipantLast = 4;

        public static final int ParticipantHighLow = 8;

        public static final int IncludeInVolume = 16;

        public static final int ConsolidatedNote1 = 0x2;

        public static final int ConsolidatedNote2 = 0x40;

        public static final int ConsolidatedNote3 = 0x80;

        public static final int ParticipantNote1 = 0x100;

        public static final int ParticipantNote2 = 0x200;

        public static final int ParticipantNote3 = 0x400;

        public static final int StatePresent = 0x800;

        public static final int Closed = 0x1000;

        public static final int Halted = 0x2000;

        public static final int OpeningDelay = 0x4000;

        public static final int PossibleLast = 0x8000;

        public static final int PossibleHighLow = 0x10000;

        public static final int ConsolidatedLastChanged = 0x20000;

        public static final int ConsolidatedLowChanged = 0x40000;

        public static final int ConsolidatedHighChanged = 0x80000;

        /**
         * 1048576 is 0x100000, one doubling above ConsolidatedHighChanged.
         */
        public static final int tradeStatusBitCount = 1048576;
    }

    /**
     * Quote kill reason codes, numbered 1 to 11 in sequence.
     */
    public interface QUOTE_KILL_REASONS {
        public static final int IssueDeleted = 1;

        public static final int TradingHaltedFilingsnotCurrent = 2;

        public static final int TradingHaltQuoteCancelled = 3;

        public static final int TradingHaltNewsPending = 4;

        public static final int TradingHaltNotCompliant = 5;

        public static final int NoMarketMakers = 6;

        public static final int OperationalTradingHalt = 7;

        public static final int TradingHaltedPendingFilings = 8;

        public static final int TradingHaltedSECSuspension = 9;

        public static final int TradingHaltedNewsDissemination = 10;

        public static final int TradingHaltedOtherRegulatory = 11;
    }

    /**
     * Both listeners multiply bid and ask sizes by 100 only when the SecurityType field equals
     * EQUITY.
     */
    public interface SECURITY_TYPE {
        public static final String EQUITY = "E";
    }
}
