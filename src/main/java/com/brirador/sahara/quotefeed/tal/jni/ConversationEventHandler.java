/*
 * Base listener for native conversation callbacks: the field and record callbacks do nothing,
 * print and acknowledge write log notices, and static helpers turn raw prices into doubles through
 * a base-code table and turn error codes into text. acknowledge reads LOG_QUOTE_REQUESTS from the
 * property file on each call and logs nothing unless it is true.
 */
package com.brirador.sahara.quotefeed.tal.jni;

import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

public class ConversationEventHandler implements ConversationListener {
  /**
   * Codes mapped to text by getErrorDescription; any other code yields "Unknown error."
   */
  public static final int ERROR_BAD_FIELD = 0;
  public static final int ERROR_EMPTY_FIELD = 2;
  public static final int ERROR_BAD_SYMBOL = 17;
  public static final int ERROR_NO_PERMISSION = 31;
  public static final int ERROR_CLEARED_FIELD = 256;
  public static final int FID_SYMBOL = 1003;
  /**
   * Starts at STATE_END_RECORD (3); nothing in this class reads or changes it.
   */
  public int state = 3;
  public static final int STATE_START_RECORD = 0;
  public static final int STATE_VALID_RECORD = 1;
  public static final int STATE_INVALID_RECORD = 2;
  public static final int STATE_END_RECORD = 3;
  /**
   * Indexed by base code 0..255; rows the static block does not set stay {0, 0}, so convertPrice
   * gives NaN for them.
   */
  public static final double[][] TRADE_UNITS = new double[256][2]; // per base code: multiplier, divisor
  /**
   * Acknowledgement types logged by name in acknowledge; any other value is logged as its number.
   */
  public static final int TALCONV_EXECUTE_ACK = 2;
  public static final int TALCONV_EXECUTE_NACK = 3;
  public static final int TALCONV_OTHER_ACK = 5;
  public static final int TALCONV_OTHER_NACK = 6;

  static {
    // Base codes 0x63 to 0x65 scale by 100, 10 and 1; from 0x66 on, each price is a numerator over
    // the tick count in column 1, and 0x75 and 0x76 repeat the 64 and 128 of 0x6C and 0x71.
    TRADE_UNITS[0x63][0] = 100.;
    TRADE_UNITS[0x63][1] = 1;
    TRADE_UNITS[0x64][0] = 10.;
    TRADE_UNITS[0x64][1] = 1;
    TRADE_UNITS[0x65][0] = 1.;
    TRADE_UNITS[0x65][1] = 1;
    TRADE_UNITS[0x66][0] = 1.; // FRACTION = 2-tick numerator
    TRADE_UNITS[0x66][1] = 2;
    TRADE_UNITS[0x67][0] = 1.; // FRACTION = 4-tick numerator
    TRADE_UNITS[0x67][1] = 4;
    TRADE_UNITS[0x68][0] = 1.; // FRACTION = 8-tick numerator
    TRADE_UNITS[0x68][1] = 8;
    TRADE_UNITS[0x69][0] = 1.; // FRACTION = 10-tick numerator
    TRADE_UNITS[0x69][1] = 10;
    TRADE_UNITS[0x6A][0] = 1.; // FRACTION = 16-tick numerator
    TRADE_UNITS[0x6A][1] = 16;
    TRADE_UNITS[0x6B][0] = 1.; // FRACTION = 32-tick numerator
    TRADE_UNITS[0x6B][1] = 32;
    TRADE_UNITS[0x6C][0] = 1.; // FRACTION = 64-tick numerator
    TRADE_UNITS[0x6C][1] = 64;
    TRADE_UNITS[0x6D][0] = 1.; // FRACTION = 100-tick numerator
    TRADE_UNITS[0x6D][1] = 100;
    TRADE_UNITS[0x6E][0] = 1.; // FRACTION = 1000-tick numerator
    TRADE_UNITS[0x6E][1] = 1000;
    TRADE_UNITS[0x6F][0] = 1.; // FRACTION = 10000-tick numerator
    TRADE_UNITS[0x6F][1] = 10000;
    TRADE_UNITS[0x70][0] = 1.; // FRACTION = 100000-tick numerator
    TRADE_UNITS[0x70][1] = 100000;
    TRADE_UNITS[0x71][0] = 1.; // FRACTION = 128-tick numerator
    TRADE_UNITS[0x71][1] = 128;
    TRADE_UNITS[0x72][0] = 1.; // FRACTION = 256-tick numerator
    TRADE_UNITS[0x72][1] = 256;
    TRADE_UNITS[0x73][0] = 1.; // FRACTION = 320-tick numerator
    TRADE_UNITS[0x73][1] = 320;
    TRADE_UNITS[0x74][0] = 1.; // FRACTION = 40-tick numerator
    TRADE_UNITS[0x74][1] = 40;
    TRADE_UNITS[0x75][0] = 1.; // FRACTION = 64-tick numerator
    TRADE_UNITS[0x75][1] = 64;
    TRADE_UNITS[0x76][0] = 1.; // FRACTION = 128-tick numerator
    TRADE_UNITS[0x76][1] = 128;
    TRADE_UNITS[0x77][0] = 1.; // FRACTION = 1000000-tick numerator
    TRADE_UNITS[0x77][1] = 1000000;
  }

