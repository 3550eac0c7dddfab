/*
 * Checks a set of small helpers: mapping between enum types by constant name, joining lists and
 * reading their last element, wrapping checked exceptions, building environment-variable values,
 * naming daemon threads and reading streams. Each test uses its own inputs, except the environment
 * test, which reads this process's real environment.
 */
package com.borland.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.borland.silktest.jtf.internal.InputStreamUtil;
import com.borland.silktest.recorder.project.RecorderBrowserType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SmallHelpersTest {
	/**
	 * A local enum whose constants share names with some RecorderBrowserType constants, so
	 * conversion by name can succeed for those and fail for Safari.
	 */
	enum Browser {
		Firefox, GoogleChrome
	}

	@Test
	public void enumsConvertByConstantName() {
		assertEquals(Browser.GoogleChrome, BrowserTypeConverter.convert(RecorderBrowserType.GoogleChrome, Browser.class));
		// Null input converts to null, and so does an empty string in fromString.
		assertNull(BrowserTypeConverter.convert((RecorderBrowserType) null, Browser.class));
		assertEquals(Browser.Firefox, BrowserTypeConverter.fromString("Firefox", Browser.class));
		assertNull(BrowserTypeConverter.fromString("", Browser.class));
		assertEquals(RecorderBrowserType.Firefox, EnumUtil.convertEnumValue(RecorderBrowserType.class, Browser.Firefox));
		// convertEnumValue also accepts a plain string as the source name.
		assertEquals(Browser.GoogleChrome, EnumUtil.convertEnumValue(Browser.class, "GoogleChrome"));
		try {
			BrowserTypeConverter.convert(RecorderBrowserType.Safari, Browser.class);
			fail();
		} catch (IllegalArgumentException e) {
			// no constant of that name
		}
	}

	@Test
	public void collectionsAndExceptions() {
		// addAll yields the first list's items followed by those of each further list, in order:
		// a, b, c.
		List<String> all = CollectionUtil.addAll(new ArrayList<String>(Arrays.asList("a")), Arrays.asList("b"), Arrays.asList("c"));
		assertEquals(Arrays.asList("a", "b", "c"), all);
		assertEquals("c", CollectionUtil.getLastElement(all));
		try {
			CollectionUtil.getLastElement(Collections.emptyList());
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Cannot get last element of empty list", e.getMessage());
		}

		// An unchecked exception comes back as the same object; a checked one is wrapped, with the
		// original as the cause.
		IllegalStateException unchecked = new IllegalStateException();
		assertSame(unchecked, RuntimeExceptionUtil.wrapInRuntimeException(unchecked));
		IOException checked = new IOException("io");
		assertSame(checked, RuntimeExceptionUtil.wrapInRuntimeException(checked).getCause());
	}

	@Test
	public void environmentValuesAppendWithSemicolonOrReplaceInTheExistingCasing() {
		// Takes whichever variable the environment map yields first, so the test uses real data on
		// any machine.
		Map.Entry<String, String> path = System.getenv().entrySet().iterator().next();
		// Passing the name in lower case checks that the result keeps the existing variable's
		// casing; false asks to append.
		Pair<String, String> appended = EnvironmentUtil.getEnvironmentVariableWithValue(path.getKey().toLowerCase(), "extra", false);
		assertEquals(path.getKey(), appended.getFirst());
		String existing = path.getValue();
		// Appending adds a semicolon unless the value is empty or already ends with one: "a"
		// becomes "a;extra", and "a;" also becomes "a;extra".
		assertEquals(existing.isEmpty() || existing.endsWith(";") ? existing + "extra" : existing + ";extra", appended.getSecond());
		// With true the value is replaced, and a variable that does not exist just gets the new
		// value.
		assertEquals("only", EnvironmentUtil.getEnvironmentVariableWithValue(path.getKey(), "only", true).getSecond());
		assertEquals("new", EnvironmentUtil.getEnvironmentVariableWithValue("NO_SUCH_VARIABLE_X", "new", false).getSecond());
	}

	@Test
	public void threadsStreamsAndProcessOutput() throws Exception {
		Thread thread = new DaemonizingThreadFactory("Worker").newThread(new Runnable() {
			@Override
			public void run() {
			}
		});
		assertTrue(thread.isDaemon());
		// The name must start with the factory's prefix followed by " (pool-"; the assertion
		// message shows the actual name on failure.
		assertTrue(thread.getName(), thread.getName().startsWith("Worker (pool-"));

		byte[] bytes = "ab\ncd\u00e9".getBytes(StandardCharsets.UTF_8);
		// readText drops the line break and keeps the multi-byte é intact, while readBytes returns
		// the bytes unchanged.
		assertEquals("abcd\u00e9", InputStreamUtil.readText(new ByteArrayInputStream(bytes)));
		assertArrayEquals(bytes, InputStreamUtil.readBytes(new ByteArrayInputStream(bytes)));
	}
}
