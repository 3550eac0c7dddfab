/*
 * Works out the configuration directories for the current user and for all users according to the
 * operating system, and also holds Windows helpers for a shared data folder. The shared folder
 * comes first from a "silktest" node under the system preferences root. If that node or its
 * setting is missing, or does not name an existing directory, the path falls back to the
 * ALLUSERSPROFILE environment variable.
 */
package com.borland.util;

import java.io.File;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class ConfigLocationUtil
  {
  /**
   * Built from the AppDataUtil subpath, giving "conf" under the Silk\SilkTest subfolder, relative
   * to whichever data root a caller prepends.
   */
  private static final String SILKTEST_CONFIG_PATH              = new File(AppDataUtil.getSilkTestSubPath(), "conf").toString();
  private static final String SILKWEBDRIVER_CONFIG_PATH         = new File(AppDataUtil.getSilkWebDriverSubPath(), "conf")
      .toString();
  private static final String SILKTEST_PREFERENCES_REGISTRY_PATH = "silktest";  //$NON-NLS-1$
  
  private ConfigLocationUtil()
    {
    }
  public static String getCurrentUserConfigDirectory()
    {
    if (SystemUtil.isWindows())
      {
      return WindowsLocations.getAppDataConfigLocation() + File.separatorChar;
      }
    if (SystemUtil.isMacOs())
      {
      return MacOsLocations.getConfigLocation() + File.separatorChar;
      }
    if (SystemUtil.isLinux())
      {
      return LinuxLocations.getConfigLocation() + File.separatorChar;
      }

    // Reached when none of the three platform checks matches, so other systems get an exception
    // rather than a guessed path.
    throw new UnsupportedOperatingSystemException();
  }

  public static String getAllUsersConfigDirectory()
    {
    if (SystemUtil.isWindows())
      {
      return WindowsLocations.getAllUsersConfigLocation() + File.separatorChar;
      }
    // Only Windows has a separate all-users location. On macOS and Linux, this returns the same
    // directory as the current-user lookup.
    return getCurrentUserConfigDirectory();
    }

  private static String getEditionSpecificSubPath()
    {
    // EditionUtil treats the edition as WebDriver when the test.edition system property is
    // "WebDriver", or otherwise when the loaded version info says so; in that case the
    // SilkWebDriver config subpath is used.
    return EditionUtil.isSilkWebDriver() ? SILKWEBDRIVER_CONFIG_PATH : SILKTEST_CONFIG_PATH;
    }

  private static String getCommonApplicationDataDirectoryForWindows()
    {
    final Preferences silkTestPreferences = getSilkTestPreferences();
    if (silkTestPreferences != null)
      {
      // An absent key yields the empty default, which isValidPath rejects because of its length
      // check, so the ALLUSERSPROFILE fallback is taken.
      final String commonApplicationDataDir = silkTestPreferences.get("common.application.data.path", ""); //$NON-NLS-1$ //$NON-NLS-2$
      if (isValidPath(commonApplicationDataDir))
        {
        return commonApplicationDataDir;
        }
      }

    return new File(System.getenv("ALLUSERSPROFILE"), getApplicationDataName()).toString(); //$NON-NLS-1$
    }

  private static Preferences getSilkTestPreferences()
    {
    final Preferences systemRoot = Preferences.systemRoot();
    String nodeName = SILKTEST_PREFERENCES_REGISTRY_PATH;
    try
      {
      // A missing node and a failing preference store both return null, and the caller handles
      // either by using the environment fallback.
      if (!systemRoot.nodeExists(nodeName))
        {
        return null;
        }
      return systemRoot.node(nodeName);
      }
    catch (BackingStoreException e)
      {
      return null;
      }
    }

  private static boolean isValidPath(String commonApplicationDataDir)
    {
    if (commonApplicationDataDir.length() > 0)
      {
      final File commonAppData = new File(commonApplicationDataDir);
      if (commonAppData.exists() && commonAppData.isDirectory())
        {
        return true;
        }
      }
    return false;
    }
  private static String getApplicationDataName()
    {
    final String userApplicationDataDir = AppDataUtil.getPath();
    // A non-empty APPDATA variable leads to an empty child name under ALLUSERSPROFILE. An unset or
    // empty APPDATA adds an "Application Data" subfolder instead.
    if (userApplicationDataDir != null && userApplicationDataDir.length() != 0)
      {
      return ""; //$NON-NLS-1$
      }
    return "Application Data"; //$NON-NLS-1$
    }

  }
