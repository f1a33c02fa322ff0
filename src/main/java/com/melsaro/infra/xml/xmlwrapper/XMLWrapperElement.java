package com.melsaro.infra.xml.xmlwrapper;

import java.util.Hashtable;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XMLWrapperElement - wrapper for DOM Element Class - extended
 * to handle it easier
 *
 */
public class XMLWrapperElement {

    //// The actual org.w3c.dom.Element Instance

    private Element element;

    /**
     * Package level access constructor, used by <code>XMLWrapperElementsList</code>
     */
    XMLWrapperElement(Node node) throws XMLWrapperException {
        // Accepts any Node, but only an Element gets through: null throws here and any other node
        // type fails the cast below, so callers can use the exception to filter.
        super();
        try {
            if (node != null) {
                element = (Element) node;
            } else {
                throw new XMLWrapperException(
                        "Initializing XMLWrapperElement with null.");
            }
        } catch (ClassCastException cce) {
            // A non-Element node (text, comment, document) ends up here as an XMLWrapperException
            // rather than a ClassCastException.
            throw new XMLWrapperException(cce);
        }
    }

    /**
     * Public instance constructor, using org.w3c.dom.Element instance to create the wrapper
     * instance
     */
    public XMLWrapperElement(Element e) throws XMLWrapperException {
        super();
        if (e != null) {
            element = e;
        } else {
            throw new XMLWrapperException(
                    "Initializing XMLWrapperElement with null.");
        }
    }

    /**
     * Returns the org.w3c.dom.Element instance, represented by this wrapper class
     */
    public Element getDOMElement() {
        return element;
    }

