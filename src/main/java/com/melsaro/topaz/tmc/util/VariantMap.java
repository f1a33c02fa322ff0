package com.melsaro.topaz.tmc.util;

import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.util.XMLUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 * <FONT COLOR="purple"><b>Concurreny Level : Not Thread Safe</b></FONT>
 * <p>
 * 
 */

public class VariantMap extends HashMap {

    private static final String ROOT_ELEMENT_KEY = "PersistentVariantMap";

    /**
     * Constructor, parses the given xml string and fills the map with its element values
     */
    public VariantMap(String xmlString) throws TMCException {
        super();

        // The helper fills this map as it parses; parse failures surface as TMCException from the
        // constructor.
        new VariantMapHelper(this, xmlString);
    }

    /**
     * Constructor, copies the entries of the given map
     */
    public VariantMap(Map sourceMap) throws TMCException {
        super(sourceMap);
    }

    /**
     * Provides the value (String) of the corresponding key
     */
    public String getString(Object key) {
        return getString(key, null);
    }

    /**
     * Provides the value (String) of the corresponding key
     */
    public String getString(Object key, String defVal) {
        // A value stored under the key that is not a String throws ClassCastException.
        Object rslt = get(key);
        return null == rslt ? defVal : (String) rslt;
    }

    /**
     * Provides the value (int) of the corresponding key
     */
    public int getInt(Object key) {
        return getInt(key, 0);
    }

    /**
     * Provides the value (int) of the corresponding key
     */
    public int getInt(Object key, int defVal) {
        Object rslt = get(key);
        // Values are held as strings; a non-numeric value throws NumberFormatException, a missing
        // key returns defVal.
        return null == rslt ? defVal : Integer.parseInt((String) rslt); // The
        // class
        // stores
        // the
        // int
        // as
        // a
        // String
    }

    /**
     * Provides the value (Integer) of the corresponding key
     */
    public Integer getInteger(Object key) {
        return getInteger(key, null);
    }

    /**
     * Provides the value (Integer) of the corresponding key
     */
    public Integer getInteger(Object key, Integer defVal) {
        Object rslt = get(key);
        // Same string storage rule; a missing key returns defVal, which may be null.
        return null == rslt ? defVal : new Integer((String) rslt); // The class
        // stores the
        // int as a
        // String
    }

    /**
     * Converts the object to an xml element
     * 
     * @return the xml dom element
     */
    public Element getElement() {
        Document dom = XMLUtil.newXMLDocument();
        Element rslt = XMLUtil.create_element(dom, ROOT_ELEMENT_KEY);

        Iterator mapKeys = keySet().iterator();

        while (mapKeys.hasNext()) {
            // Keys and values must be strings; entries added with other types throw
            // ClassCastException here.
            String key = (String) mapKeys.next();
            String value = (String) get(key);

            // Each entry becomes a child element named after its key, so keys must be valid XML
            // element names.
            Element nextKey = XMLUtil.create_text_element(dom, key, value);
            rslt.appendChild(nextKey);
        }

        return rslt;
    }
}
