/*
 * Negative status and error codes fall into three bands. The status library uses -5002 and -5001,
 * and authorization shutoffs run from -4003 to -4001. Monitor and sync library conditions span
 * -2200 to -2163. Within that last band each constant is one above the one before, except that
 * -2170 is not assigned.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

public interface StatusErrorTypes
{
  /**
     * BB Open status library errors.
     */
    public static final int USER_LOGEDOFF     = -5002;
    /**
     * Both status library codes lie below every other code here, so any value under -5000 can only
     * come from this band.
     */
    public static final int BLPAUTH_OTHER     = -5001;

    /**
     * Authorization errors.
     */
    public static final int MANUALSHUTOFF     = -4003;
    public static final int MONTHLYSHUTOFF    = -4002;
    public static final int DAILYSHUTOFF      = -4001;


    /**
     * Monitor errors.
     */


    public static final int FULL_REQ_TABLE    = -2200; /* REQST_TABLE */
    /**
     * From FULL_REQ_TABLE on, each code is the previous one plus one, so the block can be read as
     * FULL_REQ_TABLE plus an offset up to the gap after SSL_CHAN_STAT.
     */
    public static final int REQ_TIME_OUT      = -2199;
    public static final int COMM_SERVER_DOWN  = -2198;
    public static final int BBDB_SERVER_DOWN  = -2197;
    public static final int UNAUTHORIZED      = -2196;
    public static final int NO_ROUTE          = -2195;
    /*  AFSYNC_LIB. */
    public static final int READ_TKRMON_PIPE  = -2194; /* ERR_TKRMON_PIPE */
    public static final int TKRMON_SEQUENCE   = -2193; /* ERR_TKRMON_SEQUENCE */
    public static final int TKRMON_EXCEPT     = -2192; /* ERR_TKRMON_EXCEPT */
    public static final int LISTEN_EXCEPT     = -2191; /* ERR_LISTEN_EXCEPT */
    public static final int FULL_PEER_TBL     = -2190;
    public static final int ROUTE_CHANGE      = -2189; /* ERR_ROUTE_CHANGE */
    public static final int FULL_LOCK_TBL     = -2188; /* ERR_LOCK_TBL */
    public static final int BAD_RCV_BUFF      = -2187;
    public static final int BAD_SND_BUFF      = -2186;
    public static final int BAD_MSGQ_PKT_TYPE = -2185;
    public static final int BAD_MSGQ_PKT_LEN  = -2184;
    public static final int BAD_MSGQ_SEND     = -2183; /* ERR_MSGQ_SEND */
    /**
     * USER_ON_HOLD and USER_OFF_HOLD are adjacent values, -2182 and -2181, for opposite states, so
     * a check must match the exact value rather than a range.
     */
    public static final int USER_ON_HOLD      = -2182;
    public static final int USER_OFF_HOLD     = -2181;
    public static final int FULL_SERV_TBL     = -2180; /* ERR_SERV_TBL */
    public static final int CANCEL_MONITOR    = -2179;
    public static final int SND_BUFF_OVERFLW  = -2178; /* ERR_SND_BUFF_OVFLW */
    public static final int RCV_BUFF_OVERFLW  = -2177; /* ERR_RCV_BUFF_OVFLW */
    public static final int BAD_TAIL          = -2176;
    public static final int RCV_BUF_OVRFLW_W  = -2175;
    public static final int SND_BUF_OVRFLW_W  = -2174;
    public static final int RCV_BUF_OVRFLW_N  = -2173;
    public static final int SND_BUF_OVRFLW_N  = -2172;
    public static final int SSL_CHAN_STAT     = -2171; /* ERR_BAD_SSL_STAT */

    /**
     * Several codes from here on, such as UPSTREAM_SESSIONUP, mark events or good states by their
     * own comments, so not every value in this band means a failure.
     */
    public static final int NOTIFICATION      = -2169;
    public static final int RT_METER_CONTROL  = -2168;
    public static final int WATCH_EVENT       = -2167;
    public static final int UPSTREAM_SESSIONDWN   = -2166; /* BDE upstream session down.  Need to re-log.                                         */
    public static final int DOWNSTREAM_SESSIONDWN = -2165; /* BDE downstream session down.  Notify client so client side monitoring could catch up.*/
    public static final int UPSTREAM_SESSIONUP    = -2164; /* BDE upstream session up.  Good upstream session initialized.                         */
    public static final int LOGNOTIFICATION   = -2163;
}
