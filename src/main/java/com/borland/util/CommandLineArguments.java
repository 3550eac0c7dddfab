/*
 * Holds the process-wide argument array under a class lock and extracts -name=value switches from
 * a given array.
 */
package com.borland.util;

import java.util.Optional;

public class CommandLineArguments
  {
  /**
   * Starts as an empty array, so a get before initialize returns no arguments rather than null.
   */
  private static String[]          commandLineArgs = new String[0];

  private CommandLineArguments()
    {
    }

  public synchronized static void initialize(String[] args)
    {
    commandLineArgs = args;
    }

  public synchronized static String[] get()
    {
    return commandLineArgs;
    }

  /**
   * @return the value of the switch -name=value, if given
   */
  public static Optional<String> getArgument(String[] args, String name)
    {
    // A switch that is missing, or has nothing after the equals sign, yields an empty Optional.
    return Optional.ofNullable(CommandLineSwitchUtil.getArgumentValueFromCmdSwitch(args, name));
    }
  }
