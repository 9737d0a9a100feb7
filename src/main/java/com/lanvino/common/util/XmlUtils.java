package com.lanvino.common.util;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * XML helpers.
 */
public final class XmlUtils {
    private XmlUtils() {
    }

    /** Parses the text into a DOM document; throws when it is not well-formed XML. */
    public static Document createXmlDocument(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }
}
