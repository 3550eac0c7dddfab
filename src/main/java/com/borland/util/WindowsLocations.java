/*
 * Builds Windows directory paths for logs and configuration files. Each path joins a base
 * directory with an edition-specific subpath, picked by the same three-way check: standalone
 * recorder first, then the web-driver edition, else the default. Per-user locations start from
 * AppDataUtil paths. The all-users configuration location first reads a path from a system
 * preferences node, and falls back to the ALLUSERSPROFILE environment variable when that node, key
 * or directory is missing.
 */
package com.borland.util;

import java.io.File;
import java.nio.file.Paths;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Class to retrieve all accessible windows user locations
 *
 */
public class WindowsLocations {

	/**
	 * Node under the system preferences root whose "common.application.data.path" key can override
	 * the all-users base directory.
	 */
	private static final String SILKTEST_PREFERENCES_REGISTRY_PATH = "silktest";

	private WindowsLocations() {

	}

	public static String getLogLocation() {
		String appDataPath = AppDataUtil.getLocalPath();
		// A null local path falls back to the fixed C:/temp base, so the method still returns a
		// usable path instead of failing.
		String logDir = appDataPath != null ? appDataPath : "C:/temp";

		if (SystemUtil.isStandaloneRecorder()) {
			return Paths.get(logDir, AppDataUtil.getStandaloneRecorderSubPath(), "logs").toString();
		} else if (EditionUtil.isSilkWebDriver()) {
			return Paths.get(logDir, AppDataUtil.getSilkWebDriverSubPath(), "logs").toString();
		} else {
			return Paths.get(logDir, AppDataUtil.getSilkTestSubPath(), "logs").toString();
		}
	}

	/**
	 * Returns the configuration file location in the application data directory
	 * 
	 * @return configuration file location
	 */
	public static String getAppDataConfigLocation() {
		return Paths.get(AppDataUtil.getPath(), getEditionSpecificDirectory()).toString();
	}

	/**
	 * Returns the configuration file location in the common application data
	 * directory
	 * 
	 * @return configuration file location
	 */
	public static String getAllUsersConfigLocation() {
		return Paths.get(getCommonApplicationDataDirectoryForWindows(), getEditionSpecificDirectory()).toString();
	}

	/**
	 * The order of checks matters: the standalone-recorder check wins over the edition check. For
	 * example, a standalone recorder in the web-driver edition still gets the recorder subpath
	 * followed by "conf".
	 */
	static String getEditionSpecificDirectory() {
		if (SystemUtil.isStandaloneRecorder()) {
			return Paths.get(AppDataUtil.getStandaloneRecorderSubPath(), "conf").toString();
		} else if (EditionUtil.isSilkWebDriver()) {
			return Paths.get(AppDataUtil.getSilkWebDriverSubPath(), "conf").toString();
		} else {
			return Paths.get(AppDataUtil.getSilkTestSubPath(), "conf").toString();
		}
	}

	private static String getCommonApplicationDataDirectoryForWindows() {
		Preferences silkTestPreferences = getSilkTestPreferences();
		if (silkTestPreferences != null) {
			String commonApplicationDataDir = silkTestPreferences.get("common.application.data.path", "");
			// An empty value falls through to the environment-variable fallback. So does a path
			// that is not an existing directory. The empty string is also the default when the key
			// is absent.
			if (isValidPath(commonApplicationDataDir)) {
				return commonApplicationDataDir;
			}
		}

		// all user profile environment variable as fallback
		return Paths.get(System.getenv("ALLUSERSPROFILE"), getApplicationDataName()).toString();
	}

	private static Preferences getSilkTestPreferences() {
		Preferences systemRoot = Preferences.systemRoot();
		String nodeName = SILKTEST_PREFERENCES_REGISTRY_PATH;
		try {
			// A missing node and a backing-store failure both yield null, which the caller treats
			// as having no override.
			if (!systemRoot.nodeExists(nodeName)) {
				return null;
			} else {
				return systemRoot.node(nodeName);
			}
		} catch (BackingStoreException e) {
			return null;
		}
	}

	private static boolean isValidPath(String commonApplicationDataDir) {
		if (commonApplicationDataDir.length() > 0) {
			File commonAppData = new File(commonApplicationDataDir);
			if (commonAppData.exists() && commonAppData.isDirectory()) {
				return true;
			}
		}
		return false;
	}

	/*
	 * The directory "Application Data" is used only when no user application data
	 * path is available.
	 */
	private static String getApplicationDataName() {
		String userApplicationDataDir = AppDataUtil.getPath();
		// The "Application Data" segment is added only when the user application data path is null
		// or empty. Otherwise the empty segment adds nothing to Paths.get, and the profile
		// directory itself is used.
		return userApplicationDataDir != null && userApplicationDataDir.length() != 0 ? ""
				: "Application Data";
	}

}
