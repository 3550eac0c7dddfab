/*
 * Checks that project files written by the serializer load back with the same options. It also
 * checks that each kind of load failure is reported with a message naming the file and keeping its
 * cause. Options equal to the defaults map are left out of the XML and filled in again on load,
 * which is why the round trip still compares equal. The no-argument serializer writes version
 * 23.4, and the one-argument form writes the version it is given.
 */
package com.borland.silktest.recorder.project.persistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.borland.silktest.recorder.project.Messages;
import com.borland.silktest.recorder.project.ProjectContext;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXException;

public class ProjectSerializerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Filled by project(): OPT_REPLAY_MODE matches the project's value, while OPT_TRUELOG_MODE
	 * differs from it.
	 */
	private final Map<String, Object> defaults = new HashMap<String, Object>();

	private ProjectContext project() {
		defaults.put("OPT_REPLAY_MODE", 0);
		defaults.put("OPT_TRUELOG_MODE", 1);
		ProjectContext project = new ProjectContext();
		project.getOptions().put("OPT_REPLAY_MODE", 0);
		project.getOptions().put("OPT_TRUELOG_MODE", 3);
		// The path holds characters that XML must escape, so the round trip also checks escaping.
		project.getOptions().put("OPT_TRUELOG_FILEPATH", "C:\\logs\\<run> & \"more\".xlg");
		project.getOptions().put("OPT_WAIT_RESOLVE_OBJDEF", Boolean.TRUE);
		return project;
	}

	@Test
	public void savedProjectLoadsBackWithDefaultsFilledIn() {
		System.setProperty("openagenthome", new File("stubs/agenthome").getAbsolutePath());
		ProjectContext project = project();
		String file = new File(folder.getRoot(), "project.xml").getPath();
		new ProjectSerializer().saveProject(project, file, defaults);

		ProjectContext loaded = new ProjectSerializer().loadProject(file, defaults);
		assertEquals(project.getOptions(), loaded.getOptions());

		String xml = new ProjectSerializer("1.5").convertToXml(project, defaults);
		assertTrue(xml, xml.contains("version=\"1.5\""));
		// The replay mode equals its default and so is not written.
		assertFalse(xml, xml.contains("OPT_REPLAY_MODE"));
		assertTrue(new ProjectSerializer().convertToXml(project, defaults).contains("version=\"23.4\""));
	}

	@Test
	public void loadFailuresAreReportedWithTheirCause() throws IOException {
		String missing = new File(folder.getRoot(), "missing.xml").getPath();
		try {
			// A file that does not exist gives the file-not-found message naming its path.
			new ProjectSerializer("1.0").loadProject(missing, defaults);
			fail();
		} catch (RuntimeException e) {
			assertEquals(MessageFormat.format(Messages.ProjectSerializer_CouldNotLoadScriptFileNotFound, missing), e.getMessage());
		}

		File notXml = folder.newFile("notxml.xml");
		try (Writer writer = new FileWriter(notXml)) {
			writer.write("this is no xml");
		}
		try {
			new ProjectSerializer("1.0").loadProject(notXml.getPath(), defaults);
			fail();
		} catch (RuntimeException e) {
			// Unparsable content keeps the SAX parse error as the cause and puts its localized
			// message into the text.
			assertTrue(e.getCause() instanceof SAXException);
			assertEquals(MessageFormat.format(Messages.ProjectSerializer_CouldNotLoadScriptFileInvalidContents, notXml.getPath(),
					e.getCause().getLocalizedMessage()), e.getMessage());
		}

		final IOException readFailure = new IOException("disk gone");
		// The stream fails on its first read, to check that a plain I/O error is wrapped with the
		// source name and the error's message.
		IProjectContextSource unreadable = new IProjectContextSource() {
			@Override
			public InputStream getStream() {
				return new InputStream() {
					@Override
					public int read() throws IOException {
						throw readFailure;
					}
				};
			}

			@Override
			public String getName() {
				return "unreadable.xml";
			}
		};
		try {
			new ProjectSerializer("1.0").loadProject(unreadable, defaults);
			fail();
		} catch (RuntimeException e) {
			assertEquals(readFailure, e.getCause());
			assertEquals(MessageFormat.format(Messages.ProjectSerializer_CouldNotLoadScriptFile, "unreadable.xml", "disk gone"), e.getMessage());
		}
	}
}
