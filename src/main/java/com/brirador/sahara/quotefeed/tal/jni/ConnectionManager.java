/*
 * Runs one background thread that initializes the native TAL layer, connects every registered
 * conversation, then keeps dequeuing each conversation's data and reconnecting terminated ones,
 * and shuts the native layer down once stopped. Conversations must be registered with
 * addConversation before start, because the thread reads the shared array and
 * maxConversationIndex. start blocks until the initial connects finish, and stop only clears the
 * running flag that every loop polls.
 */
package com.brirador.sahara.quotefeed.tal.jni;

import com.brirador.utils.Log;

public final class ConnectionManager {
  public static final long EMPTY_QUEUES_DELAY = 50;
  public static final long TERMINATE_DELAY = 1000;
  public static final int MAX_CONVERSATIONS = 32;
  /**
   * Slots 0..maxConversationIndex are filled; maxConversationIndex is -1 while none are, so every
   * loop over it then does nothing.
   */
  private Conversation[] conversations = new Conversation[MAX_CONVERSATIONS];
  /**
   * Per slot, the time in milliseconds of the last throttled reconnect; zero until the first one.
   */
  private long[] lastAttemptToOpenConversation = new long[MAX_CONVERSATIONS];
  private int maxConversationIndex = -1;
  private ITalNativeWrapper talNativeWrapper = TalNativeWrapper.getInstance();
  private volatile boolean isRunning;
  private ConnectionThread connectionThread;
  public volatile static ConnectionManager singleton = null;

  private ConnectionManager() {
  }

  public static ConnectionManager getInstance() {
    if (singleton == null) {
      synchronized (ConnectionManager.class) {
        if (singleton == null) {
          singleton = new ConnectionManager();
        }
      }
    }
    return singleton;
  }

  /**
   * Fills the next slot; the 33rd call exceeds MAX_CONVERSATIONS and throws
   * ArrayIndexOutOfBoundsException.
   */
  public void addConversation(Conversation conversation) {
    this.conversations[++this.maxConversationIndex] = conversation;
  }

  public synchronized void start() {
    if (this.isRunning) {
      return;
    }
    // A thread from an earlier run may still be finishing after stop, so this polls every
    // EMPTY_QUEUES_DELAY ms until its shutdown is done before a new initialize.
    while (this.connectionThread != null && this.connectionThread.isAlive()) {
      try {
        wait(EMPTY_QUEUES_DELAY);
      } catch (InterruptedException e) {
      }
    }
    this.isRunning = true;
    this.connectionThread = new ConnectionThread();
    this.connectionThread.start();
    try {
      // wait releases this monitor, letting the new thread enter its synchronized block and
      // notifyAll after its initial connects; since that block needs the monitor, the notification
      // cannot arrive before this wait begins.
      wait();
    } catch (Throwable t) {
    }
  }

  public synchronized void stop() {
    // The thread sees this at its next loop check, leaves both loops and calls shutdown.
    this.isRunning = false;
  }

  /**
   * Stops the ConnectionManager while isPaused is true and starts it again
   * when isPaused is false.
   */
  public synchronized void pause(boolean isPaused) {
    if (isPaused) {
      stop();
    } else {
      start();
    }
  }

  private final class ConnectionThread extends Thread {
    @Override
    public void run() {
      try {
        talNativeWrapper.initialize();
        // Connects from the highest slot down and stops early if stopped; an exception skips the
        // remaining connects, but start is still notified and polling still runs.
        for (int i = maxConversationIndex; i >= 0 && isRunning; i--) {
          conversations[i].connect();
        }
      } catch (Throwable t) {
        Log.error("ConnectionManager", "run", t);
      }
      synchronized (ConnectionManager.this) {
        ConnectionManager.this.notifyAll();
      }
      // After a logged exception this outer loop restarts polling, so one failing dequeue or
      // reconnect does not end the thread.
      while (isRunning) {
        try {
          while (isRunning) {
            boolean isAllQueuesEmpty = true;
            for (int i = maxConversationIndex; i >= 0 && isRunning; i--) {
              Conversation conversation = conversations[i];
              // A zero result counts as an empty queue, and only then is the terminated state
              // checked.
              if (talNativeWrapper.dequeue(conversation.getConversationIndex()) == 0) {
                if (conversation.isTerminated()) {
                  // the conversation seems to be dead, reconnect it
                  // (re-initializing TAL once all conversations are terminated)
                  handleTerminated(i);
                }
              } else {
                isAllQueuesEmpty = false;
              }
            }
            // Sleeping only when no queue returned data keeps polling continuous while data flows.
            if (isAllQueuesEmpty) {
              sleep(EMPTY_QUEUES_DELAY);
            }
          }
        } catch (Throwable t) {
          Log.error("ConnectionManager", "run", t);
        }
      }
      try {
        talNativeWrapper.shutdown();
      } catch (Throwable t) {
        Log.error("ConnectionManager", "run", t);
      }
    }

    /**
     * With three conversations, if all three are terminated, TAL is shut down, paused a second,
     * reinitialized, and this slot reconnects at once; if only this one is, it reconnects only
     * when its last attempt was at least TERMINATE_DELAY ms ago (last at 5000, now 5600 skips; now
     * 6000 connects).
     */
    private void handleTerminated(int conversationIndex) throws Throwable {
      int terminatedCount = 0;
      for (int j = maxConversationIndex; j >= 0; j--) {
        if (conversations[j].isTerminated()) {
          terminatedCount++;
        }
      }
      boolean needsShutdown = terminatedCount == maxConversationIndex + 1;
      if (needsShutdown) {
        talNativeWrapper.shutdown();
        sleep(TERMINATE_DELAY);
        talNativeWrapper.initialize();
      }
      long now = System.currentTimeMillis();
      if (!needsShutdown && now - lastAttemptToOpenConversation[conversationIndex] < TERMINATE_DELAY) {
        return;
      }
      // Keyed by array slot, not by getConversationIndex.
      lastAttemptToOpenConversation[conversationIndex] = now;
      conversations[conversationIndex].connect();
    }
  }
}
