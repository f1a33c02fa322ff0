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
public class AlertFilter
{
    private static final Category _category =
        Log4jCategoryFactory.getInstance(AlertFilter.class);

    /**
     * The type tag written into and required on every NmmtFilter element; buildFromXML rejects
     * elements whose ENTITY_TYPE_ID differs, so IP filters ("2") are never read as alert filters.
     */
    public static final String FILTER_TYPE_ID = "3";

    /**
     * Holds the filter ID
     */
    private int _filterId = -1;

    /**
     * Holds the NMMT type Id
     */
    private int _filterNmmtTypeId = -1;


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
     * Returns the filter NMMT type Id
     * @return int filterNMMT type id
     */
    public int getFilterNmmtTypeId()
    {
        return _filterNmmtTypeId;
    }

    /**
     * Sets the filter NMMT type Id
     * @param filterNmmtTypeId
     */
    public void setFilterNmmtTypeId(int filterNmmtTypeId)
    {
        _filterNmmtTypeId = filterNmmtTypeId;
    }

    /**
     *  Builds and NMMT Alerf Filter object from XML Representation
     * @param oElem XML Represntation
     */
    public void buildFromXML(Element oElem) throws IllegalDataException
    {
        //Makes sure this is an NmmtFilter element and this is an alert filter
        if ((!oElem.getTagName().equals(XMLElements.XML_TAG_NMMT_FILTER))
            || (!oElem.getAttribute(XMLElements.XML_PROPERTY_FILTER_TYPE_ID).equals(
                FILTER_TYPE_ID)))
        {
            String errMsg =
                "AlertFiletr:buildFromXML Illegal call for this function with no "
                + "NmmtFilter tag name or with wrong filter type.\nXML="
                + XMLUtil.getXMLString(oElem);
            if(_category.isEnabledFor(Priority.WARN))
              _category.warn(errMsg);
            throw new IllegalDataException(errMsg);
        }
        // Integer.parseInt throws NumberFormatException, not IllegalDataException, when FID is
        // missing or not a number, since getAttribute returns an empty string for an absent
        // attribute and parseInt rejects it.
        setFilterId(
            Integer.parseInt(oElem.getAttribute(XMLElements.XML_PROPERTY_FILTER_ID)));
        // Same rule for NID. If FID parsed but NID fails, this object keeps the new filter ID with
        // the old type ID.
        setFilterNmmtTypeId(
            Integer.parseInt(
                oElem.getAttribute(XMLElements.XML_PROPERTY_NMMT_TYPE_ID)));
    }

    /**
     * Adds this filter information to the XML DOM document (as a child of the
     * oProbe element given as input parameter).
     * @param oDoc the XML document
     * @param oProbe the probe XML element to append this filter information
     */
    public void addToXML(Document oDoc, Element oProbe)
    {
        // The attributes written here are the ones buildFromXML reads, so an element produced by
        // addToXML can be read back. An unset filter writes "-1" for both IDs.
        Element oFilterElem =
            oDoc.createElement(XMLElements.XML_TAG_NMMT_FILTER);
        oFilterElem.setAttribute(
            XMLElements.XML_PROPERTY_FILTER_TYPE_ID,
            FILTER_TYPE_ID);
        oFilterElem.setAttribute(
            XMLElements.XML_PROPERTY_FILTER_ID,
            String.valueOf(getFilterId()));
        oFilterElem.setAttribute(
            XMLElements.XML_PROPERTY_NMMT_TYPE_ID,
            String.valueOf(getFilterNmmtTypeId()));

        // The new element goes after any existing children of oProbe; nothing here removes an
        // earlier filter element for the same ID.
        oProbe.appendChild(oFilterElem);
    }

    /**
     * Holds the XML elements used in the NMMT filter frame from XML
     */
    public interface XMLElements
    {
        public static final String XML_TAG_NMMT_FILTER = "NmmtFilter";

        public static final String XML_PROPERTY_FILTER_TYPE_ID = "ENTITY_TYPE_ID";

        public static final String XML_PROPERTY_FILTER_ID = "FID";

        public static final String XML_PROPERTY_NMMT_TYPE_ID = "NID";
    }

}
