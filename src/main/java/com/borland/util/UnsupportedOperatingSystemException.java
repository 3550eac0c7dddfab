/*
 * Unchecked exception whose message names the current os.name system property.
 */
package com.borland.util;

public class UnsupportedOperatingSystemException extends RuntimeException
  {
  public UnsupportedOperatingSystemException()
    {
    super("Unsupported operating system: " + System.getProperty("os.name"));
    }
  }