  public static final double convertPrice(int price, int baseCode) {
    // Masking with 0xFF keeps any int, negative ones included, inside the 256 rows; base code
    // 0x16B masks to 0x6B.
    double[] T = TRADE_UNITS[baseCode & 0xFF];

    // The double multiplier comes first, so there is no integer division: price 50 with base 0x6B
    // gives 50 * 1.0 / 32 = 1.5625, and price 12 with 0x63 gives 1200.0.
    return price * T[0] / T[1];
  }

  public static String getErrorDescription(int errorCode) {
    switch (errorCode) {
      case ERROR_BAD_FIELD:
        return "The field for which you queried does not belong in the TABLE you have set.";
      case ERROR_EMPTY_FIELD:
        return "The field has not been filled with data.";
      case ERROR_BAD_SYMBOL:
        return "The symbol for which you queried does not exist in the server you are querying.";
      case ERROR_NO_PERMISSION:
        return "The user does not have permission to look at this record. Usually, the permissions referred to here are exchange permissions.";
      case ERROR_CLEARED_FIELD:
        return "The last valid data has been cleared out of this field. New data will have to be sent to place "
            + "a valid value in this field. This can happen when the field gets reset each morning, normally 5 minutes before "
            + "the open of trading. This is also what you can see on an option that is not really trading today when there was a quote present on one "
            + "side earlier in the day and that quote has been withdrawn.";
      default:
        return "Unknown error.";
    }
  }

  /**
   * The property defaults to false, so with no setting nothing is logged.
   */
  public void acknowledge(int type) {
    PropertyFile pf = PropertyFile.getInstance();
    boolean logQR = pf.getBoolean("LOG_QUOTE_REQUESTS", false);
    if (logQR) {
      switch (type) {
        case TALCONV_EXECUTE_ACK:
          Log.notice("ConversationEventHandler", "acknowledge", "Received: TALCONV_EXECUTE_ACK.");
          break;
        case TALCONV_EXECUTE_NACK:
          Log.notice("ConversationEventHandler", "acknowledge", "Received: TALCONV_EXECUTE_NACK.");
          break;
        case TALCONV_OTHER_ACK:
          Log.notice("ConversationEventHandler", "acknowledge", "Received: TALCONV_OTHER_ACK.");
          break;
        case TALCONV_OTHER_NACK:
          Log.notice("ConversationEventHandler", "acknowledge", "Received: TALCONV_OTHER_NACK.");
          break;
        default:
          Log.notice("ConversationEventHandler", "acknowledge", "Received: " + type + ".");
      }
    }
  }

  /**
   * From here on, each callback except print is empty, so a subclass that ignores a callback
   * inherits a no-op.
   */
  public void beginTal4(int records, String query) {
  }

  public void endTal4() {
  }

  public void endRecord() {
  }

  public void print(String msg) {
    Log.notice("ConversationEventHandler", "print", msg);
  }

  public void processDate(int fid, int flag, int day, int month, int year) {
  }

  public void processDateArray(int fid, int flag, int[] days, int[] months, int[] years) {
  }

  public void processDouble(int fid, int flag, double value) {
  }

  public void processDoubleArray(int fid, int flag, double[] value) {
  }

  public void processError(int fid) {
  }

  public void processLong(int fid, int flag, long value) {
  }

  public void processLongArray(int fid, int flag, long[] values) {
  }

  public void processInt(int fid, int flag, int value) {
  }

  public void processIntArray(int fid, int flag, int[] values) {
  }

  /**
   * The raw price and its base code arrive separately; convertPrice combines them into a double.
   */
  public void processPrice(int fid, int flag, int price, int baseCode) {
  }

  /**
   * One base code covers every price in the array.
   */
  public void processPriceArray(int fid, int flag, int[] prices, int baseCode) {
  }

  public void processString(int fid, int flag, String value) {
  }

  public void processStringArray(int fid, int flag, String[] values) {
  }

  public void processTime(int fid, int flag, int minutes, int seconds) {
  }

  public void processTimeArray(int fid, int flag, int[] minutes, int[] seconds) {
  }

  public void recordError(int fid, int recordError) {
  }

  public void terminate() {
  }

  public void beginRecord(int recordIndex, int fields) {
  }
}
