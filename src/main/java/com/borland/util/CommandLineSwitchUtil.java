/*
 * Scans an argument array for a -name=value switch and returns its value, matching the switch name
 * without regard to case.
 */
package com.borland.util;

public class CommandLineSwitchUtil
  {
  /**
   * The class CommandLineSwitchUtil cannot be instantiated.
   */
  private CommandLineSwitchUtil()
    {
    throw new IllegalStateException("Utility class");
    }

  public static String getArgumentValueFromCmdSwitch(String[] commandLineArguments, String argumentName)
    {
    for (String arg : commandLineArguments)
      {
      String switchName = "-" + argumentName + "=";
      // Only the prefix is compared, in lower case. For the name "port", the argument "-PORT=8080"
      // matches and returns "8080". An argument such as "-port=" has an empty value, so it is
      // skipped and the scan continues, letting a later argument supply the value.
      if (arg.toLowerCase().startsWith(switchName.toLowerCase()))
        {
        String substring = arg.substring(switchName.length());
        if (substring.isEmpty() == false)
          {
          return substring;
          }
        }
      }

    return null;
    }
  }
