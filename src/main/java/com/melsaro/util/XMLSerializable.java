package com.melsaro.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Objects that render themselves as XML, either as a string or as a DOM element in a new document,
 * a given document, or under a given parent.
 */
public interface XMLSerializable
{
  /**
   *
   * @return String Returns the XML String from the object
   */
  public String toXMLString();

  /**
   *
   * @return Element Returns the root element of the object in XML representation
   */
  public Element toXMLElement();

  /**
   *
   * @param doc Document to which the XML element has to be added
   * @return Element Returns the root element of the object in XML representation
   */
  public Element toXMLElement(Document doc);

  /**
   *
   * @param elem Parent element to which this object will be added
   * @return Element Returns the root element of the object in XML representation
   */
  public Element toXMLElement(Element elem);
}
