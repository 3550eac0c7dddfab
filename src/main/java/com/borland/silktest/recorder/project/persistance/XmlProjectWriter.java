/*
 * Writes a project's options as option elements under a versioned root element, which is appended
 * to the given parent. The type attribute holds the value's simple class name, so XmlProjectReader
 * can restore Integer, Long, Double and Boolean values.
 */
package com.borland.silktest.recorder.project.persistance;

import com.borland.silktest.recorder.project.IProjectContext;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes a project as
 * <pre>
 * &lt;project version="22.0"&gt;
 *   &lt;option name="OPT_TRUELOG_MODE" type="Integer"&gt;1&lt;/option&gt;
 * &lt;/project&gt;
 * </pre>
 * Options equal to their default value are left out.
 */
public class XmlProjectWriter {
	/**
	 * XmlProjectReader uses the same names, so changing one changes the format on both sides.
	 */
	static final String ROOT_ELEMENT = "project";
	static final String VERSION_ATTRIBUTE = "version";
	static final String OPTION_ELEMENT = "option";
	static final String NAME_ATTRIBUTE = "name";
	static final String TYPE_ATTRIBUTE = "type";

	private final Map<String, Object> optionDefaultValues;
	private final String version;

	public XmlProjectWriter(Map<String, Object> optionDefaultValues, String version) {
		this.optionDefaultValues = optionDefaultValues;
		this.version = version;
	}

	public void write(Document document, Node parent, IProjectContext project) {
		Element root = document.createElement(ROOT_ELEMENT);
		root.setAttribute(VERSION_ATTRIBUTE, version);
		parent.appendChild(root);

		for (Map.Entry<String, Object> option : project.getOptions().entrySet()) {
			Object value = option.getValue();
			// Null values are skipped as well, so they read back as their default. Equality
			// depends on the type: Integer 1 does not equal a default of Long 1, so it is written.
			if (value == null || value.equals(optionDefaultValues.get(option.getKey()))) {
				continue;
			}
			Element element = document.createElement(OPTION_ELEMENT);
			element.setAttribute(NAME_ATTRIBUTE, option.getKey());
			// Any class other than the four numeric and boolean types, such as String or an enum,
			// reads back as plain text.
			element.setAttribute(TYPE_ATTRIBUTE, value.getClass().getSimpleName());
			element.setTextContent(value.toString());
			root.appendChild(element);
		}
	}
}
