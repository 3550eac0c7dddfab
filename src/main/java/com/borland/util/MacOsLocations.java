package com.borland.util;

import java.nio.file.Paths;

/**
 * The macOS counterpart of {@link WindowsLocations}.
 */
public class MacOsLocations {

	private MacOsLocations() {

	}

	/**
	 * @return the configuration folder below ~/Library/Application Support
	 */
	public static String getConfigLocation() {
		return Paths.get(System.getProperty("user.home"), "Library", "Application Support", WindowsLocations.getEditionSpecificDirectory()).toString();
	}
}
