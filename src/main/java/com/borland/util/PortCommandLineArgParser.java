package com.borland.util;

public class PortCommandLineArgParser
  {
  /**
   * @return the port of the switch -name=value, or null where it is absent or not a number
   */
  public Integer parse(String[] args, String name)
    {
    String value = CommandLineSwitchUtil.getArgumentValueFromCmdSwitch(args, name);
    if (value == null)
      {
      return null;
      }
    try
      {
      return Integer.valueOf(value);
      }
    catch (NumberFormatException e)
      {
      return null;
      }
    }
  }
