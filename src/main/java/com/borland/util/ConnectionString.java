package com.borland.util;

import java.io.Serializable;
import java.util.Map;

/**
 * <p>
 * A connection string (remote device connection string) contains the MACHINE property, as well as options specific to the Mobile/Remote Device automation
 * technology, and any options that were defined by the user in the ALM test creation steps.
 * </p>
 * <p>
 * This class is immutable: the connection string can only be changed by constructing a new object. Two connection strings are considered equal if they have
 * the same string, so no interpretation of the connection string is performed.
 * </p>
 */
public class ConnectionString implements Serializable
  {

  /**
   * An empty connection string.
   */
  public static final ConnectionString EMPTY = new ConnectionString(""); //$NON-NLS-1$

  /**
   * The raw value of the connection string as it was created.
   */
  private final String                 rawConnectionString;

  /**
   * Constructs a ConnectionString with the given raw connection string.
   */
  public ConnectionString(String rawConnectionString)
    {
    // Null becomes an empty string, so equals, hashCode and the getters never see a null raw
    // value.
    this.rawConnectionString = rawConnectionString == null ? "" : rawConnectionString;
    }

  public boolean isEmpty()
    {
    return StringUtils.isNullOrEmpty(rawConnectionString);
    }

  public String getRawConnectionString()
    {
    return rawConnectionString;
    }

  /**
   * Each with/remove method parses into a fresh parser, changes that parser and builds a new
   * object. This instance is never modified.
   */
  public ConnectionString withApp(String newApp)
    {
    final RemoteDeviceConnectionStringParser parser = getParser();
    parser.setApp(newApp);
    return new ConnectionString(parser.getConnectionString());
    }

  public ConnectionString withCustomCapability(String capabilityName, String value)
    {
    final RemoteDeviceConnectionStringParser parser = getParser();
    parser.setCapability(capabilityName, value);
    return new ConnectionString(parser.getConnectionString());
    }

  public ConnectionString withDeviceId(String deviceId)
    {
    final RemoteDeviceConnectionStringParser parser = getParser();
    parser.setDeviceId(deviceId);
    return new ConnectionString(parser.getConnectionString());
    }

  public ConnectionString withBundleId(String bundleId)
    {
    final RemoteDeviceConnectionStringParser parser = getParser();
    parser.setBundleId(bundleId);
    return new ConnectionString(parser.getConnectionString());
    }

  public ConnectionString withMobileCenterAppIdentifier(String mobileCenterAppIdentifier)
    {
    final RemoteDeviceConnectionStringParser parser = getParser();
    parser.setMobileCenterAppIdentifier(mobileCenterAppIdentifier);
    return new ConnectionString(parser.getConnectionString());
    }

  public ConnectionString withAppPackageAndAppActivity(String appPackage, String appActivity)
    {
    final RemoteDeviceConnectionStringParser parser = getParser();
    parser.setAppPackage(appPackage);
    parser.setAppActivity(appActivity);
    return new ConnectionString(parser.getConnectionString());
    }

  public ConnectionString removeKnownCapability(KnownCapability capability)
    {
    final RemoteDeviceConnectionStringParser parser = getParser();
    parser.removeValue(capability);
    return new ConnectionString(parser.getConnectionString());
    }

  /**
   * The hash code is derived from the raw connection string.
   */
  @Override
  public int hashCode()
    {
    // Equals 31 + rawConnectionString.hashCode(). It matches equals because both use only the raw
    // string.
    final int prime = 31;
    int result = 1;
    result = prime * result + rawConnectionString.hashCode();
    return result;
    }

  /**
   * Two connection strings are equal if the raw connection strings match.
   */
  @Override
  public boolean equals(Object obj)
    {
    if (this == obj)
      {
      return true;
      }
    if (obj == null)
      {
      return false;
      }
    // Exact class comparison, so a subclass instance never equals a plain ConnectionString holding
    // the same string.
    if (getClass() != obj.getClass())
      {
      return false;
      }
    final ConnectionString other = (ConnectionString) obj;
    return rawConnectionString.equals(other.rawConnectionString);
    }

  @Override
  public String toString()
    {
    // Empty strings print as "<empty>". Use getRawConnectionString for the actual value.
    return isEmpty() ? "<empty>" : rawConnectionString;
    }

  /**
   * Gets the connection string formatted for display purposes. For example, for remote device connection strings, a short form that is easier for users to
   * recognize the details of the connection is provided.
   * 
   * @see {@link #toString()} if you need the complete unaltered connection string.
   */
  public String toDisplayString()
    {
    // Checks run in priority order: empty, legacy (shown verbatim), device name, host of a
    // non-mobile connection, then the raw string as the last resort.
    if (isEmpty())
      {
      return ""; //$NON-NLS-1$
      }
    else if (isLegacy())
      {
      return rawConnectionString;
      }
    else if (!StringUtils.isNullOrEmpty(getDeviceName()))
      {
      // The device name gets " Simulator" appended for simulators, e.g. "Pixel" becomes "Pixel
      // Simulator". After that the host is appended in parentheses when one is set.
      String deviceName = getDeviceName();
      if (isSimulator())
        {
        deviceName += " Simulator";
        }

      if (!getHost().isEmpty())
        {
        deviceName = deviceName + " (" + getHost() + ")";
        }
      return deviceName;
      }
    else if (!getHost().isEmpty() && !isMobile())
      {
      return getHost().getHost();
      }
    else
      {
      return rawConnectionString;
      }
    }

  /**
   * A new parser on every call. Each getter re-parses the string, and changes to a returned parser
   * never reach this object.
   */
  protected RemoteDeviceConnectionStringParser getParser()
    {
    return new RemoteDeviceConnectionStringParser(this);
    }

  public String getDeviceId()
    {
    return getParser().getDeviceId();
    }

  public String getApp()
    {
    return getParser().getApp();
    }

  public boolean hasApp()
    {
    return !getApp().isEmpty();
    }

  public String getMobileCenterAppIdentifier()
    {
    return getParser().getMobileCenterAppIdentifier();
    }

  public boolean hasMobileCenterAppIdentifier()
    {
    return !getMobileCenterAppIdentifier().isEmpty();
    }

  public String getMobileCenterAppUploadNumber()
    {
    return getParser().getMobileCenterAppUploadNumber();
    }

  public boolean hasMobileCenterAppUploadNumber()
    {
    return !getMobileCenterAppUploadNumber().isEmpty();
    }

  public boolean isSimulator()
    {
    return getParser().isSimulator();
    }

  public MachineInfo getHost()
    {
    return new MachineInfo(getParser().getHost());
    }

  public String getHostType()
    {
    return getParser().getHostType();
    }

  public String getOperatingSystemVersion()
    {
    return getParser().getOperatingSystemVersion();
    }

  public String getDeviceName()
    {
    return getParser().getDeviceName();
    }

  public boolean isLegacy()
    {
    return getParser().isLegacy();
    }

  public String getBrowserVersion()
    {
    return getParser().getBrowserVersion();
    }

  public String getUserName()
    {
    return getParser().getUserName();
    }

  public String getPassword()
    {
    return getParser().getPassword();
    }

  public ConnectionString withHostUrl(String newHostAddress)
    {
    final RemoteDeviceConnectionStringParser parser = getParser();
    parser.setHostUrl(newHostAddress);
    return new ConnectionString(parser.getConnectionString());
    }

  public boolean isMobile()
    {
    // Any device id or device name marks the connection as mobile, regardless of the operating
    // system.
    if (StringUtils.isNotEmpty(getDeviceId()) || StringUtils.isNotEmpty(getDeviceName()))
      {
      return true;
      }
    else
      {
      return getOperatingSystem().isMobile();
      }
    }

  public boolean isPhysicalDevice()
    {
    return getParser().isPhysicalDevice();
    }

  public Map<String, String> getCapabilities()
    {
    return getParser().getCapabilities();
    }

  public boolean containsCapability(String capabilityName)
    {
    return getCapabilities().containsKey(capabilityName);
    }

  public OperatingSystem getOperatingSystemOrNull()
    {
    return getParser().getOperatingSystemOrNull();
    }

  /**
   * Never returns null. Empty strings and strings without a recognized operating system default to
   * Windows, except legacy strings, which default to Android.
   */
  public OperatingSystem getOperatingSystem()
    {
    if (isEmpty())
      {
      return OperatingSystem.Windows;
      }

    OperatingSystem operatingSystem = getOperatingSystemOrNull();
    if (operatingSystem != null)
      {
      return operatingSystem;
      }
    else if (isLegacy())
      {
      return OperatingSystem.Android;
      }
    else
      {
      return OperatingSystem.Windows;
      }
    }

  public Map<String, String> getAppCapabilities()
    {
    return getParser().getAppCapabilities();
    }

  /**
   * Constructs a ConnectionString connecting to a UIA application.
   *
   * @param moduleNamePattern
   *          The module name pattern.
   * @param commandLinePattern
   *          The command line pattern.
   * @param processId
   *          The process id.
   */
  public static ConnectionString forUiaApplication(String moduleNamePattern, String commandLinePattern, int processId)
    {
    // Built from an empty string with three capabilities. processId is stored as decimal text,
    // e.g. 1234 becomes "1234".
    final RemoteDeviceConnectionStringParser parser = new RemoteDeviceConnectionStringParser(""); //$NON-NLS-1$
    parser.setCapability("moduleNamePattern", moduleNamePattern); //$NON-NLS-1$
    parser.setCapability("commandLinePattern", commandLinePattern); //$NON-NLS-1$
    parser.setCapability("processId", Integer.toString(processId)); //$NON-NLS-1$
    return new ConnectionString(parser.getConnectionString());
    }
  }
