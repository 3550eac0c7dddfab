package com.borland.util;

import java.util.Map;

/**
 * This class provides utility methods for working with environment variables.
 */
public class EnvironmentUtil
  {
  /**
   * Returns a pair with the environment variable value, using the given arguments to determine how the environment variable is computed. 
   * @param envName The environment variable name
   * @param newValue The environment variable value to append to the existing value, or to use as the entire new value if existing value is replaced
   * @param replace If true then the new value replaces the existing value, otherwise the new value is appended to the existing value
   * @return A pair with the environment variable name (in the casing found in the environment, if present), and the environment variable value (after appending or replacing)
   */
  public static Pair<String, String> getEnvironmentVariableWithValue(String envName, String newValue, boolean replace)
    {
    Map<String, String> variables = System.getenv();
    String envValue = "";

    // Names are matched ignoring case. The first matching entry wins, and its casing is returned.
    for (Map.Entry<String, String> envEntry : variables.entrySet())
      {
      if (envEntry.getKey().equalsIgnoreCase(envName))
        {
        envName = envEntry.getKey(); /* use the casing of the existing variable name */
        envValue = envEntry.getValue();
        break;
        }
      }

    if (replace)
      {
      // When replacing, the existing value is discarded completely.
      envValue = newValue;
      }
    else
      {
      if (envValue == null)
        {
        envValue = "";
        }
      // Values are joined with ";". For example, "C:\a" plus "C:\b" gives "C:\a;C:\b". No
      // separator is added when the existing value is empty or already ends with ";".
      if (!envValue.isEmpty() && !envValue.endsWith(";"))
        {
        envValue += ";";
        }
      envValue += newValue;
      }

    return new Pair<String, String>(envName, envValue);
    }
  }
