/*
 * Each method builds an XMLWrapperImpl, with a new empty document, by parsing a string, stream or
 * file, or around an existing DOM Document; the constructors are package-private, so outside code
 * comes through here.
 */
package com.melsaro.infra.xml.xmlwrapper;

import java.io.File;
import java.io.InputStream;

import org.w3c.dom.Document;

/**
 * XMLWrapperFactory - static factory methods creating XMLWrapper implementation instances
 *
 */
public class XMLWrapperFactory {

    public static XMLWrapper createXMLWrapper() throws XMLWrapperException {
        return new XMLWrapperImpl();
    }

    public static XMLWrapper createXMLWrapper(String xml)
        throws XMLWrapperException {
        return new XMLWrapperImpl(xml);
    }

    public static XMLWrapper createXMLWrapper(InputStream is)
        throws XMLWrapperException {
        return new XMLWrapperImpl(is);
    }

    public static XMLWrapper createXMLWrapper(File file)
        throws XMLWrapperException {
        return new XMLWrapperImpl(file);
    }

    /**
     * The Document is kept as given, not parsed again, so edits through the wrapper change the
     * caller's DOM.
     */
    public static XMLWrapper createXMLWrapper(Document dom)
        throws XMLWrapperException {
        return new XMLWrapperImpl(dom);
    }
}
