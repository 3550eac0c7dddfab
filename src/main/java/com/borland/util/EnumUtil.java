/*
 * Converts between enum types, or from a string, by matching constant names, and returns null for
 * null or empty input.
 */
package com.borland.util;

public class EnumUtil
  {
    
  public static <T extends Enum, U extends Enum> T convertEnumValue(Class<T> expectedType, U enumValue)
    {
    if (enumValue == null)
      {
      return null;
      }
    // Matching is by the constant's name only. A name that is absent from the target enum makes
    // Enum.valueOf throw IllegalArgumentException.
    return (T) Enum.valueOf(expectedType, enumValue.name());
    }

  public static <T extends Enum, U extends Enum> T convertEnumValue(Class<T> expectedType, String enumValue)
    {
    if (enumValue == null || enumValue.length() == 0)
      {
      return null;
      }
    return (T) Enum.valueOf(expectedType, enumValue);
    }

  private EnumUtil()
    {
    }
  }
