package com.borland.silktest.jtf.internal;

import com.borland.util.Version;

/**
 * A dotted version compared part by part as numbers, so 4.13.2 is greater than 4.6.
 */
public class VersionInfo {
	private final Version version;

	public VersionInfo(String version) {
		this.version = new Version(version);
	}

	public boolean isGreaterOrEqualThan(VersionInfo other) {
		return !version.isLowerThan(other.version);
	}

	@Override
	public String toString() {
		return version.toString();
	}
}
