package com.borland.util;

/**
 * A command line argument -consoleLog
 * <p>
 * When this argument is given, console logging is forced.
 * </p>
 */
public class ConsoleLogCommandLineArgument
  {
  public static final String   COMMAND_LINE_ARG_NAME      = "consoleLog";
  private static boolean       forceConsoleLog            = false;

  private ConsoleLogCommandLineArgument()
    {
    }

  public static void process(String[] args)
    {
    for (String arg : args)
      {
      // Requires an exact match ignoring case, e.g. "-CONSOLELOG". A form with a value such as
      // "-consoleLog=true" does not match.
      if (arg.equalsIgnoreCase("-" + COMMAND_LINE_ARG_NAME))
        {
        // The flag is only ever set. Later calls never clear it.
        forceConsoleLog = true;
        }
      }
    }

  public static boolean isForceConsoleLog()
    {
    return forceConsoleLog;
    }
  }
