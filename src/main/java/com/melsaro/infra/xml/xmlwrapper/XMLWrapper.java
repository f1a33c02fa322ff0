package com.melsaro.infra.xml.xmlwrapper;

import java.io.File;
import java.io.InputStream;

import org.w3c.dom.Document;

/**
 * XMLWrapper - wrapper interface for XML manipulations/transformations/searching, using
 * XSL/XPath compatible parsers/transformers/searching (JAXP compatibility). Implementation of
 * this XMLWrapper interface uses a DOM API for XML manipulation.
 *
 * This interface extends/uses XMLWrapperElement class - generic wrapper for org.w3c.dom.Element
 * class, where additional useful methods were added
 *
 */
public interface XMLWrapper {

    /************************************************************************** Methods Dealing
     * With XML Source
     ***********************************************************************************************
     */

    /**
     * Set unique identifier - int number for current instance of this wrapper
     *
     * @param id int unique identifier number
     */
    public void setWrapperID(int id);

    /**
     * Get unique identifier - int number for current instance of this wrapper
     *
     * @return int unique identifier number
     */
    public int getWrapperID();

    /**
     * Setting an empty XML source, if the actual content is needed to be created at runtime
     */
    public void setEmptyXMLSource() throws XMLWrapperException;

    /**
     * Setting the XML Source for manipulation a String, containing the XML formatted text/values
     *
     * @param xml String - xml formatted data
     */
    public void setXMLSource(String xml) throws XMLWrapperException;

    /**
     * (re)Setting the XML Source for manipulation from an InputStream
     *
     * @param is InputStream - containing xml formatted data
     */
    public void setXMLSource(InputStream is) throws XMLWrapperException;

    /**
     * (re)Setting the XML Source for manipulation from a file
     *
     * @param file File containing xml formatted data
     */
    public void setXMLSource(File file) throws XMLWrapperException;

    /**
     * Returning the whole XML source, in text format, formatted with 4 white spaces
     *
     * @return String representation of the whole XML document being tranformed
     */
    public String toString();

    /**
     * Set XSL Source file to be used for XSL transformations
     *
     * @param file File containing xsl template
     */
    public void setXSLSource(File file) throws XMLWrapperException;

    /**
     * Set XSL Source to be used for XSL transformations from a String
     *
     * @param xsl String containing xsl template
     */
    public void setXSLSource(String xsl) throws XMLWrapperException;

    /**
     * Set XSL Source to be used for XSL transformations from a InputStream
     *
     * @param is InputStream containing xsl template
     */
    public void setXSLSource(InputStream is) throws XMLWrapperException;

    /**
     * Set XSL Source to be used for XSL transformations from another XMLWrapper interface
     * implementation
     *
     * @param wrapper XMLWrapper containing xsl template
     */
    public void setXSLSource(XMLWrapper wrapper) throws XMLWrapperException;

    /************************************************************************** Methods Dealing
     * With DOM Representation of XML Source
     ***********************************************************************************************/

    /**
     * Get the DOM Representation of XML source, i.e. document node
     *
     * @return Document node
     */
    public Document getXMLDocument();

    /**
     * Get the DOM Representation of XSL template, i.e. document node
     *
     * @return Document node
     */
    public Document getXSLDocument();

    /************************************************************************** Transformation
     * Methods
     ***********************************************************************************************
     */

    /**
     * Transform XML source with xsl given
     *
     * @param sXSLfile - xsl stylesheet document object as wrapper
     * @return XMLWrapper with the tranformed document or fragment
     */
    public XMLWrapper transform(XMLWrapper sXSLfile) throws XMLWrapperException;

    /**
     * Transform whole XML source with the xsl set before with setXSLSource()
     *
     * @return XMLWrapper with the tranformed document or fragment
     */
    public XMLWrapper transform() throws XMLWrapperException;

    /************************************************************************** Methods Dealing
     * With XML Elements
     ***********************************************************************************************
     */

    /**
     * Create a new XMLWrapperElement
     *
     * @param name String with the name of the element
     * @return new XMLWrappedElement created
     */
    public XMLWrapperElement createXMLWrapperElement(String name)
        throws XMLWrapperException;

    /**
     * Set a new XMLWrapperElement as the Root Element for the whole XML. Removes any previous
     * root XMLWrapperElement
     *
     * @param root XMLWrappedElement to set as root
     * @return XMLWrappedElement set as root
     */
    public XMLWrapperElement setRootXMLWrapperElement(XMLWrapperElement root)
        throws XMLWrapperException;

    /**
     * Removes the root XMLWrapperElement for the whole XML DOM
     *
     * @return true if the removal was successful, false otherwise
     */
    public boolean removeRootXMLWrapperElement() throws XMLWrapperException;

    /**
     * Gets the root XML XMLWrapperElement of the whole XML source
     *
     * @return XMLWrapperElement
     */
    public XMLWrapperElement getRootXMLWrapperElement()
        throws XMLWrapperException;

    /**
     * Find the first XMLWrapperElement in the XMLWrapper document/fragment, using the specified
     * xpath attribute of that XMLWrapperElement
     *
     * @param xpath - String containing xpath expression
     * @return xmlWrapperElement if found, null otherwise
     */
    public XMLWrapperElement findXMLWrapperElement(String xpath)
        throws XMLWrapperException;

    /**
     * Find XMLWrapperElements in the XMLWrapper document/fragment, using the specified xpath
     * attribute of that XMLWrapperElements
     *
     * @param xpath - String containing xpath expression
     * @return XMLWrapperElementsList
     */
    public XMLWrapperElementsList findXMLWrapperElementsList(String xpath)
        throws XMLWrapperException;

}
