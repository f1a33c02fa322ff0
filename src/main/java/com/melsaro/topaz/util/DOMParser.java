/*
 * Wraps one Xerces DOM parser that reads XML from a path or a Reader, with external general and
 * parameter entities and external DTD loading turned off when it is built. Each parse overload
 * ends in parse(InputSource, boolean), which sets validation for that call and returns the
 * parser's document. The constructor's validation flag is only the default for overloads that take
 * none.
 */
package com.melsaro.topaz.util;

import java.io.IOException;
import java.io.Reader;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class DOMParser
{
    protected boolean m_validation;

    org.apache.xerces.parsers.DOMParser m_parser;

    /**
     * The Category is ignored; the one-argument overload does the work.
     */
    protected void initParser(boolean validation, Category cat)
    {
        initParser(validation);
    }

    protected void initParser(boolean validation)
    {
        m_parser = new org.apache.xerces.parsers.DOMParser();
        m_validation = validation;
        disableExternalEntities();
    }

    private void disableExternalEntities()
    {
        try {
            m_parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            m_parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            m_parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        }
        catch (SAXException e) {
            // If the parser rejects one of these features, construction fails here rather than
            // leaving external entities on; only the message is kept.
            throw new IllegalStateException(e.getMessage());
        }
    }

    public DOMParser(boolean validation)
    {
        initParser(validation, null);
    }

    public DOMParser(boolean validation, Category cat)
    {
        initParser(validation);
    }

    public void setIncludeIgnorableWhitespace(boolean include)
            throws SAXNotSupportedException, SAXNotRecognizedException
    {
        m_parser.setFeature("http://apache.org/xml/features/dom/include-ignorable-whitespace", include);
    }

    public Document parse(String systemId)
            throws IOException, SAXException
    {
        return parse(systemId, m_validation);
    }

    public Document parse(String systemId, boolean validate)
            throws IOException, SAXException
    {
        systemId = EnhString.insertFileProtocol(systemId);
        InputSource source = new InputSource(systemId);

        return parse(source, validate);
    }

    public Document parse(Reader reader, String systemId)
            throws IOException, SAXException
    {
        return parse(reader, systemId, m_validation);
    }

    public Document parse(Reader reader, String systemId, boolean validate)
            throws IOException, SAXException
    {
        InputSource source = new InputSource(reader);
        // A null system id leaves the source without one; otherwise it is prefixed as in the path
        // overload, and SAX uses it as the base for relative references.
        if (systemId != null) {
            systemId = EnhString.insertFileProtocol(systemId);
            source.setSystemId(systemId);
        }

        return parse(source, validate);
    }

    protected Document parse(InputSource source)
            throws IOException, SAXException
    {
        return parse(source, m_validation);
    }

    protected Document parse(InputSource source, boolean validate)
            throws IOException, SAXException
    {
        // Set on every call because the one parser is reused, so a validating call does not leave
        // later calls validating.
        m_parser.setFeature("http://xml.org/sax/features/validation", validate);
        m_parser.parse(source);
        return m_parser.getDocument();
    }

}
