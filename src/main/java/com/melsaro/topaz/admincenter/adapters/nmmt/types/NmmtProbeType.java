/*
 * Holds one NMMT probe type (id, description, name, display name) read from an "NmmtType" XML
 * element. NmmtProbeTypes creates each instance through the package-private constructor, calls
 * buildFromXML on it and then files it in a map keyed by its id.
 */
package com.melsaro.topaz.admincenter.adapters.nmmt.types;

import com.melsaro.topaz.admincenter.adapters.exceptions.IllegalDataException;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.XMLUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.w3c.dom.Element;

/**
 * This class represents a single probe in the NMMT server
 */
public class NmmtProbeType
{
    private static final Category _category =
        Log4jCategoryFactory.getInstance(NmmtProbeType.class);

    /**
     * Holds the NMMT probe ID
     */
    private int _nmmtId = -1;

    /**
     * Holds the NMMT probe description
     */
    private String _nmmtDescription = "";

    /**
     * Holds the NMMT probe name
     */
    private String _nmmtName = "";

    /**
     * Holds the NMMT probe display name
     */
    private String _nmmtDisplayName  = "";

    /**
     * Class constructor
     */
    NmmtProbeType()
    {
    }

    public int getNmmtId()
    {
        return _nmmtId;
    }

    /**
     * NmmtProbeTypes stores this object under the id it had when added, so changing the id
     * afterwards leaves the old map key in place.
     */
    public void setNmmtId(int nmmtId)
    {
        _nmmtId = nmmtId;
    }

    public String getNmmtDescription()
    {
        return _nmmtDescription;
    }

    public void setNmmtDescription(String nmmtDescription)
    {
        _nmmtDescription = nmmtDescription;
    }

    public String getNmmtName()
    {
        return _nmmtName;
    }

    public void setNmmtName(String nmmtName)
    {
        _nmmtName = nmmtName;
    }

    /**
     * buildFromXML never sets the display name, so it stays "" unless this object's setter is
     * called.
     */
    public String getNmmtDisplayName()
    {
        return _nmmtDisplayName;
    }

    public void setNmmtDisplayName(String nmmtDisplayName)
    {
        _nmmtDisplayName = nmmtDisplayName;
    }

    /**
     * Builds a single probe type from XML representation
     * @param oElem the XML representation to build from
     */
    void buildFromXML(Element oElem) throws IllegalDataException
    {
        // The tag is checked before any field is set, so a rejected element leaves the object
        // unchanged.
        if (!oElem.getTagName().equals(XMLElements.XML_TAG_NMMT_TYPE))
        {
            String errMsg =
                "NmmtProbeType:buildFromXML Illegal call for this function with no "
                + "NmmtType tag name.\nXML="
                + XMLUtil.getXMLString(oElem);
            if(_category.isEnabledFor(Priority.WARN))
              _category.warn(errMsg);
            throw new IllegalDataException(errMsg);
        }

        setNmmtDescription(
            oElem.getAttribute(XMLElements.XML_PROPERTY_DESCRIPTION));
        // DOM getAttribute returns "" for a missing attribute, so a missing or non-numeric NID
        // throws an unchecked NumberFormatException rather than IllegalDataException, and it does
        // so after the description has already been replaced.
        setNmmtId(
            Integer.parseInt(oElem.getAttribute(XMLElements.XML_PROPERTY_ID)));
        setNmmtName(
            oElem.getAttribute(XMLElements.XML_PROPERTY_NAME));
    }

    /**
     * Helpful XML definitions
     */
    public interface XMLElements
    {
        public static final String XML_TAG_NMMT_TYPE = "NmmtType";

        /**
         * Event types also carry an NID attribute, which is the value that ties an event to this
         * probe type's id.
         */
        public static final String XML_PROPERTY_ID = "NID";

        public static final String XML_PROPERTY_DESCRIPTION = "NmmtDesc";

        public static final String XML_PROPERTY_NAME = "NmmtName";
    }
}
