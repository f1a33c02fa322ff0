package com.melsaro.topaz.tmc.response;

import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.util.VariantMap;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.XMLUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class is used to return a typed document to a client. This class
 * encapsulates a java.util.Map object.
 *
 * @see TMCResponseFailure
 */
public class TMCMapResponse extends TMCTypedResponse implements Serializable {

  private static final Category _category = Log4jCategoryFactory.getInstance(TMCMapResponse.class);

  /**
   * Construct a response with the given status
   * @param status 0 or 1
   */
  public TMCMapResponse(int status) {
    super(status);
  }

  /**
   * Construct a failure response
   * @param failureID The specific failureID
   * @param failureDescription The description of the failure
   */
  public TMCMapResponse(long failureID, String failureDescription) {
    super(failureID, failureDescription);
  }

  /**
   * Failure response whose id comes from TMCErrCodes.getErrCodeForException(t).
   */
  public TMCMapResponse(Throwable t, String failureDescription) {
    super(t, failureDescription);
  }

  /**
   * Creates a success response
   * @param mapReturned The Map we return
   */
  public TMCMapResponse(Map mapReturned) {
    super(TMCResponse.SUCCESS);
    setRetVal(mapReturned);
  }

  /**
   * Sets the return value
   * @param map the return value
   */
  public void setRetVal(Map map) {
    // raise an exception if this is not a Serializable implementation
    if (map instanceof Serializable) {
      _retval = map;
    }
    else {
      throw new IllegalArgumentException(
          "The input Map implementation does not implements Serializable. TMCResponse must implement Serializable.");
    }
  }

  /** Gets the Map object
   * @return The Map object
   */
  public Map getMap() {
    return (Map)getObject();
  }

  /**
   * Converts the Map to VariantMap Element
   * @return The Map as Element
   */
  public Element getVariantMap() {
    // Returns null when the conversion throws TMCException; the error is logged, not rethrown.
    Element result = null;
    try {
      VariantMap varMap = new VariantMap(getMap());
      result = varMap.getElement();
    }  catch(TMCException e) {
      _category.error("Can't convert a map to a VariantMap Element", e);
    }
    return result;
  }

  /**
   * Converts the Map into a Map element as defined by the
   * Apache Soap (from http://ws.apache.org/)
   * @return The Map as an Apache Map element
   */
  public Element getApacheSoapMap() {
    return getApacheSoapMap(null);
  }

  /**
   * Converts the Map into a Map element as defined by the
   * Apache Soap (from http://ws.apache.org/)
   * @param elementName the XML element's name
   * @return The Map as an Apache Map element
   */
  public Element getApacheSoapMap(String elementName) {
    // A null elementName falls back to "map". For a map {a=1, b=null} the result is
    // <map><item><key>a</key><value>1</value></item><item><key>b</key><value/></item></map>.
    final String DEFAULT_MAP_NAME = "map";
    final String ITEM = "item";
    final String KEY = "key";
    final String VALUE = "value";

    // Set the map name
    final String mapName;
    if(null == elementName) {
      mapName = DEFAULT_MAP_NAME;
    }
    else {
      mapName = elementName;
    }

    // Convert the map
    final Document dom = XMLUtil.newXMLDocument();
    final Element rslt = XMLUtil.create_element(dom, mapName);

    // Get the value of the entry
    Object elementValue = null;

    // start to build the Apache map
    for(Iterator items = getMap().entrySet().iterator();
        items.hasNext();) {

        // Get the next entry
        Map.Entry entry = (Map.Entry) items.next();
        Element item =  XMLUtil.create_element(dom, ITEM);
        // A null key throws NullPointerException here; null values are handled below.
        Element key = XMLUtil.create_text_element(dom, KEY, entry.getKey().toString());

        // Get the value of the entry and create the element
        elementValue = entry.getValue();
        final Element value;
        // Special case for a null element value
        if(elementValue == null) {
          // A null value becomes an empty value element rather than the text "null".
          value = XMLUtil.create_element(dom, VALUE);
        }
        else {
          value = XMLUtil.create_text_element(dom, VALUE, 
            elementValue.toString());
        }


        // Append the key and the value
        item.appendChild(key);
        item.appendChild(value);
        rslt.appendChild(item);
    }
    return rslt;
  }

  // Maps the value's type to an XML Schema type name prefixed by the name space, or null
  private String _getXsiTypeString(String nameSpace, Object obj) {

    // Constant values for instanceof
    final String STRING = "string";
    final String BOOLEAN = "boolean";
    final String FLOAT = "float";
    final String INTEGER = "integer";
    final String BYTE = "byte";
    final String SHORT = "short";
    final String DOUBLE = "double";
    final String DATE_TIME = "dateTime";
    final String LONG = "long";

    String xsiType = null;
    if (obj instanceof String) {
      xsiType = STRING;
    } else if (obj instanceof Boolean) {
      xsiType = BOOLEAN;
    } else if (obj instanceof Float) {
      xsiType = FLOAT;
    } else if (obj instanceof Double) {
      xsiType = DOUBLE;
    } else if (obj instanceof Date) {
      xsiType = DATE_TIME;
    } else if (obj instanceof Integer) {
      xsiType = INTEGER;
    }  else if (obj instanceof Byte) {
      xsiType = BYTE;
    } else if (obj instanceof Long) {
      xsiType = LONG;
    } else if (obj instanceof Short) {
      xsiType = SHORT;
    }
    // Add the name space
    if(null != xsiType) {
      xsiType = nameSpace + ":" + xsiType;
    }
    return xsiType;
  }

  /**
   * Requires a success response with a non-null map; otherwise it throws.
   */
  public String toSuccessString() {
    return "Map: " + getMap().toString();
  }
}
