package com.melsaro.topaz.admincenter.adapters.nmmt.filters;

import com.melsaro.topaz.admincenter.adapters.exceptions.IllegalDataException;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.XMLUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This Utility class represents a single NMMT filter object
 */
public class IPFilter
{
    private static final Category _category =
        Log4jCategoryFactory.getInstance(IPFilter.class);

    /**
     * Constant Filter type id
     */
    public static final String FILTER_TYPE_ID = "2";

    /**
     * Holds the filter ID
     */
    private int _filterId = -1;

    /**
     * Holds the description of the filter
     */
    private String _description = "";

    /**
     * Holds the filter name
     */
    private String _filterName = "";

    /**
     * Holds the filter ip from
     */
    private String _filterIPFrom = "";

    /**
     * Holds the filter ip to
     */
    private String _filterIPTo = "";

    /**
     * Returns the filter Id
     * @return int filterId
     */
    public int getFilterId()
    {
        return _filterId;
    }

    /**
     * Sets the filter ID
     * @param filterId
     */
    public void setFilterId(int filterId)
    {
        _filterId = filterId;
    }

    /**
     * Returns the filter description
     * @return String description
     */
    public String getDescription()
    {
        return _description;
    }

    /**
     * Sets the filter description
     * @param description
     */
    public void setDescription(String description)
    {
        _description = description;
    }

    /**
     * Returns the filter name
     * @return String filterName
     */
    public String getFilterName()
    {
        return _filterName;
    }

    /**
     * Sets the filter's name
     * @param filterName
     */
    public void setFilterName(String filterName)
    {
        _filterName = filterName;
    }

    /**
     * @return String
     */
    public String getFilterIPFrom()
    {
        return _filterIPFrom;
    }

    /**
     * @param filterIPFrom
     */
    public void setFilterIPFrom(String filterIPFrom)
    {
        _filterIPFrom = filterIPFrom;
    }

    /**
     * @return String
     */
    public String getFilterIPTo()
    {
        return _filterIPTo;
    }

    /**
     * @param filterIPTo
     */
    public void setFilterIPTo(String filterIPTo)
    {
        _filterIPTo = filterIPTo;
    }

    /**
     * Checks if the filter is valid
     * @return true if the IP from, IP to and name members are all non empty
     */
    public boolean isValid()
    {
        // The IP bounds are only checked for being non-empty, not for being addresses or for FROM
        // coming before TO. The description may be empty.
        boolean isValidFilterFrom =
            (getFilterIPFrom() != null) && (getFilterIPFrom().length() > 0);
        boolean isValidFilterTo =
            (getFilterIPTo() != null) && (getFilterIPTo().length() > 0);
        boolean isValidFilterName =
            (getFilterName() != null) && (getFilterName().length() > 0);

        // A filter built from XML with a missing NAME, FROM or TO attribute passes buildFromXML
        // but fails here, because getAttribute yields an empty string for it.
        return isValidFilterFrom && isValidFilterTo && isValidFilterName;
    }

    /**
     * Builds this IP filter object from an XML DOM element.
     * @param oElem the XML element from where this IP filter information is
     * to be built.
     * @exception IllegalDataException if the XML data is not a valid IP filter
     * description.
     */
    public void buildFromXML(Element oElem) throws IllegalDataException
    {
        //Makes sure this is an NmmtFilter element and this is an IP filter
        if ((!oElem.getTagName().equals(XMLElements.XML_TAG_NMMT_FILTER))
            || (!oElem.getAttribute(XMLElements.XML_PROPERTY_FILTER_TYPE_ID).equals(
                FILTER_TYPE_ID)))
        {
            String errMsg =
                "IPFiletr:buildFromXML Illegal call for this function with no "
                + "NmmtFilter tag name or with wrong filter type.\nXML="
                + XMLUtil.getXMLString(oElem);
            if(_category.isEnabledFor(Priority.WARN))
              _category.warn(errMsg);
            throw new IllegalDataException(errMsg);
        }

        // The string fields are set from attributes without checks, so absent attributes become
        // empty strings and isValid is left to reject them.
        setDescription(
            oElem.getAttribute(XMLElements.XML_PROPERTY_DESCRIPTION));
        // FID must parse as an int or NumberFormatException escapes. DESC has already been applied
        // by then, so a failure leaves the object partly updated.
        setFilterId(
            Integer.parseInt(oElem.getAttribute(XMLElements.XML_PROPERTY_FILTER_ID)));
        setFilterName(
            oElem.getAttribute(XMLElements.XML_PROPERTY_FILTER_NAME));
        setFilterIPFrom(
            oElem.getAttribute(XMLElements.XML_PROPERTY_FILTER_IP_FROM));
        setFilterIPTo(
            oElem.getAttribute(XMLElements.XML_PROPERTY_FILTER_IP_TO));
    }

    /**
     * Adds this filter information to the XML DOM document (as a child of the
     * oProbe element given as input parameter).
     * @param oDoc the XML document
     * @param oProbe the probe XML element to append this filter information
     */
    public void addToXML(Document oDoc, Element oProbe)
    {
        Element oFilterElem =
            oDoc.createElement(XMLElements.XML_TAG_NMMT_FILTER);
        oFilterElem.setAttribute(
            XMLElements.XML_PROPERTY_FILTER_TYPE_ID,
            FILTER_TYPE_ID);
        if (getFilterId() != -1)
            oFilterElem.setAttribute(
                XMLElements.XML_PROPERTY_FILTER_ID,
                String.valueOf(getFilterId()));
        // setAttribute is given the getter values unchanged; a null set through a setter goes
        // straight to the DOM call.
        oFilterElem.setAttribute(
            XMLElements.XML_PROPERTY_DESCRIPTION,
            getDescription());
        oFilterElem.setAttribute(
            XMLElements.XML_PROPERTY_FILTER_NAME,
            getFilterName());
        oFilterElem.setAttribute(
            XMLElements.XML_PROPERTY_FILTER_IP_FROM,
            getFilterIPFrom());
        oFilterElem.setAttribute(
            XMLElements.XML_PROPERTY_FILTER_IP_TO,
            getFilterIPTo());

        oProbe.appendChild(oFilterElem);
    }

    /**
     * Holds the XML elements used in the NMMT filter frame from XML
     */
    public interface XMLElements
    {
        public static final String XML_TAG_NMMT_FILTER = "NmmtFilter";

        public static final String XML_PROPERTY_FILTER_TYPE_ID  = "ENTITY_TYPE_ID";

        public static final String XML_PROPERTY_FILTER_ID = "FID";

        public static final String XML_PROPERTY_DESCRIPTION = "DESC";

        public static final String XML_PROPERTY_FILTER_NAME = "NAME";

        public static final String XML_PROPERTY_FILTER_IP_FROM = "FROM";

        public static final String XML_PROPERTY_FILTER_IP_TO = "TO";
    }
}
