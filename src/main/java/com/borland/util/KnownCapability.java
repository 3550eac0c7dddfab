/*
 * Maps each capability constant to the exact entry name used in a connection string.
 * isCustomCapability tells whether a name falls outside this set.
 */
package com.borland.util;

/**
 * The entries of a remote device connection string that {@link RemoteDeviceConnectionStringParser}
 * knows. Any other entry is a custom capability.
 */
public enum KnownCapability
  {
  PlatformName("platformName"),
  PlatformVersion("platformVersion"),
  DeviceName("deviceName"),
  DeviceId("deviceId"),
  IsSimulator("isSimulator"),
  IsPhysicalDevice("isPhysicalDevice"),
  App("app"),
  AppPackage("appPackage"),
  AppActivity("appActivity"),
  BundleId("bundleId"),
  MobileCenterAppIdentifier("mobileCenterAppIdentifier"),
  MobileCenterAppUploadNumber("mobileCenterAppUploadNumber"),
  Host("host"),
  HostType("hostType"),
  BrowserVersion("browserVersion"),
  UserName("userName"),
  Password("password");

  private final String name;

  private KnownCapability(String name)
    {
    this.name = name;
    }

  public String getName()
    {
    return name;
    }

  /**
   * The match is exact and case-sensitive: "deviceName" is known, but "DeviceName" is custom. Null
   * is also custom, because no name equals it.
   */
  public static boolean isCustomCapability(String capabilityName)
    {
    for (KnownCapability capability : values())
      {
      if (capability.name.equals(capabilityName))
        {
        return false;
        }
      }
    return true;
    }
  }
