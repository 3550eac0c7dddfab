package com.borland.util;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Methods for retrieving the edition of the current instance of SilkTest
 */
public class EditionUtil
  {
  private static AtomicBoolean       isInitialized        = new AtomicBoolean(false);
  private static volatile VersionInfoProperties versionInfoProperties;

  private EditionUtil()
    {
    }
    
  public static VersionInfoProperties getVersionInfoPropertiesInstance()
    {
    // Lazy initialization: the thread that wins compareAndSet loads the properties. Other callers
    // busy-wait until the volatile field is published; a load that fails lets the next caller try.
    while (versionInfoProperties == null)
      {
      if (isInitialized.compareAndSet(false, true))
        {
        try
          {
          versionInfoProperties = VersionInfoProperties.getVersionInfo();
          }
        finally
          {
          isInitialized.set(versionInfoProperties != null);
          }
        }
      }
    return versionInfoProperties;
    }
  /**
   * @return true if the current version is SilkWebDriver
   */
  public static boolean isSilkWebDriver()
    {
    // The test.edition system property overrides the version info and is checked before any lazy
    // load.
    if ("WebDriver".equals(System.getProperty("test.edition")))
      {
      return true;
      }
    
    return getVersionInfoPropertiesInstance().isSilkWebDriver();
    }

  /**
   * Use this method in classes not available in SilkWebDriver edition
   */
  public static void notAvailableInWebDriverEdition(Class cls)
    {
    if (isSilkWebDriver())
      {
      throw new RuntimeException(cls.getSimpleName() + " must not be used in SilkWebDriver");
      }
    }

  public static boolean isStandardEdition()
    {
    if ("Standard".equals(System.getProperty("test.edition")))
      {
      return true;
      }
      
    return getVersionInfoPropertiesInstance().isStandardEdition();
    }

  public static boolean isBmcEdition()
    {
    return getVersionInfoPropertiesInstance().isBmcEdition();
    }
    
  public static boolean isNanoAgent()
    {
    return getVersionInfoPropertiesInstance().isNanoAgent();
    }

  /**
   * Both checks can trigger the lazy load of the version info.
   */
  public static boolean isFullSilkTest()
    {
    return isStandardEdition() || isBmcEdition();
    }
    
  /**
   * Set versionInfoProperties objects to test different scenarios
   * @param versionInfo
   */
  public static void setVersionInfoProperties(VersionInfoProperties versionInfo)
  {
    // A non-null value here is returned by all later calls and skips the lazy load; null loads
    // the version info again on the next call.
    versionInfoProperties = versionInfo;
    isInitialized.set(versionInfo != null);
  }
  }
