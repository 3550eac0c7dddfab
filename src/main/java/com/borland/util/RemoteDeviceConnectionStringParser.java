package com.borland.util;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes a remote device connection string: <code>name=value</code> entries separated by
 * <code>;</code>, e.g. <code>platformName=Android;deviceName=Pixel;app=/apps/shop.apk</code>. A value
 * is split from its name at the first <code>=</code>, and the order of the entries is kept. A
 * non-empty string that is not made of such entries is a legacy connection string; it has no entries
 * and is written back unchanged.
 * <p>
 * The known entries ({@link KnownCapability}):
 * <ul>
 * <li><code>platformName</code>: the operating system (Windows, MacOS, Linux, Android, iOS; case ignored)</li>
 * <li><code>platformVersion</code>: the version of the operating system</li>
 * <li><code>deviceName</code>, <code>deviceId</code>: the device</li>
 * <li><code>isSimulator</code>, <code>isPhysicalDevice</code>: <code>true</code> for a simulator or a physical device</li>
 * <li><code>app</code>, <code>appPackage</code>, <code>appActivity</code>, <code>bundleId</code>,
 * <code>mobileCenterAppIdentifier</code>, <code>mobileCenterAppUploadNumber</code>: the app under test</li>
 * <li><code>host</code>: the URL of the device host, e.g. <code>http://devicehost:4723/wd/hub</code>;
 * <code>hostType</code>: its kind</li>
 * <li><code>browserVersion</code>, <code>userName</code>, <code>password</code></li>
 * </ul>
 * Any other entry is a custom capability and is kept as it is.
 */
public class RemoteDeviceConnectionStringParser
  {
  private static final String ENTRY_SEPARATOR = ";";
  private static final String VALUE_SEPARATOR = "=";
  private static final List<KnownCapability> APP_CAPABILITIES = Arrays.asList(KnownCapability.App, KnownCapability.AppPackage,
      KnownCapability.AppActivity, KnownCapability.BundleId, KnownCapability.MobileCenterAppIdentifier,
      KnownCapability.MobileCenterAppUploadNumber);

  private final String rawConnectionString;
  private final Map<String, String> capabilities = new LinkedHashMap<String, String>();
  private final boolean isLegacy;

  public RemoteDeviceConnectionStringParser(ConnectionString connectionString)
    {
    this(connectionString.getRawConnectionString());
    }

  public RemoteDeviceConnectionStringParser(String connectionString)
    {
    rawConnectionString = connectionString == null ? "" : connectionString;
    boolean legacy = false;
    for (String entry : rawConnectionString.split(ENTRY_SEPARATOR))
      {
      if (entry.trim().isEmpty())
        {
        continue;
        }
      int separatorIndex = entry.indexOf(VALUE_SEPARATOR);
      if (separatorIndex <= 0)
        {
        legacy = true;
        break;
        }
      capabilities.put(entry.substring(0, separatorIndex).trim(), entry.substring(separatorIndex + 1));
      }
    isLegacy = legacy;
    if (legacy)
      {
      capabilities.clear();
      }
    }

  public String getConnectionString()
    {
    if (isLegacy)
      {
      return rawConnectionString;
      }
    StringBuilder result = new StringBuilder();
    for (Map.Entry<String, String> entry : capabilities.entrySet())
      {
      if (result.length() > 0)
        {
        result.append(ENTRY_SEPARATOR);
        }
      result.append(entry.getKey()).append(VALUE_SEPARATOR).append(entry.getValue());
      }
    return result.toString();
    }

  private String getValue(KnownCapability capability)
    {
    String value = capabilities.get(capability.getName());
    return value == null ? "" : value;
    }

  public String getDeviceId()
    {
    return getValue(KnownCapability.DeviceId);
    }

  public String getApp()
    {
    return getValue(KnownCapability.App);
    }

  public String getMobileCenterAppIdentifier()
    {
    return getValue(KnownCapability.MobileCenterAppIdentifier);
    }

  public String getMobileCenterAppUploadNumber()
    {
    return getValue(KnownCapability.MobileCenterAppUploadNumber);
    }

  public String getHost()
    {
    return getValue(KnownCapability.Host);
    }

  public String getHostType()
    {
    return getValue(KnownCapability.HostType);
    }

  public String getOperatingSystemVersion()
    {
    return getValue(KnownCapability.PlatformVersion);
    }

  public String getDeviceName()
    {
    return getValue(KnownCapability.DeviceName);
    }

  public String getBrowserVersion()
    {
    return getValue(KnownCapability.BrowserVersion);
    }

  public String getUserName()
    {
    return getValue(KnownCapability.UserName);
    }

  public String getPassword()
    {
    return getValue(KnownCapability.Password);
    }

  public boolean isSimulator()
    {
    return Boolean.parseBoolean(getValue(KnownCapability.IsSimulator));
    }

  public boolean isPhysicalDevice()
    {
    return Boolean.parseBoolean(getValue(KnownCapability.IsPhysicalDevice));
    }

  public boolean isLegacy()
    {
    return isLegacy;
    }

  /**
   * @return the operating system of the platformName entry (case ignored), or null
   */
  public OperatingSystem getOperatingSystemOrNull()
    {
    String platformName = getValue(KnownCapability.PlatformName).trim();
    for (OperatingSystem operatingSystem : OperatingSystem.values())
      {
      if (operatingSystem.name().equalsIgnoreCase(platformName))
        {
        return operatingSystem;
        }
      }
    return null;
    }

  public Map<String, String> getCapabilities()
    {
    return new LinkedHashMap<String, String>(capabilities);
    }

  /**
   * @return the entries that name the app under test
   */
  public Map<String, String> getAppCapabilities()
    {
    Map<String, String> appCapabilities = new LinkedHashMap<String, String>();
    for (Map.Entry<String, String> entry : capabilities.entrySet())
      {
      for (KnownCapability capability : APP_CAPABILITIES)
        {
        if (capability.getName().equals(entry.getKey()))
          {
          appCapabilities.put(entry.getKey(), entry.getValue());
          }
        }
      }
    return appCapabilities;
    }

  public void setApp(String app)
    {
    setCapability(KnownCapability.App.getName(), app);
    }

  public void setDeviceId(String deviceId)
    {
    setCapability(KnownCapability.DeviceId.getName(), deviceId);
    }

  public void setBundleId(String bundleId)
    {
    setCapability(KnownCapability.BundleId.getName(), bundleId);
    }

  public void setMobileCenterAppIdentifier(String mobileCenterAppIdentifier)
    {
    setCapability(KnownCapability.MobileCenterAppIdentifier.getName(), mobileCenterAppIdentifier);
    }

  public void setAppPackage(String appPackage)
    {
    setCapability(KnownCapability.AppPackage.getName(), appPackage);
    }

  public void setAppActivity(String appActivity)
    {
    setCapability(KnownCapability.AppActivity.getName(), appActivity);
    }

  public void setHostUrl(String hostUrl)
    {
    setCapability(KnownCapability.Host.getName(), hostUrl);
    }

  /**
   * Sets the entry, or removes it where the value is null.
   */
  public void setCapability(String name, String value)
    {
    if (value == null)
      {
      capabilities.remove(name);
      }
    else
      {
      capabilities.put(name, value);
      }
    }

  public void removeValue(KnownCapability capability)
    {
    capabilities.remove(capability.getName());
    }
  }
