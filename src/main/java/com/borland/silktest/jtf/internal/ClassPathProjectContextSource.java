/*
 * Reads a project's contents from a class-path resource, loaded through this class's own class
 * loader.
 */
package com.borland.silktest.jtf.internal;

import com.borland.silktest.recorder.project.persistance.IProjectContextSource;

import java.io.InputStream;

/**
 * A project read from a class-path resource such as "silk4j.settings".
 */
public class ClassPathProjectContextSource implements IProjectContextSource {
	private final String resourceName;

	public ClassPathProjectContextSource(String resourceName) {
		this.resourceName = resourceName;
	}

	@Override
	public InputStream getStream() {
		// Each call opens a new stream. It returns null where the resource is not found, which the
		// interface treats as nothing to read.
		return ClassPathProjectContextSource.class.getClassLoader().getResourceAsStream(resourceName);
	}

	@Override
	public String getName() {
		return resourceName;
	}
}
