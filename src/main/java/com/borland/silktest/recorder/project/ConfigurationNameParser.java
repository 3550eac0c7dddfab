/*
 * Splits a configuration name on the " - " separator, working from its end: a trailing segment
 * that matches a browser type sets the browser, an earlier segment containing an operating system
 * name is dropped, and the rest becomes the connection string. A name without any separator must
 * be a browser type or contain "=", or InvalidBrowserNameException is thrown. Browser matching
 * ignores case and checks each enum constant's display name, alternative name and constant name,
 * each optionally followed by a space and digits.
 */
package com.borland.silktest.recorder.project;

import com.borland.util.OperatingSystem;

import java.util.regex.Pattern;

public class ConfigurationNameParser {
  public static final String SEPARATOR = " - ";

  public static Configuration parseFromConfigurationName(String configurationName) {
    Configuration configuration = new Configuration();
    // Searching from the end lets the connection string itself contain the separator.
    int lastDashIndex = configurationName.lastIndexOf(SEPARATOR);
    if (lastDashIndex == -1) {
      if (isBrowserType(configurationName)) {
        configuration.setBrowserType(parseBrowserType(configurationName));
      } else if (isConnectionString(configurationName)) {
        configuration.setConnectionString(configurationName);
      } else {
        throw new InvalidBrowserNameException(configurationName);
      }
    } else {
      String candidate = configurationName.substring(lastDashIndex + SEPARATOR.length());
      String configurationNameWithoutBrowser;
      if (isBrowserType(candidate)) {
        configuration.setBrowserType(parseBrowserType(candidate));
        configurationNameWithoutBrowser = configurationName.substring(0, lastDashIndex);
      } else {
        // Without a browser suffix, the OS check below looks at the name's own last segment.
        configurationNameWithoutBrowser = configurationName;
      }

      lastDashIndex = configurationNameWithoutBrowser.lastIndexOf(SEPARATOR);
      String connectionString;
      if (lastDashIndex == -1) {
        connectionString = configurationNameWithoutBrowser;
      } else {
        candidate = configurationNameWithoutBrowser.substring(lastDashIndex + SEPARATOR.length());
        if (isOperatingSystem(candidate)) {
          // The prefix without the browser starts the full name, so cutting either string at this
          // index gives the same result.
          connectionString = configurationName.substring(0, lastDashIndex);
        } else {
          connectionString = configurationNameWithoutBrowser;
        }
      }
      configuration.setConnectionString(connectionString);
    }

    return configuration;
  }

  public static class InvalidBrowserNameException extends RuntimeException {
    public InvalidBrowserNameException(final String browserName) {
      super("Cannot find a browser type for '" + browserName + "'");
    }
  }

  private static boolean isConnectionString(String configurationName) {
    return configurationName.contains("=");
  }

  private static RecorderBrowserType parseBrowserType(String browserDisplayName) {
    browserDisplayName = browserDisplayName.trim();
    for (RecorderBrowserType browserType : RecorderBrowserType.values()) {
      // Pattern.quote keeps the name literal, so a name "x" matches "x" or "x 12" but not "x12".
      String pattern = String.format(PATTERN_FMT, Pattern.quote(browserType.getDisplayName().toLowerCase()));
      if (browserDisplayName.toLowerCase().matches(pattern)) {
        return browserType;
      }
      if (browserType.getAlternativeName() != null) {
        pattern = String.format(PATTERN_FMT, Pattern.quote(browserType.getAlternativeName().toLowerCase()));
        if (browserDisplayName.toLowerCase().matches(pattern)) {
          return browserType;
        }
      }
      pattern = String.format(PATTERN_FMT, Pattern.quote(browserType.name().toLowerCase()));
      if (browserDisplayName.toLowerCase().matches(pattern)) {
        return browserType;
      }
    }
    // isBrowserType relies on null meaning no match.
    return null;
  }

  private static boolean isBrowserType(String name) {
    return parseBrowserType(name) != null;
  }

  private static boolean isOperatingSystem(String name) {
    for (OperatingSystem os : OperatingSystem.values()) {
      // A substring test, so the segment only needs to contain a constant's name.
      if (name.toLowerCase().contains(os.name().toLowerCase())) {
        return true;
      }
    }
    return false;
  }

  private static final String PATTERN_FMT = "%s( [0-9]+)?";
}
