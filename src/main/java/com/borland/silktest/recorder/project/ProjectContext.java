/*
 * Keeps a project's options in a mutable map that keeps insertion order; callers change the
 * options through getOptions.
 */
package com.borland.silktest.recorder.project;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProjectContext implements IProjectContext {
	private final Map<String, Object> options = new LinkedHashMap<String, Object>();

	@Override
	public Map<String, Object> getOptions() {
		return options;
	}
}
