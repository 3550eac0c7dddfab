package com.borland.silktest.recorder.project;

/**
 * The parts of a configuration name: the connection string and the browser.
 */
public class Configuration {
	private RecorderBrowserType browserType;
	private String connectionString;

	public RecorderBrowserType getBrowserType() {
		return browserType;
	}

	public void setBrowserType(RecorderBrowserType browserType) {
		this.browserType = browserType;
	}

	public String getConnectionString() {
		return connectionString;
	}

	public void setConnectionString(String connectionString) {
		this.connectionString = connectionString;
	}
}
