package com.borland.silktest.recorder.project.persistance;

import java.io.InputStream;

/**
 * Where a project is read from.
 */
public interface IProjectContextSource {

	/**
	 * @return a new stream of the project's contents, or null where there is nothing to read
	 */
	InputStream getStream();

	/**
	 * @return the name shown in messages, e.g. the file path
	 */
	String getName();
}
