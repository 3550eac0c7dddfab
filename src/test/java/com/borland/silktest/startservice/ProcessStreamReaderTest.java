/*
 * Checks that the stream reader splits CRLF and LF output into lines, keeps an empty line, and
 * also collects a final line without a line break.
 */
package com.borland.silktest.startservice;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ProcessStreamReaderTest {

	@Test
	public void collectsLinesOfCrLfOutputAndTheLastLineWithoutBreak() {
		List<String> lines = new ArrayList<String>();
		new ProcessStreamReader(new ByteArrayInputStream("started\r\n\r\nready\nlast".getBytes()), lines).run();
		assertEquals(Arrays.asList("started", "", "ready", "last"), lines);
	}
}
