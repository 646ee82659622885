/*
 * One connection that the manager connects, polls by index and checks for termination.
 */
package com.brirador.sahara.quotefeed.tal.jni;

public interface Conversation {
  public void connect();

  public boolean isTerminated();

  public int getConversationIndex();
}
