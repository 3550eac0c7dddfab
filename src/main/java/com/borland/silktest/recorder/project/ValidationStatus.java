package com.borland.silktest.recorder.project;

/**
 * Enumeration for the different validation status.
 */
public enum ValidationStatus {
	/**
	 * Declared from least to most severe, so ordinal() and compareTo follow that severity order.
	 */
	Ok,
	Warning,
	Error;

}
