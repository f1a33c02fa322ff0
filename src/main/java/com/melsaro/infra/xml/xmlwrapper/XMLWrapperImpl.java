package com.melsaro.infra.xml.xmlwrapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * XMLWrapperImpl - implementation of the xml wrapper interface for XML manipulations/transormations/searching, using
 * XSL/XPath compatible parsers/transformers/searching (JAXP compatibility)
 *
 */
public class XMLWrapperImpl
    implements XMLWrapper {

    // DOM implementation of XML document to be wrapped
    private Document xmlDoc;
    // same as above for XSL template
    private Document xslDoc;
    // XML Parsers / Transformers factories, builders
    private DocumentBuilderFactory dbf;
    private DocumentBuilder db;
    private TransformerFactory tf;
    private Transformer t;
    // wrapper unique (internal) ID
    private int wrapperID;

    /**
     * Constructors
     */

    XMLWrapperImpl() throws XMLWrapperException {
        init();
        setEmptyXMLSource();
    }

    XMLWrapperImpl(String xml) throws XMLWrapperException {
        init();
        setXMLSource(xml);
    }

    XMLWrapperImpl(InputStream is) throws XMLWrapperException {
        init();
        setXMLSource(is);
    }

    XMLWrapperImpl(File file) throws XMLWrapperException {
        init();
        setXMLSource(file);
    }

    XMLWrapperImpl(Document dom) throws XMLWrapperException {
        init();
        setXMLSource(dom);
    }

    /**
     * Set unique identifier - int number for current instance of this wrapper
     *
     * @param id int unique identifier number
     */
    public void setWrapperID(int id) {
        wrapperID = id;
    }

    /**
     * Get unique identifier - int number for current instance of this wrapper
     *
     * @return int unique identifier number
     */
    public int getWrapperID() {
        return wrapperID;
    }

    /**
     * Formats the wrapperID for printing
     *
     * @return String containing the formatted WrapperID
     */
    String printWrapperID() {
        return "[No. " + getWrapperID() + "] ";
    }

    /**
     * Set XML/XSL parsers object instances, that are needed for
     * DOM object model manipulations
     */
    private void init() throws XMLWrapperException {
        // The identity hash code is used as the default ID; it is not guaranteed to be unique
        // across instances.
        setWrapperID(hashCode());
        initWrapperParsers();
    }

    public void setEmptyXMLSource() throws XMLWrapperException {
        // db is set in init(), so this is null only if the parser setup did not complete.
        if (db != null) {
            xmlDoc = db.newDocument();
        } else {
            xmlDoc = null;
            throw new XMLWrapperException(
                "Document Builder is null - can't create new empty XML Document!");
        }
    }

    /**
     * Sets the parsers used for transformations
     */
    private void initWrapperParsers() throws XMLWrapperException {
        try {
            dbf = DocumentBuilderFactory.newInstance();
            dbf.setIgnoringComments(true);
            dbf.setNamespaceAware(true);
            // external entities are not resolved
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            db = dbf.newDocumentBuilder();
            // The handler adds no overrides, so warnings and errors are ignored and only fatal
            // errors stop the parse.
            db.setErrorHandler(new XMLWrapperErrorHandler());
        } catch (ParserConfigurationException pce) {
            throw new XMLWrapperException(pce);
        } catch (Exception e) {
            throw new XMLWrapperException(e);
        }
    }

    /**
     * Sets the transfomers used for transformations
     */
    private void initWrapperTransformers() throws XMLWrapperException {
        // The factory is created once and then reused; a new Transformer is compiled every time
        // the stylesheet changes.
        if (tf == null) {
            tf = TransformerFactory.newInstance();
        }
        try {
            // When xslDoc is null this gives an identity transform, and transform() rejects that
            // case before using t.
            t = tf.newTransformer(new DOMSource(xslDoc));
        } catch (TransformerConfigurationException tce) {
            throw new XMLWrapperException(tce);
        }
    }

    /**
     * Setting the XML Source for manipulation a String, containing the XML formatted text/values
     *
     * @param xml String - xml formatted data
     */
    public void setXMLSource(String xml) throws XMLWrapperException {
        try {
            // The text is read as characters, so any encoding named in the declaration is not
            // used to decode it.
            xmlDoc = db.parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            throw new XMLWrapperException(e);
        }
    }

    /**
     * (re)Setting the XML Source for manipulation from an InputStream
     *
     * @param is InputStream - containing xml formatted data
     */
    public void setXMLSource(InputStream is) throws XMLWrapperException {
        try {
            // The stream is not closed here; closing it is left to the caller.
            xmlDoc = db.parse(is);
        } catch (IOException ioe) {
            throw new XMLWrapperException(ioe);
        } catch (IllegalArgumentException iae) {
            throw new XMLWrapperException(iae);
        } catch (Exception e) {
            throw new XMLWrapperException(e);
        }
    }

    /**
     * (re)Setting the XML Source for manipulation from a file
     *
     * @param file File containing xml formatted data
     */
    public void setXMLSource(File file) throws XMLWrapperException {
        try {
            xmlDoc = db.parse(file);
        } catch (IOException ioe) {
            throw new XMLWrapperException(ioe);
        } catch (IllegalArgumentException iae) {
            throw new XMLWrapperException(iae);
        } catch (Exception e) {
            throw new XMLWrapperException(e);
        }
    }

    /**
     * (re)Setting the XML Source for manipulation from a DOM object
     *
     * @param dom Document XML DOM Object
     */
    void setXMLSource(Document dom) throws XMLWrapperException {
        // The given Document is stored by reference, and no parser is involved.
        xmlDoc = dom;
    }

    /**
     * Returning the whole XML source, in text format, formatted with 4 white spaces
     *
     * @return String representation of the whole XML document being tranformed
     */
    public String toString() {
        if (xmlDoc != null) {
            try {
                return XMLWrapperTools.DOMNodeToString(xmlDoc);
            } catch (XMLWrapperException e) {
		return null;
            }
        }
        return null;
    }

    /**
     * Set XSL Source file to be used for XSL transformations
     *
     * @param file File containing xsl template
     */
    public void setXSLSource(File file) throws XMLWrapperException {
        // The stylesheet is parsed into a separate wrapper first, so a bad stylesheet throws
        // before xslDoc changes.
        setXSLSource(XMLWrapperFactory.createXMLWrapper(file));
    }

    /**
     * Set XSL Source to be used for XSL transformations from a String
     *
     * @param xsl String containing xsl template
     */
    public void setXSLSource(String xsl) throws XMLWrapperException {
        setXSLSource(XMLWrapperFactory.createXMLWrapper(xsl));
    }

    /**
     * Set XSL Source to be used for XSL transformations from a InputStream
     *
     * @param is InputStream containing xsl template
     */
    public void setXSLSource(InputStream is) throws XMLWrapperException {
        setXSLSource(XMLWrapperFactory.createXMLWrapper(is));
    }

    /**
     * Set XSL Source to be used for XSL transformations from another XMLWrapper interface
     * implementation
     *
     * @param wrapper XMLWrapper containing xsl template
     */
    public void setXSLSource(XMLWrapper wrapper) throws XMLWrapperException {
        // Only the DOM of the other wrapper is shared, so later edits to it are not seen until
        // this method is called again.
        xslDoc = wrapper.getXMLDocument();
        initWrapperTransformers();
    }

    /**
     * Returning the DOM Object - root element of the current document object
     *
     * @return Document root document node element
     */
    public Document getXMLDocument() {
        return xmlDoc;
    }

    /**
     * Returning the XSL template represented as DOM Object
     *
     * @return Document root document node element
     */
    public Document getXSLDocument() {
        return xslDoc;
    }

    /**
     * Transform XML source with xsl given
     *
     * @param sXSLfile - xsl stylesheet document object as wrapper
     * @return XMLWrapper with the tranformed document or fragment
     */
    public XMLWrapper transform(XMLWrapper sXSLfile)
        throws XMLWrapperException {
        // The given stylesheet stays set on this wrapper after the call, so a later transform()
        // with no argument reuses it.
        setXSLSource(sXSLfile);
        return transform();
    }

    /**
     * Transform whole XML source with the xsl set before with setXSLSource()
     *
     * @return XMLWrapper with the tranformed document or fragment
     */
    public XMLWrapper transform() throws XMLWrapperException {
        // check whether we have xsl set (transformer set also):
        if (getXSLDocument() == null) {
            throw new XMLWrapperException("XSL Source was not initialized!");
        }
        // perform transformation
        DOMResult domResult;
        try {
            DOMSource domSource = new DOMSource(this.xmlDoc);
            domResult = new DOMResult();
            // Each call reuses the same Transformer, so transformations on one wrapper must not
            // run at the same time.
            t.transform(domSource, domResult);
        } catch (TransformerConfigurationException tce) {
            throw new XMLWrapperException(tce);
        } catch (TransformerException te) {
            throw new XMLWrapperException(te);
        }
        // The result is serialized and parsed again, which needs well-formed output with one root;
        // output that is only a text fragment makes this throw.
        XMLWrapper xe =
            XMLWrapperFactory.createXMLWrapper(XMLWrapperTools.DOMNodeToString(domResult.getNode()));
        return xe;
    }

    //// Element based methods

    /**
     * Create a new XMLWrapperElement
     *
     * @param name String with the name of the element
     * @return new XMLWrappedElement created
     */
    public XMLWrapperElement createXMLWrapperElement(String name)
        throws XMLWrapperException {
        try {
            return new XMLWrapperElement(xmlDoc.createElement(name));
        } catch (DOMException de) {
            throw new XMLWrapperException(de);
        }
    }

    /**
     * Set a new XMLWrapperElement as the Root Element for the whole XML. Removes any previous
     * root XMLWrapperElement
     *
     * @param root XMLWrappedElement to set as root
     * @return XMLWrappedElement set as root
     */
    public XMLWrapperElement setRootXMLWrapperElement(XMLWrapperElement root)
        throws XMLWrapperException {
        // The old root is removed first, because a Document holds at most one element child and
        // appending a second would raise a DOMException.
        removeRootXMLWrapperElement();
        try {
            // A root from another Document is imported as a deep copy, and the returned wrapper
            // holds that copy rather than the argument.
            if (xmlDoc != root.getDOMElement().getOwnerDocument()) {
                return new XMLWrapperElement(xmlDoc.appendChild(xmlDoc.importNode(
                    root.getDOMElement(), true)));
            } else {
                return new XMLWrapperElement(xmlDoc.appendChild(root.
                    getDOMElement()));
            }
        } catch (DOMException de) {
            throw new XMLWrapperException(de);
        }
    }

    /**
     * Removes the root XMLWrapperElement for the whole XML DOM
     *
     * @return true if the removal was successful, false otherwise
     */
    public boolean removeRootXMLWrapperElement() throws XMLWrapperException {
        if (getRootXMLWrapperElement() == null) {
            return false;
        }
        try {
            // The root element is looked up a second time here; the null check above makes sure it
            // exists.
            xmlDoc.removeChild(getRootXMLWrapperElement().getDOMElement());
            return true;
        } catch (DOMException de) {
            throw new XMLWrapperException(de);
        }
    }

    /**
     * Gets the root XML XMLWrapperElement of the whole XML source
     *
     * @return XMLWrapperElement
     */
    public XMLWrapperElement getRootXMLWrapperElement()
        throws XMLWrapperException {
        // Throws a NullPointerException if xmlDoc is null, which happens after setEmptyXMLSource
        // failed.
        Element root = xmlDoc.getDocumentElement();
        if (root != null) {
            return new XMLWrapperElement(root);
        } else {
            return null;
        }
    }

    /**
     * Find the first XMLWrapperElement in the XMLWrapper document/fragment, using the specified
     * xpath attribute of that XMLWrapperElement
     *
     * @param xpath - String containing xpath expression
     * @return xmlWrapperElement if found, null otherwise
     */
    public XMLWrapperElement findXMLWrapperElement(String xpath)
        throws XMLWrapperException {
        // setting itself as context
	return XMLWrapperTools.selectXMLWrapperElement(xmlDoc, xpath);
    }

    /**
     * Find XMLWrapperElements in the XMLWrapper document/fragment, using the specified xpath
     * attribute of that XMLWrapperElements
     *
     * @param xpath - String containing xpath expression
     * @return XMLWrapperElementsList
     */
    public XMLWrapperElementsList findXMLWrapperElementsList(String xpath)
        throws XMLWrapperException {
        // setting itself as context
        return XMLWrapperTools.selectXMLWrapperElementsList(xmlDoc, xpath);
    }
}
