package com.melsaro.topaz.tmc.util;

import com.melsaro.topaz.tmc.TMCException;

import java.io.Reader;
import java.io.StringReader;
import java.util.AbstractMap;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The helper class for the Variant Map.
 * This class is used to parse the input string using XERCES SAX. It is used in VariantMap constructor to set the map values
 */

public class VariantMapHelper extends DefaultHandler { 

    /*
     * The map in which the key values are stored
     */
    AbstractMap _map = null;

    /*
     * Temporary variables which are used during the parsing
     */
    private String _currentElementName = null, _currentElementVal = null;

    /*
     * The SAX parser
     */
    SAXParser _parser = null;

    /**
     * The constructor for the VariantMapHelper
     * 
     * @param map
     *            the map in which the key values are stored
     * @param xmlString
     *            the xml string (the input)
     * @throws TMCException
     *             if parsing failed
     */
    public VariantMapHelper(AbstractMap map, String xmlString) throws TMCException {
        _map = map;
        
        _parser = new SAXParser();
        _parser.setContentHandler(this);

        Reader reader = new StringReader(xmlString);
        InputSource inSr = new InputSource(reader);

        try {
            // Do not resolve external entities or load external DTDs
            _parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            _parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            _parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            _parser.parse(inSr);
        } catch (Exception e) {
            // Any parser failure, including malformed XML, is wrapped in TMCException with the
            // exception text.
            throw new TMCException("Couldn't parse the given xml string. Exception dump - " + e);
        }
    }

    /**
     * Gets called by the xerces interface when a start of a new element tag is found (something that starts with <
     * 
     * @param uri
     *            the uri for the current element
     * @param local 
     *            name of the current element
     * @param qName
     *            the qualified name of the current element element
     * @param atts
     *            the attributes for the current element element
     */
    public void startElement(String uri, String local, String qName, Attributes atts) {
        // Resetting the value here drops text from any enclosing element, so only leaf text
        // survives.
        _currentElementName = local;
        _currentElementVal = "";
    }

    /**
     * Gets called by the xerces interface when a character data block is found in the xml string
     * 
     * @param ch
     *            the actual char array which represents the found character data
     * @param start
     *            the start index of the data in the array
     * @param length
     *            the length of the data (starting from start)
     */
    public void characters(char[] ch, int start, int length) {
        String val = new String(ch, start, length);

        // Add the next text to the current one - to get the whole text
        _currentElementVal = _currentElementVal + val;
    }

    /**
     * Gets called by the xerces interface when an end of an element tag is found (something that starts with </
     * 
     * @param uri
     *            the uri for the current element
     * @param localName
     *            the local name of the element
     * @param qName
     *            the qualified name of the current element element
     */
    public void endElement(String uri, String localName, String qName) {
        // Only the first end tag after a start is recorded; the closing root tag is skipped
        // because the name was cleared, so the root element is never a key. A repeated name
        // overwrites the earlier value.
        if (_currentElementName != null) {
            _map.put(_currentElementName, _currentElementVal);
            _currentElementName = null;
        }
    }
}
