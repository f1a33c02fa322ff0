/*
 * Builds XML for an object in three steps: toXMLString asks toXMLElement for an element, which
 * creates a new document, then the document variant has XMLUtil create an element under the stored
 * name and hands it to the subclass to fill.
 */
package com.melsaro.topaz.util;

import com.melsaro.util.XMLSerializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Common base class for XMLSerializable objects. Builds the root element and
 * leaves filling it to subclasses.
 */
abstract public class AbstractXMLSerializable implements XMLSerializable {
    public static final String DEF_ELEMENT_NAME = "element";
    
    /**
     * Name given to the element; the no-argument constructor uses DEF_ELEMENT_NAME, the other
     * stores the caller's name as given.
     */
    private String _elementName;

    //
    // constructors
    //
    public AbstractXMLSerializable() {
        _elementName = DEF_ELEMENT_NAME;
    }
    
    public AbstractXMLSerializable(String rootElementName) {
        _elementName = rootElementName;
    }
    
    public String toXMLString() {
        return XMLUtil.getXMLString(toXMLElement());
    }
    
    
    public Element toXMLElement() {
        Document dom = XMLUtil.newXMLDocument();
        return toXMLElement(dom);
    }
    
    
    public Element toXMLElement(Document ownerDocument) {
       Element root = XMLUtil.create_element(ownerDocument, _elementName);
       return toXMLElement(root);
    }
    
    public abstract Element toXMLElement(Element objectElement);
}
