package com.borland.util;

import java.nio.file.Paths;

/**
 * The Linux counterpart of {@link WindowsLocations}.
 */
public class LinuxLocations {

	private LinuxLocations() {

	}

	/**
	 * @return the configuration folder below $XDG_CONFIG_HOME, or ~/.config where it is not set
	 */
	public static String getConfigLocation() {
		String configHome = System.getenv("XDG_CONFIG_HOME");
		if (StringUtils.isNullOrEmpty(configHome)) {
			configHome = Paths.get(System.getProperty("user.home"), ".config").toString();
		}
		return Paths.get(configHome, WindowsLocations.getEditionSpecificDirectory()).toString();
	}
}
