/*
 * Static helpers that parse XML text into a DOM document and read the text of one named element
 * from it.
 */
package com.apps.billigfylla;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XMLfunctions {
	/* Parses the whole text into a DOM document */
	public static Document XMLfromString(String xml) throws Exception {
		// Malformed text throws; a new factory and builder are made on every call.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	/* The text of the first element called name under item, "" when there is none */
	public static String getValue(Element item, String name) {
		// The search covers all descendants in document order, so a nested element with that name
		// can match first.
		NodeList nodes = item.getElementsByTagName(name);
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
	}
}
