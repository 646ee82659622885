package com.brirador.sahara.quotefeed.comstock;

import com.brirador.utils.Log;
import com.brirador.utils.Queue;

import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * Simple blocking queue used to pass objects from one thread to another
 *
 */
public class QueueWait implements Queue {

  private LinkedList _list;

  /**
   * Standard Constructor
   *
   */
  public QueueWait() {
    _list = new LinkedList();
  }

  /**
   * Returns the number of elements in the list
   * 
   * @return int the number of elements
   */
  public int size() {
    return _list.size();
  }
  /**
   * Puts an object into the queue
   * 
   * @param msg
   * @return int The number of objects in the queue after put
   */
  public synchronized int put(Object msg) {
    _list.add(msg);
    int size = _list.size();
    // Wakes every waiting getter. Those that find the list already emptied wait again.
    notifyAll();
    return size;
  }
  
  public void enqueue(Object msg) {
    put(msg);
  }

  public synchronized void clear(){
	  _list.clear();
  }

  /**
   * Returns the next item in the queue - waits until at least 1 item exists
   * 
   * @return Object
   */
  public synchronized Object get() {
    Object msg = null;
    int count = 0;
    try {
      while (true) {
        try {
          for (int ii = 0; ii < _list.size(); ii++) {
            msg = _list.remove(ii);
            return msg;
          }
          wait();
        } catch (NoSuchElementException ns) {
          ns.printStackTrace();
          log(ns.getMessage());
        } catch (Exception ex) {
          log(ex.getMessage() + "\n" + msg);
          ex.printStackTrace();
        }

      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  void log(String msg) {
    // Frame 1 is the caller, so its class, method and line are logged.
    StackTraceElement stack = new Throwable().getStackTrace()[1];
    Log.debug(stack.getClassName(), stack.getMethodName() + "<"
        + stack.getLineNumber() + ">", msg);
  }
}
