package com.borland.silktest.recorder.project.persistance;

import com.borland.silktest.recorder.project.IProjectContext;
import com.borland.silktest.recorder.project.Messages;
import com.borland.silktest.recorder.project.ProjectContext;
import com.borland.util.VersionInfoProperties;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/** This class is used to load and save files "testscripts" from and to the file system. */
public class ProjectSerializer {

	/**
	 * The declaration is written by hand, followed by the platform line separator. Line endings
	 * after the header therefore differ between Windows and other systems.
	 */
	private static final String XML_HEADER_WITH_NEWLINE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + System.getProperty("line.separator"); //$NON-NLS-1$ //$NON-NLS-2$

	/** The version number (2 digits) to be used in the testScripts file */
	private final String versionMajorAndMinorNumber;

	/**
	 * Constructor that will save testscripts with a version number matching the version of Recorder (as normal)
	 */
	public ProjectSerializer() {
		// Passes 2 so that only the major and minor parts of the running version are written into
		// the file.
		this(VersionInfoProperties.getVersionInfo().getVersionNumber(2));
	}

	/**
	 * Constructor to specify a version number to be used in the testscript
	 * @param versionNumber number of the version (must be major minor only)
	 */
	public ProjectSerializer(String versionNumber) {
		versionMajorAndMinorNumber = versionNumber;
	}

	/**
	 * This method saves a project context to an output stream.
	 * 
	 * @param project context that should be saved, must not be <code>null</code>
	 * @param outputstream that should be used, must not be <code>null</code>
	 * @param optionDefaultValues the default option values, must not be <code>null</code>
	 */
	public void saveProject(IProjectContext project, OutputStream outputstream, Map<String, Object> optionDefaultValues) {
		Document document = createXmlDocument(project, optionDefaultValues);
		writeDocumentToStream(outputstream, document);
	}

