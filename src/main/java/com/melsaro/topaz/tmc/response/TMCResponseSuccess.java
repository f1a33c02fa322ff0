package com.melsaro.topaz.tmc.response;

import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.XMLUtil;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.w3c.dom.Element;

/**
 * This class encapsulates a successful return from a TMC call. The client
 * uses the getRetVal method to obtain the value stored by setRetVal. Note
 * that this class is Serializable.
 */
public class TMCResponseSuccess extends TMCResponse {
  /**
   * A transient reference to a DOM Element instance. If this variable is
   * not null, that is the return from the TMCResponse.
   */
  private transient Element _elem;

  /**
   * A boolean to indicate whether storage has an XML element. If this variable
   * is false, storage stores some arbitrary object. This boolean is needed
   * because _elem is transient and is not serialized by default.
   */
  private boolean _hasElem;

  /**
   * Constructor
   */
  public TMCResponseSuccess() {
    super(SUCCESS);

    // Initialize the fields
    _elem = null;
    _hasElem = false;
  }

  /**
   * Constructor where we can set the return value in one step.
   * @param retval The value to set
   */
  public TMCResponseSuccess(Object retval) {
    // Delegates to this() first so the element fields are reset before the value is stored.
    this();

    // Set the return value
    setRetVal(retval);
  }

  /**
   * Construct this TMCResponseSuccess instance from an XML DOM
   * Element.
   * @param retval The XML Element to set
   */
  public TMCResponseSuccess(Element retval) {
    // Overload resolution picks setRetVal(Element), not setRetVal(Object), so an Element is
    // tracked through _hasElem.
    this();
    setRetVal(retval);
  }

  /**
   * Sets the return value as a java type.
   * @param retval the return value as a generic Object
   */
  public void setRetVal(Object retval) {
    // An Element passed through a reference typed Object comes here and is stored as a plain
    // object.
    _retval = retval;
    _elem = null;
    _hasElem = false;
  }

  /**
   * Sets the return value as an XML DOM Element type.
   * @param elem the return value as an XML DOM Element
   */
  public void setRetVal(Element elem) {
    _elem = elem;
    // _retval is cleared so that only one of the two stores holds the value.
    _hasElem = true;
    _retval = null;
  }

  /**
   * Get the return value as an object.
   * @return the return value as an Object type
   */
  public Object getRetVal() {
    if (_hasElem) {
      return _elem;
    }
    else {
      return _retval;
    }
  }

  /**
   * This implements standard serialization where we flatten out the
   * XML elements.
   * @param out The ObjectOutputStream to serialize to
   */
  private void writeObject(java.io.ObjectOutputStream out)
      throws java.io.IOException {
    // Do the default
    out.defaultWriteObject();

    // Flatten the Element
    if (_hasElem) {
      try {
        // The XML Element is serialized to a string and stored in place.
        out.writeChars(XMLUtil.getXMLString(_elem, null));
      }
      catch (java.io.IOException ioe) {
        Log4jCategoryFactory.getInstance(TMCResponseSuccess.class).error(
            "Failed to serialize the XML Element. TMCResponse: "
            + toString(), ioe);
        throw ioe;
      }
    }
  }

  /**
   * This implements standard deserialization where we build the
   * XML elements from the serialized text.
   * @param in The ObjectInputStream to deserialize from
   */
  private void readObject(java.io.ObjectInputStream in)
      throws java.io.IOException, java.lang.ClassNotFoundException {

    // Do the default
    in.defaultReadObject();

    // Rebuild the Element
    if (!_hasElem) {
      return ;
    }
    try {
      // The XML Element was serialized as a string; read it until the end
      // of the stream and parse it back
      StringBuffer data = new StringBuffer();
      try {
        // Reads chars until EOFException, which is the only way the loop ends, matching the
        // unbounded writeChars in writeObject.
        while (true) {
          data.append(in.readChar());
        }
      } catch (EOFException eof) {
        // The XML is parsed only once the end of the data is reached.
        _elem = XMLUtil.getXMLFromString(data.toString());
      }
    }
    catch (IOException ioe) {
      Log4jCategoryFactory.getInstance(TMCResponseSuccess.class).error(
          "Failed to read the XML Element into the response.", ioe);
      throw ioe;
    }
  }

  /**
   * Returns a neutral string representation of the response.
   * @return the return value string
   */
  public String toString() {
    String ret = null;
    if (_hasElem) {
      ret = "an XML Element: " + XMLUtil.getXMLString(_elem, null);
    }
    else {
      // Unlike the base class, this version handles a null value instead of throwing.
      ret = (null == _retval) ? "null" : _retval.toString();
    }
    return ret;
  }
}
