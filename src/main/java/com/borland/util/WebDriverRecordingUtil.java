package com.borland.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Utility for methods related to the recording of actions in SilkWebDriver java scripts only.
 */
public class WebDriverRecordingUtil {

   // common classnames
	private static final String DOM_LIST_BOX = "DomListBox";

   // webdriver common classes
   public static final String WEB_ELEMENT = "WebElement";
   public static final String WEB_DRIVER = "WebDriver";

   // common functions
   /**
    * Navigate action.
    */
   public static final String NAVIGATE_ACTION = "Get";
   public static final String VERIFICATION_METHOD_NAME = "Verification";

   /**
    * Names match case-sensitively; "Get" enters through NAVIGATE_ACTION.
    */
   private static final Set<String> WEBDRIVER_RECORDING_FUNCTIONNAMES = new HashSet<String>(Arrays.asList(
                                    "MouseMove",
                                    "Click", "DoubleClick", "ContextClick",
                                    "SendKeys",
                                    "Clear",
                                    "Submit",
                                    NAVIGATE_ACTION,
                                    "Back", "Forward", "Refresh"
                                    ));

   /**
    * Mapping from verification property names to the webdriver getter methods used for verifications.
    */
   public static final Map<String, String> VERIFICATION_PROPERTIES_TO_WEBELEMENT_GETTERS = createVerificationPropertiesToWebElementGetters();
   public static final Map<String, String> VERIFICATION_PROPERTIES_TO_DRIVER_GETTERS = createVerificationPropertiesToDriverGetters();

   public static final String ACTION_PREFIX = "WebDriver_";

   // scl lib method and parameter names
   /**
    * SCL method for performing any action on a WebElement.
    */
   public final static String EXECUTE_WEBDRIVER_ACTION_FUNCTION_NAME = "WebDriver_ExecuteWebDriverAction";
   public final static String WEB_DRIVER_LOCATOR_PARAM_NAME = "webDriverLocator";
   public final static String WEB_DRIVER_METHOD_NAME_PARAM_NAME = "methodName";
   public final static String WEB_DRIVER_VERIFICATION_PARAMETERS = "verificationParams";
   public final static String WEB_DRIVER_COMMON_CLASS_NAME_PARAM_NAME = "commonClass";
   public final static String METHOD_GET_PROPERTIES_FOR_VERIFICATION = "GetPropertiesForVerification";

   /**
    * Method to optionally convert common class strings for webdriver member calls.
    *
    * @param silkTestCommonClassName
    * @return Optionally converted common class name for web member calls.
    */
   public static String optionallyConvertCommonClassName(String silkTestCommonClassName) {
      // "DomButton" becomes "WebElement" and "BrowserWindow" becomes "WebDriver"; any other name
      // is returned unchanged.
      if(isWebDriverElement(silkTestCommonClassName)) {
         return WEB_ELEMENT;
      }
      if(isBrowserApplicationOrBrowserWindow(silkTestCommonClassName)) {
          return WEB_DRIVER;
      }

      return silkTestCommonClassName;
   }

   /**
    * Creates mapping from verification property names to WebElement getter method names.
    *
    * @return the mapping
    */
   private static HashMap<String, String> createVerificationPropertiesToWebElementGetters() {
      // A plain HashMap, so the iteration order of these properties is not defined.
      HashMap<String, String> propsToGetters = new HashMap<String, String>();

      propsToGetters.put("TagName", "getTagName");
      propsToGetters.put("Text", "getText");
      propsToGetters.put("IsSelected", "isSelected");
      propsToGetters.put("IsEnabled", "isEnabled");
      propsToGetters.put("IsDisplayed", "isDisplayed");

      return propsToGetters;
   }

   private static HashMap<String, String> createVerificationPropertiesToDriverGetters() {
      // Insertion order is kept, so iteration yields "URL" before "Title".
      HashMap<String, String> propsToGetters = new LinkedHashMap<String, String>();

      propsToGetters.put("URL", "getCurrentUrl");
      propsToGetters.put("Title", "getTitle");

      return propsToGetters;
   }

