package com.telrelix.util.time;

import com.telrelix.arpg.ServerMain;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the XML data files. They ship as assets under res/, so every path is opened through
 * ServerMain.openAsset. The string getters read an attribute, else the text of the first child
 * element of that name, else "", and never return null.
 */
public class XmlUtil {

	public static Document parsePath(String path) throws IOException, ParserConfigurationException, SAXException {
		// try-with-resources closes the asset stream once parsing ends, also when parse throws.
		try (InputStream in = ServerMain.openAsset(path)) {
			// The default factory is not namespace aware, so tag names are matched with any prefix
			// they carry.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		}
	}

	public static Document parseResource(String path) throws IOException, ParserConfigurationException, SAXException {
		return parsePath(path);
	}

	public static Document parse(File file) throws IOException, ParserConfigurationException, SAXException {
		// Only the path string is used; it goes through openAsset rather than being opened on the
		// file system.
		return parsePath(file.getPath());
	}

	public static Document parseFile(File file) throws IOException, ParserConfigurationException, SAXException {
		return parsePath(file.getPath());
	}

	public static Document parseXml(File file) throws IOException, ParserConfigurationException, SAXException {
		return parsePath(file.getPath());
	}

	public static Document loadDocument(File file) throws IOException, ParserConfigurationException, SAXException {
		return parsePath(file.getPath());
	}

	public static Document parseDocument(File file) throws IOException, ParserConfigurationException, SAXException {
		return parsePath(file.getPath());
	}

	/** The direct child elements with that tag, in document order; a null parent has none. */
	public static Element[] getChildren(Element parent, String tag) {
		List<Element> list = new ArrayList<>();
		if (parent != null) {
			for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
				// Text, comment and other non-element nodes are skipped, and only direct children
				// are looked at.
				if (n instanceof Element && tag.equals(n.getNodeName())) {
					list.add((Element) n);
				}
			}
		}
		return list.toArray(new Element[0]);
	}

	public static Element[] getChildElements(Element parent, String tag) {
		return getChildren(parent, tag);
	}

	/** Every element with that tag below the parent, at any depth. */
	public static Element[] getElementsByTag(Element parent, String tag) {
		// Unlike getChildren, a null parent throws here. The parent itself is never in the result.
		NodeList nodes = parent.getElementsByTagName(tag);
		Element[] elements = new Element[nodes.getLength()];
		for (int i = 0; i < elements.length; i++) {
			// getElementsByTagName returns a live NodeList, so it is copied into an array to fix
			// the result.
			elements[i] = (Element) nodes.item(i);
		}
		return elements;
	}

	/** The first direct child element with that tag, or null. */
	public static Element getChild(Element parent, String tag) {
		Element[] children = getChildren(parent, tag);
		return children.length > 0 ? children[0] : null;
	}

	public static Element getChildElement(Element parent, String tag) {
		return getChild(parent, tag);
	}

	public static Element getElement(Element parent, String tag) {
		return getChild(parent, tag);
	}

	/** The attribute, else the trimmed text of the first child element of that name, else "". */
	public static String getAttribute(Element element, String name) {
		// The hasAttribute check is needed because getAttribute gives "" for a missing attribute.
		// An attribute that is present wins, even when it is empty, and it is not trimmed.
		if (element.hasAttribute(name)) {
			return element.getAttribute(name);
		}
		Element child = getChild(element, name);
		// getTextContent also joins the text of deeper descendants.
		return child != null ? child.getTextContent().trim() : "";
	}

	public static String getAttr(Element element, String name) {
		return getAttribute(element, name);
	}

	public static String getValue(Element element, String name) {
		return getAttribute(element, name);
	}

	public static String getString(Element element, String name) {
		return getAttribute(element, name);
	}

	public static String getText(Element element, String name) {
		return getAttribute(element, name);
	}

	public static String getChildText(Element element, String name) {
		return getAttribute(element, name);
	}
}
