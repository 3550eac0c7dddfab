/*
 * Builds a ProjectContext from a project element. The defaults are copied in first, then each
 * option element replaces its entry, with the value converted according to its type attribute.
 */
package com.borland.silktest.recorder.project.persistance;

import com.borland.silktest.recorder.project.ProjectContext;

import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a project in the form {@link XmlProjectWriter} writes: the default values, overlaid by the
 * options of the file with their types restored.
 */
public class XmlProjectReader {
	private final Map<String, Object> optionDefaultValues;

	public XmlProjectReader(Map<String, Object> optionDefaultValues) {
		this.optionDefaultValues = optionDefaultValues;
	}

	public ProjectContext read(Element root) {
		ProjectContext project = new ProjectContext();
		// The defaults go in first, so options the writer left out because they matched their
		// default still appear.
		project.getOptions().putAll(optionDefaultValues);

		// getElementsByTagName searches all descendants, not just direct children. If a name
		// repeats, the last one wins.
		NodeList options = root.getElementsByTagName(XmlProjectWriter.OPTION_ELEMENT);
		for (int i = 0; i < options.getLength(); i++) {
			Element option = (Element) options.item(i);
			project.getOptions().put(option.getAttribute(XmlProjectWriter.NAME_ATTRIBUTE),
					toValue(option.getAttribute(XmlProjectWriter.TYPE_ATTRIBUTE), option.getTextContent()));
		}
		return project;
	}

	private Object toValue(String type, String text) {
		// Any other type, such as String, returns the text unchanged. Boolean.valueOf never
		// throws; any text except true (case ignored) gives false. Number text that does not parse
		// throws NumberFormatException.
		switch (type) {
		case "Integer":
			return Integer.valueOf(text);
		case "Long":
			return Long.valueOf(text);
		case "Double":
			return Double.valueOf(text);
		case "Boolean":
			return Boolean.valueOf(text);
		default:
			return text;
		}
	}
}