   /**
    * @param silkTestCommonClassName the common class name as known in Silk Test object model base.
    *
    * @return boolean indicating if <b>silkTestCommonClassName</b> is a SilkTest WebdriverObject.
    */
   public static boolean isWebDriverElement(String silkTestCommonClassName) {
      // Any name starting with "Dom" counts, e.g. "DomButton" or "DomListBox". A null name throws.
      return silkTestCommonClassName.startsWith("Dom") ||
             WEB_ELEMENT.equals(silkTestCommonClassName);
   }

   /**
    * Returns true if silkTestCommonClassName is BrowserApplication or BrowserWindow
    * @param silkTestCommonClassName clazz to test
    * @return true if silkTestCommonClassName is BrowserApplication or BrowserWindow
    */
   public static boolean isBrowserApplicationOrBrowserWindow(String silkTestCommonClassName) {
      return "BrowserWindow".equals(silkTestCommonClassName) || "BrowserApplication".equals(silkTestCommonClassName) ;
   }

   /**
    * Returns true if silkTestCommonClassName is a silk WebElement class or a browser application or window class.
    * @param silkTestCommonClassName
    * @return  true if {@link WebDriverRecordingUtil#isWebDriverElement(String)} or {@link WebDriverRecordingUtil#isBrowserApplicationOrBrowserWindow(String)}
    */
   public static boolean isBrowserClassName(String silkTestCommonClassName){
        return isBrowserApplicationOrBrowserWindow(silkTestCommonClassName) || isWebDriverElement(silkTestCommonClassName);
   }

   /**
    * Returns true if method is supported to be recorded in the WebDriver java script.
    * @param functionName to test
    * @param silkTestClassName the class of the caller e.g. "DomButton"
    * @return true if method is a generic webdriver method or a supported DomListBox selection method;
    *         mouse actions on the browser itself are not supported.
    */
   public static boolean isSupportedForWebDriverRecording(String functionName, String silkTestClassName){
       // Mouse actions on the browser itself are rejected before the general list is consulted,
       // even though those names are in it.
       if (isBrowserApplicationOrBrowserWindow(silkTestClassName) &&
            ("Click".equals(functionName) || "ContextClick".equals(functionName) || "DoubleClick".equals(functionName) || "MouseMove".equals(functionName))) {
           return false;
       }

		// List box selection methods count only for the exact class name "DomListBox".
		boolean isDomListBoxSelect = "Select".equals(functionName)
				&& DOM_LIST_BOX.equals(silkTestClassName);
		boolean isDomListBoxDeselect = "Deselect".equals(functionName)
				&& DOM_LIST_BOX.equals(silkTestClassName);
		boolean isDomListBoxMultiSelect = "MultiSelect".equals(functionName)
				&& DOM_LIST_BOX.equals(silkTestClassName);
		boolean isDomListBoxDeselectAll = "DeselectAll".equals(functionName)
				&& DOM_LIST_BOX.equals(silkTestClassName);

        return WEBDRIVER_RECORDING_FUNCTIONNAMES.contains(functionName) || isDomListBoxSelect
				|| isDomListBoxDeselect || isDomListBoxMultiSelect || isDomListBoxDeselectAll;
   }

    /**
     * Returns true if it is possible to record web driver scripts in a concrete client.
     * Only Silk4J and Silk Web Driver JUnit script types support this functionality.
     *
     * @param clientId identifier for the client.
     * @return true if we can record web driver scripts
     *         else false
     */
    public static boolean canRecordWebDriverScripts(ClientId clientId) {
        // A null client id gives false.
        return ClientId.Silk4J == clientId || ClientId.SilkWebDriverJUnit == clientId;
    }

   /**
    * Returns the web driver specific action for <code>action</code>
    * @param action The scl function name
    * @return Returns the web driver specific action for <code>action</code>
    */
   public static String getAction(String action) {
      // "Click" becomes "WebDriver_Click".
      return ACTION_PREFIX + action;
   }

   /**
    * Returns true if the call on a browser class is not supported for recording and should thus be filtered out.
    *
    * @param silkTestClassName
    * @param functionName function of the call
    * @return true if the call should be filtered out
    */
   public static boolean filterActionForWebdriver(String silkTestClassName, String functionName){
      // Only browser class names are ever filtered. For example ("BrowserWindow", "Click") gives
      // true and ("DomButton", "Click") gives false.
      return isBrowserClassName(silkTestClassName) && !isSupportedForWebDriverRecording(functionName, silkTestClassName);
   }
}
