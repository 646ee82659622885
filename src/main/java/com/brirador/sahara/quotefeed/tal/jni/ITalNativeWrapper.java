package com.brirador.sahara.quotefeed.tal.jni;

/**
 * Java face of the native TAL calls. Every method reports its outcome as an int code, which
 * callers need to check. The id returned by connect is the handle that the per-conversation calls
 * take, from dequeue through free.
 */
public interface ITalNativeWrapper {
  /**
   * Takes no conversation id, so it acts on the library as a whole, as shutdown does.
   */
  public int initialize();

  /**
   * Connect to a server.
   *
   * @param server             connector
   * @param authentication
   * @param ignore
   * @param listener
   * @param options - connection options
   * @return the id of the conversation
   */
  public int connect(String server, String authentication, String ignore,
                     ConversationListener listener, int options);

  /**
   * Read and interpret incoming data.
   *
   * @param convId - conversation id required for reading in data for the specific holder
   * @return result of reading in of the data
   */
  public int dequeue(int convId);

  /**
   * Get the multiplier for price parsing.
   *
   * @param mult - base code
   * @return the multiplier
   */
  public int getBaseCodeMultiplier(int mult);

  /**
   * Get the divisor for price parsing.
   *
   * @param base - divisor base code
   * @return the divisor
   */
  public int getBaseCodeDivisor(int base);

  /**
   * ConversationHandler to get data. The service defines the data range being requested.
   *
   * @param id     - conversation id being requested
   * @param symbol - the service or filter
   * @return the result of the request
   */
  public int request(int id, String symbol);

  /**
   * ConversationHandler to get data back from the server.
   *
   * @param id     - conversation id being requested
   * @param symbol - the stock symbol being requested
   * @return the result of the request
   */
  public int advise(int id, String symbol);

  /**
   * ConversationHandler to stop getting data back from the server
   *
   * @param id     - conversation id being requested
   * @param symbol - the stock symbol being requested
   * @return the result of the request
   */
  public int unadvise(int id, String symbol);

  /**
   * ConversationHandler to get messaged if a given feedcode+field is updated
   *
   * @param id       - the logic id of the server we are using
   * @param feedCode - feedcode, B, T, Q FIDs, the FIDs we are interested in
   * @return the result of the request
   */
  public int execute(int id, String feedCode);

  /**
   * ConversationHandler to get status on a particular conversation.
   *
   * @param id - the id of the server
   * @return the result of the request
   */
  public int status(int id);

  /**
   * ConversationHandler to disconnect from the server.
   *
   * @param id - the id of the server
   * @return the result of the request
   */
  public int disconnect(int id);

  /**
   * ConversationHandler to free the TAL port.
   *
   * @param id - the id of the server
   * @return the result of the disconnect
   */
  public int free(int id);

  /**
   * ConversationHandler to quit the TAL user interface
   *
   * @return the result of the quit
   */
  public int shutdown();
}
