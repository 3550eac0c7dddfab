/*
 * Builds paths into the per-user application data area from environment variables and the fixed
 * Silk subfolder names. Each getter reads the environment at call time, except that the choice of
 * variable used for local data is made once, when the class loads. The subfolder constants start
 * and end with a separator, so a caller can append them straight after an environment root or
 * before a file name.
 */
package com.borland.util;

import java.io.File;

public class AppDataUtil
  {
  public static final String                              SILKTEST_INFOSERVICE_DYNAMIC_PORT_FILE = "infoServiceListeningPort";

  private static final String                             APPDATA                            = "APPDATA";
  private static final String                             LOCALAPPDATA                       = "LOCALAPPDATA";
  /**
   * Resolved once at class initialization: if LOCALAPPDATA is set, its name is used, otherwise the
   * name APPDATA is used. getLocalPath and getLocalSilkTestPath therefore fall back to the roaming
   * data folder where no local one exists.
   */
  private static final String                             CORRECTED_LOCAL_APP_DATA           = System
                                                                                                 .getenv(
                                                                                                     LOCALAPPDATA) != null
                                                                                                         ? LOCALAPPDATA
                                                                                                         : APPDATA;
  /**
   * On Windows, where the separator is a backslash, this is "\Silk\SilkTest\". The leading and
   * trailing separators let it join an environment root and a following file name without adding
   * another separator.
   */
  public static final String                              SILKTEST_APPDATA_SUBDIRECTORY      = File.separator
                                                                                                 + "Silk" + File.separator
                                                                                                 + "SilkTest"
                                                                                                 + File.separator;
  public static final String                              SILKWEBDRIVER_APPDATA_SUBDIRECTORY = File.separator + "Silk"
                                                                                                 + File.separator
                                                                                                 + "SilkWebDriver"
                                                                                                 + File.separator;
  public static final String                              STANDALONE_RECORDER_APPDATA_SUBDIRECTORY = File.separator + "Silk"
                                                                                                 + File.separator
                                                                                                 + "Recorder"
                                                                                                 + File.separator;

  private AppDataUtil()
    {
    }

  public static String getPath()
    {
    return System.getenv(APPDATA);
    }

  public static String getLocalPath()
    {
    return System.getenv(CORRECTED_LOCAL_APP_DATA);
    }

  public static String getLocalSilkTestPath()
    {
    // Plain string concatenation with no separator added, which relies on the leading separator of
    // the subdirectory constant. For example, with LOCALAPPDATA set to C:\Local, the result is
    // "C:\Local\Silk\SilkTest\".
    return System.getenv(CORRECTED_LOCAL_APP_DATA) + SILKTEST_APPDATA_SUBDIRECTORY;
    }

  public static String getSilkTestSubPath()
    {
    return SILKTEST_APPDATA_SUBDIRECTORY;
    }

  public static String getSilkWebDriverSubPath()
    {
    return SILKWEBDRIVER_APPDATA_SUBDIRECTORY;
    }

  public static String getStandaloneRecorderSubPath()
    {
    return STANDALONE_RECORDER_APPDATA_SUBDIRECTORY;
    }
  }
