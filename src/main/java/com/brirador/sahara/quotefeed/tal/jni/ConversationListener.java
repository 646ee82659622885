/*
 * Callbacks handed to the native connect call: one method per field value type in scalar and array
 * form, begin and end hooks for a whole reply and for each record, plus error, record-error and
 * termination callbacks. The interface is package-private, so only classes in this package can
 * name it.
 */
package com.brirador.sahara.quotefeed.tal.jni;

interface ConversationListener {
  public void beginTal4(int records, String query);

  public void beginRecord(int recordIndex, int fields);

  public void processDouble(int fieldIndex, int fieldId, double value);

  public void processLong(int fieldIndex, int fieldId, long value);

  public void processInt(int fieldIndex, int fieldId, int value);

  /**
   * The price comes as an integer plus a code, the same pair ConversationEventHandler.convertPrice
   * takes.
   */
  public void processPrice(int fieldIndex, int fieldId, int mantissa, int ticks);

  public void processString(int fieldIndex, int fieldId, String value);

  public void processDate(int fieldIndex, int fieldId, int day, int month, int year);

  public void processTime(int fieldIndex, int fieldId, int minutes, int seconds);

  public void processDoubleArray(int fieldIndex, int fieldId, double[] value);

  public void processLongArray(int fieldIndex, int fieldId, long[] value);

  public void processIntArray(int fieldIndex, int fieldId, int[] value);

  /**
   * A single code applies to every mantissa in the array.
   */
  public void processPriceArray(int fieldIndex, int fieldId, int[] mantissas, int ticks);

  public void processStringArray(int fieldIndex, int fieldId, String[] value);

  public void processDateArray(int fieldIndex, int fieldId, int[] days, int[] months, int[] years);

  public void processTimeArray(int fieldIndex, int fieldId, int[] minutes, int[] seconds);

  public void processError(int id);

  public void endRecord();

  public void endTal4();

  public void terminate();

  public void recordError(int fieldIndex, int recordError);
}
