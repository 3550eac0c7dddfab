package com.borland.util;

/**
 * The operating systems a connection string can name.
 */
public enum OperatingSystem
  {
  Windows(false),
  MacOS(false),
  Linux(false),
  Android(true),
  iOS(true);

  private final boolean isMobile;

  private OperatingSystem(boolean isMobile)
    {
    this.isMobile = isMobile;
    }

  public boolean isMobile()
    {
    return isMobile;
    }
  }
