package com.borland.util;

/**
 * Converts browser type objects of different classes: Predefined.BrowserType, Predefined.Browser, ClientRemote.GuiBrowserTypeEnum
 */
public class BrowserTypeConverter
  {
  /**
   * Convert any enum value into another enum.
   * This way the method will find common browser types despite of their enum class names:
   * Predefined.BrowserType, Predefined.Browser, ClientRemote.GuiBrowserTypeEnum, ...
   * 
   * @param <From>
   *          source enum class
   * @param <To>
   *          destination enum class
   * @param browserType
   *          source enum value
   * @param targetClass
   *          destination enum class
   * @return destination object
   */
  @SuppressWarnings("unchecked")
  public static <From extends Enum<From>, To extends Enum<To>> To convert(From browserType, Class<To> targetClass)
    {
    // A null source maps to null.
    if (browserType == null)
      {
      return null;
      }

    // Matching uses the constant name only, so the target enum must declare a constant with
    // exactly the same name. Otherwise Enum.valueOf throws IllegalArgumentException.
    return Enum.valueOf(targetClass, browserType.name());
    }

  /**
   * Convert String value into enum value with the specified class
   * 
   * @param <T>
   *          type of the object
   * @param browserTypeString
   *          string with the enum constant name
   * @param browserTypeClass
   *          enum class
   * @return enum constant
   */
  public static <T extends Enum<T>> T fromString(String browserTypeString, Class<T> browserTypeClass)
    {
    // Null or empty input yields null rather than an exception.
    if (StringUtils.isNullOrEmpty(browserTypeString))
      {
      return null;
      }

    // The name must match exactly, case included. An unknown name throws IllegalArgumentException.
    return Enum.valueOf(browserTypeClass, browserTypeString);
    }
  }
