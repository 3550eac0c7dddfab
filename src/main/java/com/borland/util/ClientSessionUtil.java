/*
 * Decides once, at class load, whether the client session feature is on, based on one environment
 * variable.
 */
package com.borland.util;

public class ClientSessionUtil
  {
  public static final String        SILKTEST_ENABLE_PARALLEL_TESTING  = "SILKTEST_ENABLE_PARALLEL_TESTING";
  private static boolean            isClientSessionFeatureEnabled     = isEnabledWithEnvironmentVariable();

  private ClientSessionUtil()
    {
    }

  private static boolean isEnabledWithEnvironmentVariable()
    {
    String envVar = System.getenv(SILKTEST_ENABLE_PARALLEL_TESTING);
    // The feature is enabled unless the variable equals "false" in any letter case. An unset
    // variable, or a value such as "0" or "no", leaves it enabled.
    return envVar == null || "false".equalsIgnoreCase(envVar) == false;
    }

  public static boolean isClientSessionFeatureEnabled()
    {
    return isClientSessionFeatureEnabled;
    }
  }