	/**
	 * This method saves a project context to a file.
	 * 
	 * @param project context that should be saved, must not be <code>null</code>
	 * @param filePath the file path, where the file should be saved
	 * @param optionDefaultValues the default option values, must not be <code>null</code>
	 */
	public void saveProject(IProjectContext project, String filePath, Map<String, Object> optionDefaultValues) {
		// An existing file is truncated. The stream is closed even when writing fails, and
		// IOException (including a path that cannot be opened) is rethrown unchecked.
		try (OutputStream outputStream = new FileOutputStream(filePath)) {
			saveProject(project, outputStream, optionDefaultValues);
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Converts project context to XML document.
	 *  
	 * @param project context that should be saved, must not be <code>null</code>
	 * @param optionDefaultValues the default option values, must not be <code>null</code>
	 * @return Document an xml document, which contains the xml representation of the project.
	 */
	private Document createXmlDocument(IProjectContext project, Map<String, Object> optionDefaultValues) {
		Document document = createDocumentBuilder().newDocument();
		document.setXmlStandalone(true);

		// The writer comes from an overridable factory, so subclasses can change the written
		// format.
		XmlProjectWriter writer = createWriter(optionDefaultValues, versionMajorAndMinorNumber);
		// create the document in memory
		writer.write(document, document, project);

		return document;
	}

	/**
	 * This will return the xml of 'project' as a string
	 * @param project
	 * @param optionDefaultValues
	 * @return xml of project
	 */
	public String convertToXml(IProjectContext project, Map<String, Object> optionDefaultValues) {
		Document document = createXmlDocument(project, optionDefaultValues);
		// load xml to the stream
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		writeDocumentToStream(outputStream, document);
		try {
			// UTF-8 support is required of every Java platform, so the empty-string fallback below
			// is not reached in practice.
			return outputStream.toString("UTF-8"); //$NON-NLS-1$
		} catch (UnsupportedEncodingException ex) {
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Writes the document (short XML form) to a stream using the XMLTransformer.<br>
	 * The resulting XML is indented with 2 spaces.
	 * @param outputStream the stream to which the file should be written
	 * @param document the document that represents the project.
	 * @throws TransformerFactoryConfigurationError
	 */
	private void writeDocumentToStream(OutputStream outputStream, Document document) throws TransformerFactoryConfigurationError {

		Transformer transformer = null;

		// A new factory and transformer are created on each call, so no state is shared between
		// saves.
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		try {
			transformerFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			transformer = transformerFactory.newTransformer();
		} catch (TransformerConfigurationException ex) {
			throw new RuntimeException(ex);
		}

		DOMSource source = new DOMSource(document);
		StreamResult result = new StreamResult(outputStream);

		try {
			// use 2 spaces when indenting
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			// This property key is understood by the JDK's built-in transformer; other transformer
			// implementations may ignore it and use different indentation.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2"); //$NON-NLS-1$ //$NON-NLS-2$
			// the xml declaration is written manually
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes"); //$NON-NLS-1$

			// add XML header manually
			outputStream.write(ProjectSerializer.XML_HEADER_WITH_NEWLINE.getBytes(Charset.forName("UTF-8"))); //$NON-NLS-1$

			// The header bytes are already in the stream, so the transform must run afterwards.
			// Swapping the two would place the declaration after the content.
			transformer.transform(source, result);
		} catch (Exception ex) {
			// Any failure, including an IOException while writing the header, is rethrown
			// unchecked.
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Creates a DocumentBuilder.
	 * @return DocumentBuilder never null.
	 */
	private DocumentBuilder createDocumentBuilder() {

		DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder documentBuilder = null;

		try {
			// These settings apply to every file parsed by loadProject. A parser that rejects one
			// of the features fails with a RuntimeException instead of parsing with weaker
			// settings.
			documentFactory.setExpandEntityReferences(false);
			// protect against XML external entity (XXE) attacks
			documentFactory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			documentFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			documentFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			documentBuilder = documentFactory.newDocumentBuilder();
		} catch (ParserConfigurationException ex) {
			throw new RuntimeException(ex);
		}
		return documentBuilder;
	}

	/**
	 * Load the project file from the file system. 
	 * @param projectFileName the name of the project file
	 * @return the loaded project context
	 * @param optionDefaultValues the default option values, must not be <code>null</code>
	 * @throws RuntimeException in case opening of the file does not work.
	 */
	public ProjectContext loadProject(String projectFileName, Map<String, Object> optionDefaultValues) {
		FileProjectContextSource fileContextSource = new FileProjectContextSource(new File(projectFileName));
		// A missing file is reported with its own message before any parsing is attempted.
		if (fileContextSource.getStream() == null) {
			throw new RuntimeException(MessageFormat.format(Messages.ProjectSerializer_CouldNotLoadScriptFileNotFound, projectFileName));
		}
		return loadProject(fileContextSource, optionDefaultValues);
	}

	/**
	 * Load the project file from a given project context source.
	 * @param projectFileSource the source that represents the project. example: file system
	 * @param optionDefaultValues the default option values, must not be <code>null</code>
	 * @return the read project context
	 * @throws RuntimeException in case an exception happen during loading
	 */
	public ProjectContext loadProject(IProjectContextSource projectFileSource, Map<String, Object> optionDefaultValues) {
		Document document = null;
		// The stream is closed after parsing. A source that returns a null stream ends up in the
		// RuntimeException branch, because parse rejects a null input.
		try (InputStream stream = projectFileSource.getStream()) {
			// parse stream
			document = createDocumentBuilder().parse(stream);
		} catch (IOException ex) {
			throw new RuntimeException(MessageFormat.format(Messages.ProjectSerializer_CouldNotLoadScriptFile, projectFileSource.getName(), ex.getLocalizedMessage()), ex);
		} catch (SAXException ex) {
			// SAX errors mean the content is not well-formed XML, so they get the invalid-contents
			// message rather than the I/O one.
			throw new RuntimeException(MessageFormat.format(Messages.ProjectSerializer_CouldNotLoadScriptFileInvalidContents, projectFileSource.getName(), ex.getLocalizedMessage()), ex);
		} catch (RuntimeException ex) {
			throw new RuntimeException(MessageFormat.format(Messages.ProjectSerializer_CouldNotLoadScriptFileInvalidContents, projectFileSource.getName(), ex.getLocalizedMessage()), ex);
		}

		XmlProjectReader reader = createReader(optionDefaultValues);
		// Only the root element is handed to the reader.
		return reader.read(document.getDocumentElement());
	}

	/**
	 * Create a new XmlProjectReader. 
	 * Derived classes may override this.
	 * 
	 * @param optionDefaultValues the default option values
	 * @return XmlProjectReader never null
	 */
	protected XmlProjectReader createReader(Map<String, Object> optionDefaultValues) {
		return new XmlProjectReader(optionDefaultValues);
	}

	/**
	 * Create a new XmlProjectWriter. 
	 * Derived classes may override this.
	 * 
	 * @param optionDefaultValues the default option values
	 * @param versionMajorAndMinorNumber the version number to be written
	 * @return XmlProjectWriter never null
	 */
	protected XmlProjectWriter createWriter(Map<String, Object> optionDefaultValues, String versionMajorAndMinorNumber) {
		return new XmlProjectWriter(optionDefaultValues, versionMajorAndMinorNumber);
	}
}