    /**
     * Get the attribute value for the specified attribute name
     *
     * @param name String
     * @return String representing the attribute value
     */
    public String getAttributeValue(String name) {
        // Any failure while reading is turned into null, so null can mean either an error or a
        // failure in the lookup itself.
        try {
            return element.getAttribute(name);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Get Map that represents all attributes of this element
     *
     * @return Map with the <String, String> key/value pairs having as key the attribute name and
     * as value the attribute value
     */
    public Map getAttributes() {
        Map attribs = null;
        // Hashtable rejects null keys and values, so this relies on attribute nodes always having
        // a name and a non-null value.
        attribs = new Hashtable();
        NamedNodeMap attrs = element.getAttributes();
        int numAttrs = attrs.getLength();
        for (int i = 0; i < numAttrs; i++) {
            // The cast holds because an element's attribute map contains only Attr nodes.
            Attr attr = (Attr) attrs.item(i);
            attribs.put(attr.getNodeName(), attr.getNodeValue());
        }
        return attribs;
    }

    /**
     * Set the string attribute for the given attribute name
     *
     * @param name String attribute name
     * @param value String attribute value
     */
    public void setAttribute(String name, String value)
        throws XMLWrapperException {
        try {
            element.setAttribute(name, value);
        } catch (DOMException de) {
            throw new XMLWrapperException(de);
        }
    }

    /**
     * Remove the attribute for the given attribute name, if existing
     *
     * @param name String attribute name
     */
    public void removeAttribute(String name) throws XMLWrapperException {
        try {
            element.removeAttribute(name);
        } catch (DOMException de) {
            throw new XMLWrapperException(de);
        }
    }

    /**
     * Checks whether element has the given attribute, based on the given name
     *
     * @param name String attribute name
     *
     * @return true if so, false otherwise
     */
    public boolean hasAttribute(String name) {
        try {
            return element.hasAttribute(name);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Get the Element Name (e.g. Node Name in DOM Element)
     *
     * @return String Element Name
     */
    public String getElementName() {
        return element.getNodeName();
    }

    /**
     * Get the Element Value (e.g. Value of primitive type as string)
     * <p>
     * If element contains other child elements - returns just concatenated values of Text nodes.
     * @return concatenated <code>String</code> values, or null if there are no Text nodes
     */
    public String getElementValue() {
        NodeList nl = element.getChildNodes();
        StringBuffer sb = null;
        Node node = null;
        int nodeType;
        try {
            // Only direct Text and CDATA section children are joined; the text inside child
            // elements is skipped.
            for (int i = 0; i < nl.getLength(); i++) {
                node = nl.item(i);
                nodeType = node.getNodeType();
                if (nodeType == Node.TEXT_NODE || nodeType == Node.CDATA_SECTION_NODE) {
                    if (sb == null) {
                        sb = new StringBuffer();
                    }
                    sb.append(node.getNodeValue());
                }
            }
            // With no Text children sb is still null, so this throws a NullPointerException that
            // the catch below turns into a null return.
            return (sb.toString());
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * Set the Element Value (e.g. Value of primitive type as string)
     *
     * @param value String Element Value
     */
    public void setElementValue(String value) throws XMLWrapperException {
        Node node = null;
        try {
            // Removing from the front until nothing is left clears child elements as well as text,
            // so setting a value replaces the whole content.
            while (element.hasChildNodes()) {
                element.removeChild(element.getFirstChild());
            }
            node = (Node) element.getOwnerDocument().createTextNode(value);
            element.appendChild(node);
        } catch (DOMException de) {
            throw new XMLWrapperException(de);
        }
    }

    /**
     * Get XMLWrapperElement objet representing the Parent of the element
     *
     * @return XMLWrapperElement object
     * @throws XMLWrapperException if the parent is missing or not an Element
     */
    public XMLWrapperElement getParentXMLWrapperElement()
        throws XMLWrapperException {
        try {
            // For the document element the parent is the Document, not an Element, so the
            // constructor throws and this method fails instead of returning null.
            return new XMLWrapperElement(element.getParentNode());
        } catch (Exception e) {
            throw new XMLWrapperException(e);
        }
    }

    /**
     * Get First Child Element - first child in the Nodes List of the Element
     *
     * @return XMLWrapperElement
     */
    public XMLWrapperElement getFirstChild() {
        try {
            // getItem returns null when the index is out of range, so a childless element gives
            // null here.
            return getChildElements().getItem(0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Get Last Child Element - last child in the Nodes List of the Element
     *
     * @return XMLWrapperElement
     */
    public XMLWrapperElement getLastChild() {
        try {
            // With no child elements the index is -1, and getItem turns that into null.
            return getChildElements().getItem(getChildElements().getLength() - 1);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Check if Element has any child Elements
     *
     * @return true if so, false otherwise
     */
    public boolean hasChildElements() {
        try {
            return getChildElements().getLength() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Check if Element has any attributes
     *
     * @return true if so, false otherwise
     */
    public boolean hasAttributes() {
        return element.hasAttributes();
    }

    /**
     * Append specified XMLWrapperElement as child to the current XMLWrapperElement
     *
     * @param newChild XMLWrapperElement to append as child
     * @return newly appended XMLWrapperElement
     */
    public XMLWrapperElement appendChild(XMLWrapperElement newChild)
        throws XMLWrapperException {
        try {
            // A node from another Document has to be imported (deep copy) before it can be
            // appended; the copy is what is returned, and the caller's element stays unattached.
            if (element.getOwnerDocument() != newChild.getDOMElement()
                    .getOwnerDocument()) {
                return new XMLWrapperElement(element.appendChild(element
                        .getOwnerDocument().importNode(
                                newChild.getDOMElement(), true)));
            } else {
                // An element already in this document is moved, so it is detached from any parent
                // it had.
                return new XMLWrapperElement(element.appendChild(newChild
                        .getDOMElement()));
            }
        } catch (DOMException de) {
            throw new XMLWrapperException(de);
        }
    }

    /**
     * Remove specified XMLWrapperElement as child from the current XMLWrapperElement
     *
     * @param oldChild XMLWrapperElement to be removed
     */
    public void removeChild(XMLWrapperElement oldChild)
        throws XMLWrapperException {
        try {
            element.removeChild(oldChild.getDOMElement());
        } catch (DOMException de) {
            throw new XMLWrapperException(de);
        }
    }

    /**
     * Creates a deep, or shallow clone of current XMLWrapperElement, depending on the passed
     * parameter <code>deep</code>
     *
     * @param deep - <code>true</code> - clones deep (full content); <code>false</code> - clones
     * shallow
     * @return XMLWrapperElement clone
     */
    public XMLWrapperElement cloneXMLWrapperElement(boolean deep)
        throws XMLWrapperException {
        try {
            return new XMLWrapperElement((Element) element.cloneNode(deep));
        } catch (DOMException de) {
            throw new XMLWrapperException(de);
        }
    }

    /**
     * Get string representation of the XMLWrapperElement object
     *
     * @return String - string representation of XMLWrapperElement
     */
    public String toString() {
        try {
            return XMLWrapperTools.DOMNodeToString(element);
        } catch (XMLWrapperException e) {
            return null;
        }
    }

    /**
     * Get Element's List of Child Elements
     *
     * @return XMLWrapperElementsList Child Elements
     */
    public XMLWrapperElementsList getChildElements() {
        // A new list is built on every call, so callers that loop over it should keep one copy
        // rather than call this again each time.
        return new XMLWrapperElementsList(element.getChildNodes());
    }
}
