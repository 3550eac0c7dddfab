/*
 * Holds the texts for the jtf messages. The static block fills each public String field from the
 * messages bundle when the class is first loaded.
 */
package com.borland.silktest.jtf;

import com.borland.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.borland.silktest.jtf.messages";
	public static String JUnitVersionMismatch;
	public static String TrueLogFileDirectoryIsEmptyError;
	public static String TrueLogFileIsEmptyError;
	public static String TrueLogFileNameError;
	public static String TrueLogFileExtensionError;

	private Messages() {
	}

	static {
		// A field whose key is missing from the bundle gets a visible missing-message text instead
		// of staying null.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
