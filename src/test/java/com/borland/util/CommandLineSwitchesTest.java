/*
 * Checks how -name=value command line switches are read, and the port and console-log switches
 * built on them.
 */
package com.borland.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norberen.silktest.infoservice.client.NTFPortCommandLineArgument;
import com.norberen.silktest.infoservice.client.XPPortCommandLineArgument;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Optional;

import org.junit.Test;

public class CommandLineSwitchesTest {

	@Test
	public void switchesAreReadByNameIgnoringCase() {
		// '-Port=' comes first with an empty value, yet the lookup yields 8080, so an empty value
		// is passed over. '-name=Value=1' shows that only the first '=' splits name from value.
		String[] args = { "-Port=", "-PORT=8080", "-name=Value=1", "-silkNTFPort=nine", "-silkTestClassicServerPort=2966" };
		assertEquals("8080", CommandLineSwitchUtil.getArgumentValueFromCmdSwitch(args, "port"));
		assertEquals(Optional.of("Value=1"), CommandLineArguments.getArgument(args, "name"));
		assertEquals(Optional.empty(), CommandLineArguments.getArgument(args, "missing"));
		CommandLineArguments.initialize(args);
		assertEquals(args, CommandLineArguments.get());

		XPPortCommandLineArgument.process(args);
		NTFPortCommandLineArgument.process(args);
		assertEquals(Integer.valueOf(2966), XPPortCommandLineArgument.getPort());
		// 'nine' is no number, so the NTF port switch counts as absent.
		assertFalse(NTFPortCommandLineArgument.isPresent());
		// The lower-case name shows that port switches also ignore case.
		NTFPortCommandLineArgument.process(new String[] { "-silkntfport=2967" });
		assertEquals(Integer.valueOf(2967), NTFPortCommandLineArgument.getPort());
		assertNull(new PortCommandLineArgParser().parse(args, "absent"));

		assertTrue(ClientSessionUtil.isClientSessionFeatureEnabled());
	}

	@Test
	public void consoleLogSwitchAlsoWritesLogMessagesToTheConsole() {
		ConditionalLogger logger = new ConditionalLogger(CommandLineSwitchesTest.class);
		PrintStream console = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setOut(new PrintStream(captured, true));
		try {
			logger.info("before {}", 1);
			// A value after the switch does not turn it on; only the bare switch does, in any
			// case.
			ConsoleLogCommandLineArgument.process(new String[] { "-consoleLog=true" });
			assertFalse(ConsoleLogCommandLineArgument.isForceConsoleLog());
			ConsoleLogCommandLineArgument.process(new String[] { "-CONSOLELOG" });
			logger.info("registered {} on {}", "agentrmi", 4711);
		} finally {
			System.setOut(console);
		}
		// Only the message logged after the switch reaches the console, as level, logger name and
		// text with its placeholders filled in.
		assertEquals("[INFO] " + CommandLineSwitchesTest.class.getName() + " - registered agentrmi on 4711" + FileUtils.NEW_LINE, captured.toString());
	}
}
