/*
 * Reads a project's contents from a file on disk and opens a new stream on each call.
 */
package com.borland.silktest.recorder.project.persistance;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class FileProjectContextSource implements IProjectContextSource {
	private final File file;

	public FileProjectContextSource(File file) {
		this.file = file;
	}

	@Override
	public InputStream getStream() {
		try {
			return new FileInputStream(file);
		} catch (FileNotFoundException e) {
			// A missing, unreadable or directory path gives null, meaning nothing to read, instead
			// of an exception.
			return null;
		}
	}

	@Override
	public String getName() {
		return file.getPath();
	}
}
