/*
 * Resets all of the agent's options, then looks for a silk4j.settings project file through a
 * class-path source and copies the four TrueLog options onto the agent, skipping any that the file
 * does not define.
 */
package com.borland.silktest.jtf.internal;

import com.borland.silktest.recorder.project.IProjectContext;
import com.borland.silktest.recorder.project.persistance.IProjectContextSource;
import com.borland.silktest.recorder.project.persistance.ProjectSerializer;

import java.util.Arrays;
import java.util.Collections;

public class TrueLogSettingsInitializer {
	private final Agent agent;

	public TrueLogSettingsInitializer(Agent agent) {
		this.agent = agent;
		
	}

	public void intializeFromSilk4JSettingsFile() {
		IProjectContextSource silk4JSettingsFileSource = new ClassPathProjectContextSource("silk4j.settings");
		
		// The reset runs before the file is read, so when the file is absent or fails to load, the
		// agent keeps only the reset options.
		agent.resetAllOptions();
			IProjectContext silk4JSettings = readSilk4JSettingsFile(silk4JSettingsFileSource);
			if (silk4JSettings != null) {  
				for (String truelogOption : Arrays.asList("OPT_TRUELOG_MODE", "OPT_TRUELOG_SCREENSHOT_MODE", "OPT_TRUELOG_SCREENSHOT_DELAY", "OPT_TRUELOG_FILEPATH")) {
					Object truelogOptionValue = silk4JSettings.getOptions().get(truelogOption);
					if (truelogOptionValue != null) {
						agent.setOption(truelogOption, truelogOptionValue);
					}
				}
			}
	}

	private IProjectContext readSilk4JSettingsFile(IProjectContextSource projectContextSource) {
		if (projectContextSource.getStream() != null) {
			try {
				return new ProjectSerializer().loadProject(projectContextSource, Collections.EMPTY_MAP);
			}
			catch (RuntimeException e) {
				// A load that throws a RuntimeException is treated the same as a missing file.
				return null;
			}
		}
		return null;
	}
}
