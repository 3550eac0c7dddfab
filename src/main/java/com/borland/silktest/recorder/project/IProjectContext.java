package com.borland.silktest.recorder.project;

import java.util.Map;

/**
 * The options of a project, by name.
 */
public interface IProjectContext {

	Map<String, Object> getOptions();
}
