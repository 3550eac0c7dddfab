/*
 * Holds the texts for the recorder project messages, such as the replay speed labels and the
 * script-loading errors. The static block fills each public String field from the messages bundle
 * when the class is first loaded.
 */
package com.borland.silktest.recorder.project;

import com.borland.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.borland.silktest.recorder.project.messages";
	public static String InvalidBrowserTypeString;
	public static String ReplaySpeed_Fast;
	public static String ReplaySpeed_Medium;
	public static String ReplaySpeed_Slow;
	public static String ProjectSerializer_CouldNotLoadScriptFileNotFound;
	public static String ProjectSerializer_CouldNotLoadScriptFile;
	public static String ProjectSerializer_CouldNotLoadScriptFileInvalidContents;

	/**
	 * Never instantiated; the texts are read through the static fields.
	 */
	private Messages() {
	}

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
