/*
 * Contract for a level-one quote feed adapter with two sides. The application calls methods to
 * connect, register and unregister securities, run queries, request authorization and
 * entitlements, and stop. Feed data arrives through process callbacks that receive raw primitives
 * keyed by monitor ID and return code. Several callbacks are overloaded on primitive types only,
 * so an implementation's behavior depends on the exact argument types.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

import com.brirador.base.Security;
import com.brirador.neuron.gui.charts.HistoricQueryFactory;
import com.brirador.sahara.quotefeed.IQuoteStatusListener;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.query.DataType;
import com.brirador.sahara.quotefeed.query.QueryResultListener;
import com.brirador.sahara.quotefeed.query.QueryType;

import java.util.List;
import java.util.Map;
import java.util.Properties;

public interface ILevelOneAdapter {
    /**
     * Connection settings come in as Properties; reConnect takes no arguments, and isAlive reports
     * the connection state.
     */
    void connect(Properties properties) throws Exception;

    boolean isAlive();

    void reConnect() throws Exception;

    void register(Security security) throws Exception;

    void register(Security[] secArray) throws Exception;

    /**
     * These register overloads add field-name arrays and an optional refresh-type string on top of
     * the security-only forms.
     */
    void  register(Security security, String[] stringsArray) throws Exception;

    void register(Security security, String[] stringsArray, String refreshType) throws Exception;

    void register(Security[] secArray, String[] stringsArray) throws Exception;

    void register(Security[] secArray, String[] stringsArray, String s) throws Exception;

    void unregister(Security security) throws Exception;

    void unregister(Security[] secArray) throws Exception;

    HistoricQueryFactory getHistoricQueryFactory();

    boolean hasHistoricalData();

    boolean hasLevel2Data();

    ILevel2QuoteAdapter getLevel2QuoteAdapter() throws Exception;

    /**
     * Returns nothing, so query results can reach the caller only through the listener argument,
     * which unregister(QueryResultListener) later removes.
     */
    void executeQuery(DataType dataType, QueryType queryType, List list, Map map,
                      QueryResultListener queryResultListener) throws Exception;

    void unregister(QueryResultListener queryResultListener) throws Exception;

    void processMonitorIDs(int i, int[] intArray);

    /**
     * Every value is positional and many neighbouring parameters share a type. Caller and
     * implementation must agree exactly on the order, because a swap compiles silently.
     */
    void processHeader(int monitorID,
                       int returnCode,
                       double highat_ask,
                       double lowat_bid,
                       double recap,
                       double high,
                       double low,
                       double beta,
                       double bidrt,
                       double lastrt,
                       double lowat2,
                       double open,
                       double asksize,
                       double sprdvolatility,
                       double hoistk,
                       double array_bid,
                       int open_high,
                       int size_lastrt,
                       int highat_bid,
                       int bid,
                       int lastrt_rv,
                       int sprdsize_high,
                       int pricechange_lastclose,
                       int lowat_ask,
                       int trade_volume,
                       int ask,
                       int bidsize_low,
                       int hoistk_tf,
                       int open_low,
                       int array_bidsize,
                       int intValue15,
                       int intValue16,
                       String venueCode,
                       int marketSource);

    void processTick(
            int monitorID,
            int returnCode,
            int fieldNumber,
            double value,
            int size,
            int marketSource);

    /**
     * These overloads differ only in their trailing primitives. An int passed as the fourth
     * argument selects the marketSource form below rather than the double value form.
     */
    void processTick(int monitorID, int returnCode, int fieldNumber, double value, int size);

    void processTick(int monitorID, int returnCode, int fieldNumber, int marketSource);

    void processTick(int monitorID, int returnCode, int fieldNumber, double value);

    /**
     * Only this call carries the monitor ID and count; the processSmartField overloads carry
     * neither. An implementation therefore has to keep state between calls to know which monitor
     * the fields belong to.
     */
    void processSmartFieldsBegin(int monitorID, int count, int returnCode);

    void processSmartField(int index, String name);

    /**
     * As with processTick, which of these overloads runs depends on whether the second argument is
     * a String, an int or a double.
     */
    void processSmartField(int ibbgid, int cond_code);

    void processSmartField(int ibbgid, double price);

    void processSmartFieldsEnd();

    void processFields(int monitorID, int count, String[] fieldNames);

    void processTimeSeriesTick(int monitorID, int returnCode, int year, int month, int day, int hour,
                               int minute, int second, double recent_bid, int trade_volume,
                               double recent_ask, int ask_vol);

    /**
     * The dates and values arrays sit alongside a records count; the valueType arguments tell how
     * values is laid out.
     */
    void processHistory(int returnCode, int id,
                        int startDate, int endDate,
                        int periodCode,
                        int _valueType, int valueType2,
                        int records, long dates[], double values[]);

    void processStatus(int monitorID, int returnCode);

    void processNewMarketDay();

    void processValidateLogon(int validateStatus, int returnCode);

    void processVWAPRegistrationResponse(int returnCode, long marketID, long monitorID);

    void processVWAPNumericTick(long monitorID, int FID, long value);

    void processVWAPPriceTick(long monitorID, int FID, double value);

    /**
     * The success and authorization results arrive as ints, while AuthorizationResponse stores
     * booleans, so any conversion happens in the implementation.
     */
    void processAuthorizationResponse(int responseCode, int success, int userAuthorized, int hasFailureInfo);

    public void processAuthorizationFailureInfo(
            int authReqID, int numSecs,
            int pygFlag, int failures,
            int pfFailures,
            int errors, int numErr,
            int mopFlgs, int insPrice,
            int asidMop, int userInsPrc,
            int userMop, int infoFailures);

    void processUserEntitlementsResponse(int success, int responseCode, int numberOfEntitlements);

    void processUserEntitlement(int index, int entitlement, int responseCode, int respStruct,
                                int numStruct);

    void processSecurityEntitlementsResponse(int success, int responseCode, int entrTC, int entrRC, int pygFlag, int cnEntrID);

    void processSecurityEntitlement(int cnRespStruct, int secRespStruct, int cnEntrID, int index, int responseCode);

    void processLog(String msg);

    /**
     * Returns the result directly; failure is signaled with the unchecked
     * AuthorizationRequestException.
     */
    AuthorizationResponse requestAuthorization(int securityId, int currency, int seconds, int userAuthorized,
                                      int asidAuthorized, long requestId) throws AuthorizationRequestException;

    UserEntitlementsResponse requestUserEntitlements(int requestId, int entitlement, int startDate,
                                                     int endDate, int rate, long serviceId) throws UserEntitlementsRequestException;

    /**
     * Takes a whole array of securities with a request entitlement ID and returns one combined
     * response.
     */
    SecurityEntitlementsResponse requestSecurityEntitlements(Security[] secAr, long requestEntitlementID)
            throws SecurityEntitlementsRequestException;

    void stop() throws Exception;

    void refresh() throws Exception;

    /**
     * Sets the single listener that receives quote status changes.
     */
    void setQuoteStatusListener(IQuoteStatusListener quoteStatusListener);
}
