/*
 * Integer codes naming security identifier schemes, numbered in one unbroken run from 701 to 741
 * with no repeats. As interface fields they are implicitly public static final, so an implementing
 * class can use them unqualified.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

public interface SecurityType
{
  int TCM = 701;
  int CUSIP = 702;
  int EUROCLEAR = 703;
  int ISMA = 704;
  int SEDOL1 = 705;
  int SEDOL2 = 706;
  int CEDEL = 707;
  int WPK = 708;
  int RGA = 709;
  int ISIN = 710;
  int DUTCH = 711;
  int VALOREN = 712;
  int FRENCH = 713;
  int COMMON_NUMBER = 714;
  int CUSIP8 = 715;
  int JAPAN = 716;
  int BELGIAN = 717;
  int DANISH = 718;
  int AUSTRIAN = 719;
  int LUXEMBOURG = 720;
  int SWEDEN = 721;
  int NORWAY = 722;
  int ITALY = 723;
  int JAPAN_COMPANY = 724;
  int SPAIN = 725;
  int FIRMID = 726;
  int MISC_DOMESTIC = 727;
  int AIBD = 728;
  int CINS = 729;
  int TICKERX = 730;
  int CUSIPX = 731;
  int SCM = 732;
  int TICKER = 733;
  int STCM = 734;
  int TICKERDIV = 735;
  int CLIENTPORT = 736;
  int TCA = 737;
  int IRISH_SEDOL = 738;
  int CATS = 739;
  int OBJECT_ID = 740;
  int CURVE = 741;
}
