package com.borland.util;

public class FileUtils
  {
  public static final String NEW_LINE = System.getProperty("line.separator");

  private static final String OPEN_AGENT_HOME_PROPERTY     = "openagenthome";
  private static final String OPEN_AGENT_HOME_DEV_PROPERTY = "openagenthome.dev";
  private static final String OPEN_AGENT_HOME_VARIABLE    = "OPEN_AGENT_HOME";

  private FileUtils()
    {
    }

  /**
   * The agent home from the system property openagenthome, else the environment variable
   * OPEN_AGENT_HOME, else null.
   */
  public static String getOpenAgentHome()
    {
    String home = System.getProperty(OPEN_AGENT_HOME_PROPERTY);
    return home != null ? home : System.getenv(OPEN_AGENT_HOME_VARIABLE);
    }

  /**
   * @param useDevBuild prefers the home of a development build (system property
   *          openagenthome.dev) when it is set
   */
  public static String getOpenAgentHome(boolean useDevBuild)
    {
    String devHome = System.getProperty(OPEN_AGENT_HOME_DEV_PROPERTY);
    return useDevBuild && devHome != null ? devHome : getOpenAgentHome();
    }

  /**
   * The temp folder: TEMP or TMP, else java.io.tmpdir.
   */
  public static String getTemp()
    {
    for (String variable : new String[] { "TEMP", "TMP" })
      {
      if (StringUtils.isNotEmpty(System.getenv(variable)))
        {
        return System.getenv(variable);
        }
      }
    return System.getProperty("java.io.tmpdir");
    }
  }
