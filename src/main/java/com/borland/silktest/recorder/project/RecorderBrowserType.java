package com.borland.silktest.recorder.project;

import com.borland.util.EditionUtil;
import com.borland.util.StringUtils;
import com.borland.util.SystemUtil;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

/**
 * This enum defines the possible browser types, that are used in the recorder UI.
 */
public enum RecorderBrowserType {
	InternetExplorer("Internet Explorer", "iexplore.exe"), //$NON-NLS-1$ //$NON-NLS-2$
	Firefox("Firefox", "firefox.exe"), //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Also matches "Google Chrome" through its alternative name; after normalizing, "googlechrome"
	 * matches it as well.
	 */
	GoogleChrome("Chrome", "chrome.exe", "Google Chrome"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	/**
	 * Browser on Android Emulator
	 */
	AndroidBrowser("Android Browser", ""), //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Chrome beta running on an Android device.
	 */
	AndroidChromeBeta("Chrome beta", ""), //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * These types carry no executable name, unlike the three desktop browsers above.
	 */
	Safari("Safari", ""), //$NON-NLS-1$ //$NON-NLS-2$
	PhantomJS("PhantomJS", ""), //$NON-NLS-1$ //$NON-NLS-2$
	Edge("Edge", ""), //$NON-NLS-1$ //$NON-NLS-2$
	EdgeIEMode("Edge (IE Mode)", ""), //$NON-NLS-1$ //$NON-NLS-2$
	Opera("Opera", "") //$NON-NLS-1$ //$NON-NLS-2$
	;
	
	private final String displayName;
	
	private final String executableName;

	private final String alternativeName;

	private RecorderBrowserType(String displayName, String executableName) {
		this.displayName = displayName;
		this.executableName = executableName;
		this.alternativeName = null;
	}

	private RecorderBrowserType(String displayName, String executableName, String alternativeName) {
		this.displayName = displayName;
		this.executableName = executableName;
		this.alternativeName = alternativeName;
	}
	
	public String getDisplayName() {
		return displayName;
	}

	public String getExecutableName() {
		return executableName;
	}
	
	/**
	 * Sometimes an valid alternative name for a browser type exists.
	 * @return null, when no alternative name exists
	 */
	public String getAlternativeName() {
		return alternativeName;
	}

	/**
	 * Matches the given browser type (imperfect). 
	 * 
	 * @param browserType must not be <code>null</code>
	 * @throws RuntimeException
	 */
	public static RecorderBrowserType fromString(String browserType) {
		// Spaces and case are ignored, so "Google Chrome", "googlechrome" and "GoogleChrome" all
		// resolve to GoogleChrome. A null argument fails here with a NullPointerException.
		String normalizedBrowserType = normalize(browserType);
		
		// Values are tried in declaration order and the first match wins, checking the enum name,
		// then the display name, then the alternative name.
		for (RecorderBrowserType value : RecorderBrowserType.values()) {			
			// check with name or display name
			if (normalizedBrowserType.equals(normalize(value.name())) || normalizedBrowserType.equals(normalize(value.getDisplayName()))) {
				return value;
			}
			// check alternative name (for example: Google Chrome)
			if (value.getAlternativeName() != null && normalizedBrowserType.equals(normalize(value.getAlternativeName()))) {
				return value;
			}
		}
		
		// The error message lists only the browsers of the current edition and OS, although any
		// enum value is accepted above.
		List<RecorderBrowserType> possibleValues = getSupportedBrowsers();

		throw new RuntimeException(MessageFormat.format(Messages.InvalidBrowserTypeString, browserType, StringUtils.join(possibleValues, ", "))); //$NON-NLS-1$
	}

	/**
	 * With the SilkWebDriver edition, macOS gets Safari, Firefox and Chrome, and other systems get
	 * the Edge, Opera, Firefox and Chrome list. Every other edition gets all values.
	 */
	private static List<RecorderBrowserType> getSupportedBrowsers() {
		if (EditionUtil.isSilkWebDriver()) {			
			if (SystemUtil.isMacOs()) {
				return Arrays.asList(RecorderBrowserType.Safari, RecorderBrowserType.Firefox, RecorderBrowserType.GoogleChrome);
			} 
			return Arrays.asList(RecorderBrowserType.Edge, RecorderBrowserType.EdgeIEMode, RecorderBrowserType.Opera, RecorderBrowserType.Firefox, RecorderBrowserType.GoogleChrome);
		} 
		return Arrays.asList(RecorderBrowserType.values());
	}

	private static final String normalize(String browserType) {
		// Removes only plain spaces (no tabs) and lowercases, so "Edge (IE Mode)" becomes
		// "edge(iemode)".
		return browserType.replace(" ", "").toLowerCase(); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
}
