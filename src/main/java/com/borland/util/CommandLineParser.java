package com.borland.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a command line into its arguments at blanks; double quotes group blanks into one
 * argument and are removed, so <code>"C:\Program Files\a.exe" -x "b c"</code> gives 3 arguments.
 */
public class CommandLineParser
  {
  private final String commandLine;

  public CommandLineParser(String commandLine)
    {
    this.commandLine = commandLine;
    }

  public List<String> splitArguments()
    {
    List<String> arguments = new ArrayList<String>();
    StringBuilder current = new StringBuilder();
    boolean quoted = false;
    boolean inArgument = false;
    for (char character : commandLine.toCharArray())
      {
      if (character == '"')
        {
        quoted = !quoted;
        inArgument = true;
        }
      else if (Character.isWhitespace(character) && !quoted)
        {
        if (inArgument)
          {
          arguments.add(current.toString());
          current.setLength(0);
          inArgument = false;
          }
        }
      else
        {
        current.append(character);
        inArgument = true;
        }
      }
    if (inArgument)
      {
      arguments.add(current.toString());
      }
    return arguments;
    }
  }
