/*
 * Starts a named daemon thread for a runnable and hands the running thread back.
 */
package com.borland.util;

public class ThreadUtil
  {
  private ThreadUtil()
    {
    }

  public static Thread startDaemonThread(Runnable runnable, String name)
    {
    Thread thread = new Thread(runnable, name);
    // Must come before start(), since a started thread throws IllegalThreadStateException here.
    thread.setDaemon(true);
    thread.start();
    return thread;
    }
  }
