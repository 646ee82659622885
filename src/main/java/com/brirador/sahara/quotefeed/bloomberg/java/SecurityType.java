package com.brirador.sahara.quotefeed.bloomberg.java;

/**
 * Integer codes for the kind of security identifier. The values are fixed identifiers, not
 * ordinals, so each number must stay unchanged and a new code needs an unused number. The trailing
 * comments name the market or scheme a code covers.
 */
public class SecurityType {

    public static final int TCM = 701; // Local Exchange Code
    public static final int CUSIP = 702; // United States
    public static final int EUROCLEAR = 703; // International
    public static final int ISMA = 704; // International
    public static final int SEDOL1 = 705; // United Kingdom
    public static final int SEDOL2 = 706; // United Kingdom
    public static final int CEDEL = 707; // France
    public static final int WPK = 708; // Germany
    public static final int RGA = 709; // Sweden
    public static final int ISIN = 710; // ISIN Code
    public static final int DUTCH = 711; // Netherlands
    public static final int VALOREN = 712; // Switzerland
    public static final int FRENCH = 713; // France
    public static final int COMMON_NUMBER = 714; // International
    public static final int CUSIP8 = 715; // United States
    public static final int JAPAN = 716; // Japan
    public static final int BELGIAN = 717; // Belgium
    public static final int DANISH = 718; // Denmark
    public static final int AUSTRIAN = 719; // Austria
    public static final int LUXEMBOURG = 720; // Luxembourg
    public static final int SWEDEN = 721; // Sweden
    public static final int NORWAY = 722; // Norway
    public static final int ITALY = 723; // Italy
    public static final int JAPAN_COMPANY = 724; // Legal entity
    public static final int SPAIN = 725; // Spain
    public static final int FIRMID = 726; // United Kingdom
    public static final int MISC_DOMESTIC = 727; // Domestic exchange codes including BBLN
    public static final int AIBD = 728;
    public static final int CINS = 729; // International (Common Industry Number)
    public static final int TICKERX = 730; // United States (Ticker + Exchange Code)
    public static final int CUSIPX = 731; // Expanded CUSIP (9 characters)
    public static final int SCM = 732; // Expanded CUSIP (38 character limit)
    public static final int TICKER = 733; // United States
    public static final int STCM = 734; // Structured TCM Name
    public static final int TICKERDIV = 735; // Ticker with Corporate Action Information
    public static final int CLIENTPORT = 736;
    public static final int TCA = 737;
    public static final int IRISH_SEDOL = 738; // Dublin International Securities Exchange
    public static final int CATS = 739; // Toronto and Alberta Exchanges
    public static final int OBJECT_ID = 740;
    public static final int CURVE = 741; // Bloomberg Generated curve code
}
