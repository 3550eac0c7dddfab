/*
 * Checks that initializing log settings first resets the agent's options, so an earlier screenshot
 * mode is gone. It then copies only the log options from the settings file and leaves replay mode
 * unset.
 */
package com.borland.silktest.jtf.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TrueLogSettingsInitializerTest {

	@Test
	public void copiesOnlyTrueLogOptionsOfSettingsFileAfterReset() {
		Agent agent = new Agent();
		agent.setOption("OPT_TRUELOG_SCREENSHOT_MODE", 5);

		new TrueLogSettingsInitializer(agent).intializeFromSilk4JSettingsFile();

		assertEquals(Integer.valueOf(2), agent.getOption("OPT_TRUELOG_MODE"));
		assertEquals("logs/run.xlg", agent.getOption("OPT_TRUELOG_FILEPATH"));
		assertNull(agent.getOption("OPT_TRUELOG_SCREENSHOT_MODE"));
		assertNull(agent.getOption("OPT_REPLAY_MODE"));
	}
}
