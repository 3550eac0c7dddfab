/*
 * Checks which recorded actions the recording helpers allow for each class name, how they rename
 * common classes and actions for WebDriver scripts, which clients may record such scripts, and how
 * StringMatcher applies the ? and * wildcards. A standalone-recorder system property switches
 * RecordingMethodUtil to a separate rule set, so the first test sets it only inside a try block
 * and clears it before checking the default rules.
 */
package com.borland.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RecordingRulesTest {

	@Test
	public void standaloneRecorderForPerformerHasItsOwnMethodsOtherwiseWebDriverRulesApply() {
		System.setProperty("is.standalone.recorder.for.silk.performer", "true");
		try {
			// Compare this with the same call after the property is cleared below, which returns
			// false.
			assertTrue(RecordingMethodUtil.isMethodAvailable(true, "DomCheckBox", "Select"));
			assertTrue(RecordingMethodUtil.isMethodAvailable(false, "DomButton", "TypeKeys"));
			assertFalse(RecordingMethodUtil.isMethodAvailable(false, "DomButton", "SendKeys"));
		} finally {
			// Cleared in finally so that a failed assertion cannot leave the special rules on for
			// later tests in this JVM.
			System.clearProperty("is.standalone.recorder.for.silk.performer");
		}
		assertFalse(RecordingMethodUtil.isMethodAvailable(true, "DomCheckBox", "Select"));
		assertTrue(RecordingMethodUtil.isMethodAvailable(true, "DomListBox", "deselect"));
		assertFalse(RecordingMethodUtil.isMethodAvailable(true, "BrowserWindow", "Click"));
		assertTrue(RecordingMethodUtil.isMethodAvailable(true, "BrowserWindow", "Back"));
		assertTrue(RecordingMethodUtil.isMethodAvailable(true, "Window", "TypeKeys"));
		assertTrue(RecordingMethodUtil.isMethodAvailable(false, "DomCheckBox", "Select"));

		// DomButton maps to WebElement and BrowserApplication to WebDriver, while a name without a
		// mapping, such as Window, comes back unchanged.
		assertEquals("WebElement", RecordingMethodUtil.optionallyConvertCommonClassName("DomButton"));
		assertEquals("WebDriver", RecordingMethodUtil.optionallyConvertCommonClassName("BrowserApplication"));
		assertEquals("Window", RecordingMethodUtil.optionallyConvertCommonClassName("Window"));
		// getAction prefixes the action with WebDriver_.
		assertEquals("WebDriver_Click", RecordingMethodUtil.getAction("Click"));
		assertTrue(RecordingMethodUtil.canRecordWebDriverScripts(ClientId.SilkWebDriverJUnit));
		assertFalse(RecordingMethodUtil.canRecordWebDriverScripts(ClientId.SilkWebDriverTestNG));
	}

	@Test
	public void webDriverRecordingUtilFiltersUnsupportedBrowserActions() {
		assertTrue(WebDriverRecordingUtil.filterActionForWebdriver("BrowserApplication", "MouseMove"));
		assertTrue(WebDriverRecordingUtil.filterActionForWebdriver("DomButton", "TypeKeys"));
		assertFalse(WebDriverRecordingUtil.filterActionForWebdriver("DomListBox", "MultiSelect"));
		// Unlike isMethodAvailable above, which allows TypeKeys on Window, this filter rejects it.
		assertFalse(WebDriverRecordingUtil.filterActionForWebdriver("Window", "TypeKeys"));
		// A name already in its WebDriver form passes through unchanged.
		assertEquals("WebElement", WebDriverRecordingUtil.optionallyConvertCommonClassName("WebElement"));
		assertTrue(WebDriverRecordingUtil.canRecordWebDriverScripts(ClientId.Silk4J));
	}

	@Test
	public void wildcardsMatchWholeNames() {
		// Patterns must match the whole name: * takes any run of characters, including none, and ?
		// takes exactly one, so "a*c" fails on "abcd" because the trailing d is left over.
		assertTrue(StringMatcher.matchesCaseSensitive("a*c", "abbc"));
		assertTrue(StringMatcher.matchesCaseSensitive("a*", "a"));
		assertFalse(StringMatcher.matchesCaseSensitive("a*c", "abcd"));
		assertTrue(StringMatcher.matchesCaseSensitive("a?c", "abc"));
		assertFalse(StringMatcher.matchesCaseSensitive("a?c", "ac"));
		assertTrue(StringMatcher.matchesCaseSensitive("*.exe", "openAgent.exe"));
		assertFalse(StringMatcher.matchesCaseSensitive("*.EXE", "openAgent.exe"));
		// Case is ignored only by the case-insensitive variant, or by matches with false as its
		// third argument, as the OPEN* case below shows.
		assertTrue(StringMatcher.matchesCaseInsensitive("*.EXE", "openAgent.exe"));
		assertTrue(StringMatcher.matches("OPEN*", "openAgent.exe", false));
		// Two nulls count as a match, while a null name fails even against *.
		assertTrue(StringMatcher.matches(null, null, true));
		assertFalse(StringMatcher.matches("*", null, true));
	}
}
