/*
 * Static string helpers: checks for null or empty, and joins items with a separator.
 */
package com.borland.util;

import java.util.Arrays;

public class StringUtils
  {
  private StringUtils()
    {
    }

  public static boolean isNullOrEmpty(String value)
    {
    return value == null || value.isEmpty();
    }

  public static boolean isNotEmpty(String value)
    {
    return !isNullOrEmpty(value);
    }

  /**
   * Joins the string forms of the items, e.g. [a, b] with ", " gives "a, b".
   */
  public static String join(Iterable< ? > items, String separator)
    {
    StringBuilder result = new StringBuilder();
    boolean first = true;
    for (Object item : items)
      {
      if (!first)
        {
        result.append(separator);
        }
      // A null item is written as "null", and an empty collection gives an empty string.
      result.append(item);
      first = false;
      }
    return result.toString();
    }

  /**
   * Arrays.asList wraps the array without copying it, and the Iterable overload does the joining.
   */
  public static String join(Object[] items, String separator)
    {
    return join(Arrays.asList(items), separator);
    }
  }
