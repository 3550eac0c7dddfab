/*
 * Sorts class names and method names for web recording. Class names starting with "Dom", and
 * "WebElement", map to WebElement; BrowserWindow and BrowserApplication map to WebDriver; all
 * others pass through unchanged. isMethodAvailable checks the standalone-recorder setting from
 * SystemUtil first, then the WebDriver flag, and each route filters method names against its own
 * name set. The public maps pair verification property names with getter method names. All members
 * are static and the constructor is private.
 */
package com.borland.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class RecordingMethodUtil {
	public static final String COMMON_CLASS_WEB_ELEMENT = "WebElement";
	public static final String COMMON_CLASS_WEB_DRIVER = "WebDriver";

	public static final String NAVIGATE_ACTION = "Get";
	public static final String VERIFICATION_METHOD_NAME = "Verification";
	private static final String COMMON_CLASS_DOM_LIST_BOX = "DomListBox";
	/**
	 * Click, DoubleClick, ContextClick and MouseMove appear here, so
	 * isSupportedForWebDriverRecording must reject them for browser classes before it checks this
	 * set.
	 */
	private static final Set<String> WEBDRIVER_RECORDING_METHOD_NAMES = new HashSet<String>(Arrays.asList(new String[] { "MouseMove", "Click", "DoubleClick", "ContextClick", "SendKeys", "Clear", "Submit", NAVIGATE_ACTION, "Back", "Forward", "Refresh" }));
	private static final Set<String> PERFORMER_RECORDING_METHOD_NAMES = new HashSet<String>(Arrays.asList(new String[] { "Click", "DomClick", "DoubleClick", "DomDoubleClick", "TypeKeys",
			"TypePasswordKeys", "SetText", "ClearText", "ExecuteJavaScript", "Navigate", "SelectTab", "Back", "Forward", "Reload" }));
	/**
	 * Static fields are set up in declaration order, so both maps are filled before any caller can
	 * read them.
	 */
	public static final Map<String, String> VERIFICATION_PROPERTIES_TO_WEBELEMENT_GETTERS = createVerificationPropertiesToWebElementGetters();
	public static final Map<String, String> VERIFICATION_PROPERTIES_TO_DRIVER_GETTERS = createVerificationPropertiesToDriverGetters();
	public static final String ACTION_PREFIX = "WebDriver_";

	public static final String EXECUTE_WEBDRIVER_ACTION_METHOD_NAME = "WebDriver_ExecuteWebDriverAction";
	public static final String WEB_DRIVER_LOCATOR_PARAM_NAME = "webDriverLocator";
	public static final String WEB_DRIVER_METHOD_NAME_PARAM_NAME = "methodName";
	public static final String WEB_DRIVER_VERIFICATION_PARAMETERS = "verificationParams";
	public static final String WEB_DRIVER_COMMON_CLASS_NAME_PARAM_NAME = "commonClass";
	public static final String METHOD_GET_PROPERTIES_FOR_VERIFICATION = "GetPropertiesForVerification";

	private RecordingMethodUtil() {
	}

	/**
	 * Example: "DomButton" gives "WebElement", "BrowserWindow" gives "WebDriver", and "Window" is
	 * returned as is. A null name throws from startsWith.
	 */
	public static String optionallyConvertCommonClassName(String silkTestCommonClassName) {
		if (isWebDriverElement(silkTestCommonClassName)) {	
			return COMMON_CLASS_WEB_ELEMENT;
		} else if (isBrowserApplicationOrBrowserWindow(silkTestCommonClassName)) {
			return COMMON_CLASS_WEB_DRIVER;
		}
		return silkTestCommonClassName;
	}

	private static HashMap<String, String> createVerificationPropertiesToWebElementGetters() {
		HashMap<String, String> propsToGetters = new HashMap<String, String>();
		propsToGetters.put("TagName", "getTagName");
		propsToGetters.put("Text", "getText");
		propsToGetters.put("IsSelected", "isSelected");
		propsToGetters.put("IsEnabled", "isEnabled");
		propsToGetters.put("IsDisplayed", "isDisplayed");

		return propsToGetters;
	}

	private static HashMap<String, String> createVerificationPropertiesToDriverGetters() {
		// The LinkedHashMap keeps insertion order, so iteration yields URL before Title. The
		// element getter map is a plain HashMap, so its order is unspecified.
		HashMap<String, String> propsToGetters = new LinkedHashMap<String, String>();
		propsToGetters.put("URL", "getCurrentUrl");
		propsToGetters.put("Title", "getTitle");
		return propsToGetters;
	}

	/**
	 * This is a case-sensitive prefix test, so any "Dom..." name such as "DomLink" counts as an
	 * element, while "domLink" does not.
	 */
	public static boolean isWebDriverElement(String silkTestCommonClassName) {
		return silkTestCommonClassName.startsWith("Dom") || COMMON_CLASS_WEB_ELEMENT.equals(silkTestCommonClassName);
	}

	public static boolean isBrowserApplicationOrBrowserWindow(String silkTestCommonClassName) {
		return "BrowserWindow".equals(silkTestCommonClassName) || "BrowserApplication".equals(silkTestCommonClassName);
	}
	
	public static boolean isBrowserClassName(String silkTestCommonClassName) {
		return isBrowserApplicationOrBrowserWindow(silkTestCommonClassName) || isWebDriverElement(silkTestCommonClassName);
	}
	
	/**
	 * Example traces: ("Click", "BrowserWindow") is false; ("Click", "DomButton") is true through
	 * the set; ("Select", "DomListBox") is true; ("Select", "DomCheckBox") is false.
	 */
	public static boolean isSupportedForWebDriverRecording(String methodName, String silkTestClassName) {
		// mouse actions are not recorded on BrowserApplication or BrowserWindow
		if (isBrowserApplicationOrBrowserWindow(silkTestClassName) && ("Click".equals(methodName)
				|| "ContextClick".equals(methodName) || "DoubleClick".equals(methodName)
				|| "MouseMove".equals(methodName))) {
			return false;
		}
		
		boolean isDomListBoxSelect = "Select".equals(methodName) && COMMON_CLASS_DOM_LIST_BOX.equals(silkTestClassName);
		// Only Deselect is compared ignoring case, so "deselect" passes but "select" does not.
		boolean isDomListBoxDeselect = "Deselect".equalsIgnoreCase(methodName) && COMMON_CLASS_DOM_LIST_BOX.equals(silkTestClassName);
		boolean isDomListBoxMultiSelect = "MultiSelect".equals(methodName) && COMMON_CLASS_DOM_LIST_BOX.equals(silkTestClassName);
		boolean isDomListBoxDeselectAll = "DeselectAll".equals(methodName) && COMMON_CLASS_DOM_LIST_BOX.equals(silkTestClassName);

		return 	WEBDRIVER_RECORDING_METHOD_NAMES.contains(methodName) || 
				isDomListBoxSelect ||  
				isDomListBoxDeselect ||
				isDomListBoxMultiSelect || 
				isDomListBoxDeselectAll;
	}

	public static boolean canRecordWebDriverScripts(ClientId clientId) {
		return ClientId.Silk4J == clientId || ClientId.SilkWebDriverJUnit == clientId;
	}

	/**
	 * Example: getAction("Click") gives "WebDriver_Click".
	 */
	public static String getAction(String action) {
		return ACTION_PREFIX + action;
	}

	public static boolean isMethodAvailable(boolean isRecordingWebDriverScripts, String silkTestClassName, String methodName) {
		// The standalone-recorder check comes first, so the WebDriver flag is ignored in that
		// mode.
		if (SystemUtil.isStandaloneRecorderForSilkPerformer()) {
			return isMethodAvailableInStandaloneRecorderForPerformer(silkTestClassName, methodName);
		} else if (isRecordingWebDriverScripts) {
			return isMethodAvailableInSilkWebDriver(silkTestClassName, methodName);
		}
		return true;
	}

	private static boolean isMethodAvailableInStandaloneRecorderForPerformer(String silkTestClassName, String methodName) {
		// Select is offered for list boxes, radio buttons and check boxes, but MultiSelect only
		// for list boxes.
		boolean isSelect = "Select".equals(methodName) && Arrays.asList(new String[] {COMMON_CLASS_DOM_LIST_BOX, "DomRadioButton", "DomCheckBox"}).contains(silkTestClassName);
		boolean isMultiSelect = "MultiSelect".equals(methodName) && COMMON_CLASS_DOM_LIST_BOX.equals(silkTestClassName);
		return PERFORMER_RECORDING_METHOD_NAMES.contains(methodName) || isSelect || isMultiSelect;
	}

	private static boolean isMethodAvailableInSilkWebDriver(String silkTestClassName, String methodName) {
		// Classes that are neither browsers nor Dom elements are never filtered. Example: ("Back",
		// "BrowserApplication") is allowed because Back is in the WebDriver set.
		if (isBrowserClassName(silkTestClassName)){
			return isSupportedForWebDriverRecording(methodName, silkTestClassName);
		} 
		return true;
	}
}
