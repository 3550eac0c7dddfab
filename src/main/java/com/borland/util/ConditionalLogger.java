/*
 * Wraps an slf4j logger for one class. Each level method logs through that logger and then echoes
 * the formatted line to standard output when console logging is forced.
 */
package com.borland.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.helpers.MessageFormatter;

/**
 * Logs through slf4j. When the command line argument -consoleLog was given, every message is also
 * written to the console.
 */
public class ConditionalLogger
  {
  private final Logger logger;

  public ConditionalLogger(Class< ? > clazz)
    {
    logger = LoggerFactory.getLogger(clazz);
    }

  public void debug(String pattern, Object... args)
    {
    logger.debug(pattern, args);
    toConsole("DEBUG", pattern, args);
    }

  public void info(String pattern, Object... args)
    {
    logger.info(pattern, args);
    toConsole("INFO", pattern, args);
    }

  public void error(String pattern, Object... args)
    {
    logger.error(pattern, args);
    toConsole("ERROR", pattern, args);
    }

  public void error(String message, Throwable throwable)
    {
    logger.error(message, throwable);
    if (toConsole("ERROR", message))
      {
      throwable.printStackTrace(System.out);
      }
    }

  /**
   * The echo ignores the slf4j level, so debug lines appear even when debug logging is off. The
   * pattern is filled through slf4j placeholders, for example ("port {}", 22901) prints "port
   * 22901". The returned flag tells the throwable overload whether to print the stack trace as
   * well.
   */
  private boolean toConsole(String level, String pattern, Object... args)
    {
    if (!ConsoleLogCommandLineArgument.isForceConsoleLog())
      {
      return false;
      }
    System.out.println("[" + level + "] " + logger.getName() + " - " + MessageFormatter.arrayFormat(pattern, args).getMessage());
    return true;
    }
  }
