/*
 * Integer flags for history requests. Period codes are base values plus one, while the other
 * groups pair a mask with bit values inside it.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

public interface HistoryFlags {
    int PERIODMASK =	0x000e + 1;
    int DEFAULT =		0x0000;
    int DAILY =		0x0000 + 1;
    /**
     * For example, WEEKLY is 0x0005 + 1 = 6; DailyQuery passes DAILY, WEEKLY or MONTHLY as the
     * period.
     */
    int WEEKLY =		0x0005 + 1;
    int MONTHLY =		0x0006 + 1;
    int QUARTERLY =	0x0007 + 1;
    int YEARLY =		0x0008 + 1;
    int QUOTEMASK =	0x0010;
    int YIELD =		0x0000;
    int PRICE =		0x0010;
    int FUNCMASK =	0x0020;
    int CLOSE =		0x0000;
    int GPA =			0x0020;
    int SHOWNOAXMASK =	0x00c0;
    int OMITNOAX =		0x0000;
    int INCLUDENOAX =	0x0040;
    int ALLCALDAYS =	0x0080;
    int NOAXFORMMASK =	0x0300;
    int BBHANDLES =	0x0000;
    int SHOWPREVIOUS =	0x0100;
    int NONUM =		0x0200;

    int Yield2 =		0x0400;
}
