/*
 * Wraps the default executor thread factory so every thread it makes is a daemon, optionally
 * labelled with a caller-supplied prefix.
 */
package com.borland.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DaemonizingThreadFactory implements ThreadFactory
  {

  private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
  private final String       namePrefix;

  public DaemonizingThreadFactory(String namePrefix)
    {
    this.namePrefix = namePrefix;
    }

  @Override
  public Thread newThread(Runnable r)
    {
    Thread newThread = defaultFactory.newThread(r);
    if (namePrefix != null && namePrefix.length() > 0)
      {
      // The default name is kept inside brackets. With the prefix "worker", a thread named
      // "pool-1-thread-1" becomes "worker (pool-1-thread-1)". A null or empty prefix leaves the
      // name unchanged.
      newThread.setName(namePrefix + " (" + newThread.getName() + ")");
      }
    // Daemon threads do not keep the JVM running once all non-daemon threads have finished.
    newThread.setDaemon(true);
    return newThread;
    }

  }
